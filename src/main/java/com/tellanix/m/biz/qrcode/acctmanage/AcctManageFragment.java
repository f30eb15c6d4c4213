/*
 * Base fragment for account screens that show a three-step progress strip. A subclass calls
 * showSteps with its inflated main view and three drawable resource IDs. showSteps first binds the
 * three step layouts and images, then makes every layout visible and sets each image.
 */
package com.tellanix.m.biz.qrcode.acctmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;

public class AcctManageFragment extends BizFragment {

    protected LinearLayout stepLayout1;
    protected LinearLayout stepLayout2;
    protected LinearLayout stepLayout3;

    protected ImageView stepImage1;
    protected ImageView stepImage2;
    protected ImageView stepImage3;

    /**
     * Looks views up by ID in the given view, so the layout must contain reg_linear1 to
     * reg_linear3 and step1_imgv to step3_imgv. A missing ID leaves that field null, and showSteps
     * would then throw when it uses it.
     */
    protected void bindViews(View mainView) {

        stepLayout1 = (LinearLayout) mainView
                .findViewById(R.id.reg_linear1);

        stepLayout2 = (LinearLayout) mainView
                .findViewById(R.id.reg_linear2);

        stepLayout3 = (LinearLayout) mainView
                .findViewById(R.id.reg_linear3);

        stepImage1 = (ImageView) mainView.findViewById(R.id.step1_imgv);
        stepImage2 = (ImageView) mainView.findViewById(R.id.step2_imgv);
        stepImage3 = (ImageView) mainView.findViewById(R.id.step3_imgv);

    }

    /**
     * Binds again on every call, so the fields always refer to whichever view was passed most
     * recently.
     */
    protected void showSteps(View mainView, int firstResId, int secondResId,
                             int thirdResId) {

        bindViews(mainView);
        stepLayout1.setVisibility(View.VISIBLE);
        stepLayout2.setVisibility(View.VISIBLE);
        stepLayout3.setVisibility(View.VISIBLE);
        stepImage1.setImageDrawable(getResources().getDrawable(firstResId));
        stepImage2.setImageDrawable(getResources().getDrawable(secondResId));
        stepImage3.setImageDrawable(getResources().getDrawable(thirdResId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
