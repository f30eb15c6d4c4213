/*
 * Asks for the transaction password and, when VerifyUtil accepts it, opens
 * FinancingSurveySuccessFragment without sending any request. The typed password is cleared
 * whenever the fragment stops.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.utils.VerifyUtil;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

public class FinancingSurveySubmitFragment extends BizFragment {

    private SafeKeyBoardEditText pwdEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.financing_survey_submit);
        setHeadTitle(R.string.financing_myrisk);
        pwdEdit = (SafeKeyBoardEditText) findViewById(R.id.sb_pwd);

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwdTxt = pwdEdit.getText().toString();
                VerifyUtil verify = new VerifyUtil(mActivity);
                if(verify.verifyTranPwd(pwdTxt)){
                    FinancingSurveySuccessFragment fragment = new FinancingSurveySuccessFragment();
                    // Uses addFragment rather than addFragmentForResult, so no result comes back
                    // to this fragment.
                    addFragment(fragment);
                }
            }
        });
        return mMainView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // pwdEdit is set only in onCreateView, hence the null check.
        if (null != pwdEdit) {
            pwdEdit.setText("");
        }
    }
}
