/*
 * Shows a confirmation screen after a card is deleted. It hides both header buttons, turns sliding
 * off and fills the account-number text from the "accNum" argument. On the confirm button it
 * reports RESULT_OK to the screen that started it and removes itself.
 */
package com.tellanix.m.biz.crcd.delete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.crcd.CrcdBaseFragment;

public class CrcdDeleteSuccessFragment extends CrcdBaseFragment {

    private Button deleteConfirmBtn;

    private TextView accNumAmountTv;

    /**
     * The body is empty, so a back press runs no code here; the confirm button is the exit this
     * class provides.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setSlidingMode(SLIDING_MODE_NONE);
        initView();
        initListener();
        return mMainView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.delete_confirm_btn) {
            setResult(RESULT_OK);
            removeSelf();
        }

    }

    private void initView() {
        addContentView(R.layout.crcd_acc_delete_success_fragment);
        setHeadTitle(R.string.card_delete_success_title);
        rightHeadBtn.setVisibility(View.INVISIBLE);
        leftHeadBtn.setVisibility(View.INVISIBLE);
        deleteConfirmBtn = (Button) findViewById(R.id.delete_confirm_btn);
        accNumAmountTv = (TextView) findViewById(R.id.acc_num_amount_tv);
        // Expects the fragment to have been created with arguments that hold "accNum".
        accNumAmountTv.setText(getArguments().getString("accNum"));
    }

    private void initListener() {
        deleteConfirmBtn.setOnClickListener(this);
    }
}
