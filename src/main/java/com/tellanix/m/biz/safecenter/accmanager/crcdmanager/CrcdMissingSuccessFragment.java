/*
 * Result page for a reported loss: it shows the card number and account name that
 * CrcdMissingFragment stored in CrcdDataManager, and it always closes with RESULT_OK. Sliding,
 * back press and both header buttons are turned off, which leaves the confirm button as the exit
 * this class wires.
 */
package com.tellanix.m.biz.safecenter.accmanager.crcdmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.crcd.CrcdDataManager;
import com.tellanix.m.utils.StringUtil;

import java.util.Map;

public class CrcdMissingSuccessFragment extends BizFragment {
    private Button confirmBtn;
    private TextView nameView, accNumView;

    public CrcdMissingSuccessFragment() {
        setSlidingMode(SLIDING_MODE_NONE);
    }
    private void initialContent(){
        addContentView(R.layout.crcd_missing_success_fragment);
        setHeadTitle(R.string.acc_missing);
        confirmBtn = (Button)findViewById(R.id.confirm_btn);
        accNumView = ((TextView)findViewById(R.id.crcd_reportlose_success_num));
        nameView = ((TextView)findViewById(R.id.crcd_reportlose_success_name));
        Map _accMap = CrcdDataManager.getInstance().getReportLoseInfo();
        // Both values are built with "" +, so a missing key shows the text "null" instead of
        // throwing; a null map still throws.
        accNumView.setText(StringUtil.forSpacefor("" + _accMap.get("cardNo")));
        nameView.setText("" + _accMap.get("acctName"));
    }

    private void bindListeners(){
        confirmBtn.setOnClickListener(this);
    }

    // Back press is ignored on the result page
    public void onBackPressed(){
    }

    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm_btn)
            removeSelf();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(192);
        setHeadBackBtnMode(LEFT_BTN_NONE);
        setHeadRightBtnMode(RIGHT_BIN_NONE);
        initialContent();
        bindListeners();
        return mMainView;
    }
    /**
     * Forcing RESULT_OK here makes CrcdMissingFragment close, and that in turn closes the account
     * screen that opened it under request code 2.
     */
    public void removeSelf(){
        setResult(RESULT_OK);
        super.removeSelf();
    }
}
