/*
 * Provides the shared header title and step indicator for the registration screens. Subclasses
 * pass their inflated root view to setupSteps. setupSteps first looks up four step rows and their
 * labels. It then shows rows one to three, hides row four, and gives each of the first three
 * labels a background and text. onCreateView sets a registration title after the parent builds the
 * view, and any later setHeadTitle call from a subclass replaces it.
 */
package com.tellanix.m.biz.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;

public class RegisterBaseFragment extends BizFragment {

    public static final String TAG = "RegisterBaseFragment";
    /**
     * Assigned only in bindViews, so they stay null until setupSteps or bindViews runs on a view
     * that contains these ids.
     */
    protected LinearLayout stepLayout1, stepLayout2, stepLayout3, stepLayout4;
    protected TextView stepImage1, stepImage2, stepImage3, stepImage4;

    public RegisterBaseFragment() {
        setmHelpId(21);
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

    /**
     * The parent view must already contain the step ids. Otherwise findViewById returns null and
     * the first setVisibility call throws a NullPointerException. Row four is always hidden here,
     * so only three steps ever show through this method.
     */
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
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(getString(R.string.reg_title));

        return view;
    }
}
