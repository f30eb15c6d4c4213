/*
 * Confirms a saved message by showing the "awoken" value from the shared login data, under the
 * message title, with an ad and no right header button.
 */
package com.tellanix.m.biz.safecenter.editobligate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.biz.login.SellingBankInfo;

import java.util.Map;

public class ObligateMsgSuccessFragment extends SuccessFragment {
    
    private void setupViews() {
        TextView newMsgView = (TextView) findViewById(R.id.tv_new_msg);
        Map<String ,Object> dataInfo = SellingBankInfo.getInstance().getResponseData();
        // Shows the value ObligateMsgFragment stored before opening this page; the cast requires
        // that entry to be a String.
        newMsgView.setText((String) dataInfo.get("awoken"));
        // OK returns RESULT_FIRST_USER, which ObligateMsgFragment treats under code 12 as the
        // signal to close as well.
        findViewById(R.id.btn_new_msg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_FIRST_USER);
                removeSelf();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.obligate_msg_success);
        setHeadTitle(getString(R.string.e_set_your_msg_title));
        setHeadRightBtnMode(RIGHT_BIN_NONE);
        setupViews();
        showAd("067001E");
        return mMainView;
    }
}
