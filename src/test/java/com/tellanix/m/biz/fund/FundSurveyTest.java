/*
 * Logs in, opens function B0907 and answers the risk survey by tapping two rows by their text,
 * then confirms. The success page must then show 68 and the date 365 days from today, in the form
 * LocalDate prints it.
 */
package com.tellanix.m.biz.fund;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.financing.fragment.FinancingSurveyFragment;
import com.tellanix.m.biz.financing.fragment.FinancingSurveySuccessFragment;

import org.junit.Test;

public class FundSurveyTest extends AppTest {

    @Test
    public void fundRiskSurvey() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "B0907");
        waitFor(home, FinancingSurveyFragment.class);
        tapRow(home, "A、没有经验");
        tapRow(home, "B、百分之二十以内");
        // The confirm button is looked up in the survey fragment's own view, which is current at
        // this point.
        click(home.getCurrentFragment().getView().findViewById(R.id.btn_confirm));
        waitFor(home, FinancingSurveySuccessFragment.class);
        waitForText(home, "68");
        // the new survey holds for a year
        waitForText(home, java.time.LocalDate.now().plusDays(365).toString());
    }
}
