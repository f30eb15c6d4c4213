/*
 * Shows the final registration screen: a step indicator with step three labelled "3", the header
 * back and right buttons hidden, and sliding off. The confirm screen supplies the part number,
 * which decides whether the tips text shows. Tapping OK sets BaseApplication.isLogin to false,
 * clears the cookie in CookieCenter, returns RESULT_OK and removes the screen. The confirm screen
 * and home screen then each pass RESULT_OK up and close.
 */
package com.tellanix.m.biz.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.CookieCenter;

public class RegisterSuccessFragment extends SuccessFragment {

    /**
     * These fields are declared here because the class extends SuccessFragment rather than
     * RegisterBaseFragment.
     */
    protected LinearLayout stepLayout1, stepLayout2, stepLayout3, stepLayout4;
    protected TextView stepImage1, stepImage2, stepImage3, stepImage4;
    private Button okButton;
    private int part;
    private TextView tipsText;

    private void initViews() {

        tipsText = (TextView) findViewById(R.id.tv_tips);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    /**
     * Part 1 hides the tips and part 2 shows them. Any other value, or no arguments at all, leaves
     * the layout's own visibility. The OK listener is attached in every case.
     */
    private void showTips() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            part = arguments.getInt("part");
            if (part == 1) {
                tipsText.setVisibility(View.GONE);
            } else if (part == 2) {
                tipsText.setVisibility(View.VISIBLE);
            }
        }
        okButton.setOnClickListener(this);
    }

    protected void bindViews(View parent) {
        stepLayout1 = (LinearLayout) parent.findViewById(R.id.reg_linear1);
        stepLayout2 = (LinearLayout) parent.findViewById(R.id.reg_linear2);
        stepLayout3 = (LinearLayout) parent.findViewById(R.id.reg_linear3);
        stepLayout4 = (LinearLayout) parent.findViewById(R.id.reg_linear4);

        stepImage1 = (TextView) parent.findViewById(R.id.step1_imgv);
        stepImage2 = (TextView) parent.findViewById(R.id.step2_imgv);
        stepImage3 = (TextView) parent.findViewById(R.id.step3_imgv);
        stepImage4 = (TextView) parent.findViewById(R.id.step4_imgv);
    }

    protected void setupSteps(
            View parent,
            int bg1, int bg2, int bg3,
            String step1, String step2, String step3) {
        bindViews(parent);

        stepLayout1.setVisibility(View.VISIBLE);
        stepLayout2.setVisibility(View.VISIBLE);
        stepLayout3.setVisibility(View.VISIBLE);
        stepLayout4.setVisibility(View.GONE);
        stepImage1.setBackgroundResource(bg1);
        stepImage2.setBackgroundResource(bg2);
        stepImage3.setBackgroundResource(bg3);

        stepImage1.setText(step1);
        stepImage2.setText(step2);
        stepImage3.setText(step3);
    }

    @Override
    public void onClick(View v) {
        // Unlike the other registration screens, the parent's click handling runs first.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.btn_ok) {
            // Resets the login flag and cookie before returning RESULT_OK, so the next screens
            // start without a session.
            BaseApplication.isLogin = false;
            CookieCenter.getInstance().setCookie(null);
            setResult(RESULT_OK);
            removeSelf();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        addContentView(R.layout.register_success_fragment);

        // Removes the header back button, the right button and sliding, so OK is the only way to
        // leave this screen.
        setHeadBackBtnMode(LEFT_BTN_NONE);
        setHeadRightBtnMode(RIGHT_BIN_NONE);
        setSlidingMode(SLIDING_MODE_NONE);
        setHeadTitle(R.string.e_login_register_title);

        // Leaves the first two labels empty and labels step three "3", each with its own
        // background resource.
        setupSteps(mMainView, R.drawable.duigou, R.drawable.duigou, R.drawable.yuanquan, "", "", "3");

        initViews();
        showTips();
        showAd("010010E");
        return mMainView;
    }
}
