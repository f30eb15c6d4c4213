/*
 * Result page shown after a successful register, update or unbind. It parses the raw response
 * string from the KEY_DATA argument, reads busStatus, and picks a heading by module and status
 * plus one message line per module. The confirm button calls removeTopFragment with a count of 3.
 */
package com.tellanix.m.biz.mobilepay.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

public class MpaySuccessFragment extends SuccessFragment {

    private TextView headText, msgText;

    private String module;

    /**
     * Defaults to register, so a fragment without arguments still has a module.
     */
    public MpaySuccessFragment() {
        module = "MODULE_REGISTER";
    }

    private void initViews() {
        headText = (TextView) findViewById(R.id.tv_success_head);
        msgText = (TextView) findViewById(R.id.tv_success_msg);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    /**
     * The Bundle is used as is; MpayConfirmFragment fills KEY_MODULE, KEY_METHOD and KEY_DATA.
     */
    public static void start(BizFragment from, Bundle data) {
        BizFragment to = new MpaySuccessFragment();
        to.setArguments(data);
        from.addFragment(to);
    }

    //根据业务状态显示结果标题
    private void showRegisterResult(String busStatus) {
        // A busStatus other than UB01, UB05 or UB09 leaves the heading empty, but the message is
        // always set.
        String head = "";
        if ("UB01".equals(busStatus)) {
            head = getString(R.string.mpay_success_register_1);
        } else if ("UB05".equals(busStatus)) {
            head = getString(R.string.mpay_success_register_2);
        } else if ("UB09".equals(busStatus)) {
            head = getString(R.string.mpay_success_register_3);
        }
        headText.setText(head);
        msgText.setText(getString(R.string.mpay_success_register_msg));
    }

    private void showResult() {
        Bundle args = getArguments();
        if (args != null) {
            module = args.getString("KEY_MODULE", "MODULE_REGISTER");
            args.getString("KEY_METHOD");
            // A null parsed response leaves the heading and message blank.
            MBSResponse response = getMBSResponse(args.getString("KEY_DATA"));
            if (response != null) {
                Map result = response.getData();
                // Concatenating with "" turns a missing busStatus into the text "null", which
                // matches no status and gives an empty heading.
                String busStatus = "" + result.get("busStatus");
                String absCode = "" + result.get("absCode");
                String abs = "" + result.get("abs");
                if ("MODULE_REGISTER".equals(module)) {
                    showRegisterResult(busStatus);
                } else if ("MODULE_UPDATE".equals(module)) {
                    showUpdateResult(busStatus);
                } else if ("MODULE_CANCEL".equals(module)) {
                    showCancelResult(busStatus);
                }
            }
        }
    }

    private void showUpdateResult(String busStatus) {
        String head = "";
        if ("UB01".equals(busStatus)) {
            head = getString(R.string.mpay_success_update_1);
        } else if ("UB05".equals(busStatus)) {
            head = getString(R.string.mpay_success_update_2);
        } else if ("UB09".equals(busStatus)) {
            head = getString(R.string.mpay_success_update_3);
        }
        headText.setText(head);
        msgText.setText(getString(R.string.mpay_success_update_msg));
    }

    private void showCancelResult(String busStatus) {
        String head = "";
        if ("UB01".equals(busStatus)) {
            head = getString(R.string.mpay_success_cancel_1);
        } else if ("UB05".equals(busStatus)) {
            head = getString(R.string.mpay_success_cancel_2);
        } else if ("UB09".equals(busStatus)) {
            head = getString(R.string.mpay_success_cancel_3);
        }
        headText.setText(head);
        msgText.setText(getString(R.string.mpay_success_cancel_msg));
    }

    @Override
    public void onClick(View v) {
        // super.onClick gets the click before the confirm branch runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                mActivity.removeTopFragment(3);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.title_mpay_home);
        addContentView(R.layout.mpay_success_fragment);
        initViews();
        // Runs after initViews because it writes into headText and msgText.
        showResult();
        return mMainView;
    }

}
