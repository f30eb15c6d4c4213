/*
 * Sends a piece of feedback (G0601) and reads it back, with a server reply, in the feedback list
 * (G0602). The view helper looks up ids on the page on top and gives null if the id is missing.
 */
package com.tellanix.m.biz.advice;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.tellanix.m.AppTest;
import com.tellanix.m.R;
import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.biz.safecenter.fragment.AdviceSuccessFragment;

import org.junit.Test;

public class AdviceTest extends AppTest {
    private static View view(MainActivity home, int id) {
        // Unlike DialogViews.onPage, this returns null for a missing view rather than failing.
        return home.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void sendFeedback() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0601");
        waitFor(home, AdviceNewFragment.class);
        // An empty submit is refused: the advice_notice message is shown in a dialog, which is
        // then closed.
        click(view(home, R.id.btn_submit));
        waitForText(home, home.getString(R.string.advice_notice));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        type((EditText) view(home, R.id.edt_advice), "希望支持账单分期提醒");
        ((RatingBar) view(home, R.id.ratingBar1)).setRating(4);
        click(view(home, R.id.btn_submit));
        waitFor(home, AdviceSuccessFragment.class);
        openFunction(home, "G0602");
        waitFor(home, AdviceDetailFragment.class);
        // The list shows the text just sent, so the new entry reached the server and came back.
        waitForText(home, "希望支持账单分期提醒");
        // dated the day it was sent
        see(home, java.time.LocalDate.now().toString());
    }

    @Test
    public void myFeedbackWithReplies() throws Exception {
        MainActivity home = login(startHome());
        openFunction(home, "G0602");
        waitFor(home, AdviceDetailFragment.class);
        waitForText(home, "感谢您的建议，我们将在后续版本中优化。");
    }
}
