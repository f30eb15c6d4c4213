/*
 * Shows the success screen with its title, content layout, help id 185 and the "07001E" ad slot;
 * the confirm button reports RESULT_OK to the opener and removes this fragment.
 */
package com.tellanix.m.biz.ordertransfer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

public class OrderTransferStopSuccess extends SuccessFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.order_stop);
        addContentView(R.layout.order_transfer_stop_success);
        setmHelpId(185);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result is set before removeSelf so the caller sees RESULT_OK when this
                // fragment closes.
                setResult(RESULT_OK);
                removeSelf();
            }
        });
        showAd("07001E");
        return mMainView;
    }

}
