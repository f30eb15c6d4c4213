/*
 * Shows the risk score, level name and valid date passed in by FinancingSurveyFragment.doSucess.
 * Confirm returns RESULT_OK and removes this fragment, after which FinancingSurveyFragment removes
 * itself as well.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.utils.DataUtil;

public class FinancingSurveySuccessFragment extends SuccessFragment {

    private void initViews() {
        Bundle bundle = getArguments();

        TextView scoreText = (TextView) findViewById(R.id.tv_score);
        scoreText.setText(bundle.getString("riskScore"));

        TextView riskLevelText = (TextView) findViewById(R.id.tv_risk_level);
        // The level code is turned into a name through FinancingTypeUtil.riskTypeNames, the same
        // lookup the survey header uses.
        riskLevelText.setText(FinancingTypeUtil.riskTypeNames.get(bundle.getString("riskLevel")));

        TextView availableDateText = (TextView) findViewById(R.id.tv_available_date);
        // riskDate is formatted by DataUtil.getYYYY_MM_DD, as in the survey header.
        availableDateText.setText(DataUtil.getYYYY_MM_DD(bundle.getString("riskDate")));

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                removeSelf();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.financing_survey_success);
        setmHelpId(164);
        // Views are bound after the layout is added and before the title is set and the ad is
        // shown.
        initViews();
        setHeadTitle(R.string.financing_myrisk);
        showAd("012002E");
        return mMainView;
    }
}
