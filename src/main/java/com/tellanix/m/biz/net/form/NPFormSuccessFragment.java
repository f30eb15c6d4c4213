/*
 * Result page shown after a form action. onCreateView sets a default title, inflates the layout,
 * binds the views and calls renderResult, which reads the arguments and picks one of three
 * displays. A cancel result (method "ts190701") and a modify result (modifyActivate "1001") show a
 * single message and hide everything else; any other result shows the fetch code and business
 * name. Every click first pops a number of fragments set by method, bizType and
 * NPFormFragment.isLockedType, and then runs that button's action.
 */
package com.tellanix.m.biz.net.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

import java.util.Map;

public class NPFormSuccessFragment extends SuccessFragment {

    private TextView resultText;
    private TextView messageText;
    private View resultLayout;
    private TextView codeText;
    private TextView bizText;
    private Button fillFormButton;
    private Button bookButton;

    private String dataJson;
    private String method;
    private String orderId;
    private String bizType;
    private String modifyActivate;

    /**
     * The OK, fill-form and book buttons all send their clicks to this fragment's onClick.
     */
    private void bindViews() {
        resultText = (TextView) findViewById(R.id.tv_success_result);
        messageText = (TextView) findViewById(R.id.tv_success_msg);
        resultLayout = findViewById(R.id.ll_np_success_result);
        codeText = (TextView) findViewById(R.id.tv_success_code);
        bizText = (TextView) findViewById(R.id.tv_success_biz);
        findViewById(R.id.btn_ok_success).setOnClickListener(this);

        fillFormButton = (Button) findViewById(R.id.btn_fill_form);
        fillFormButton.setOnClickListener(this);

        bookButton = (Button) findViewById(R.id.btn_book_np);
        bookButton.setOnClickListener(this);
    }

    private void renderResult() {
        Bundle arguments = getArguments();
        // With no arguments nothing is set, and the title from onCreateView stays.
        if (arguments != null) {
            method = arguments.getString("KEY_METHOD");
            dataJson = arguments.getString("KEY_DATA");
            // The data map is parsed before the branches, but only the fetch-code branch uses it.
            Map data = getMBSResponse(dataJson).getData();
            bizType = arguments.getString("BKEY_BIZ_TYPE");
            modifyActivate = arguments.getString("BKEY_BIZ_TYPE_MODIFY_ACTIVATE");
            orderId = arguments.getString("BKEY_BIZ_TYPE_ORDERID");
            // Null becomes "" so that openForm always receives a string.
            orderId = orderId == null ? "" : orderId;

            // The cancel check comes before the modify flag, so a cancel result wins even when
            // modifyActivate is "1001".
            if ("ts190701".equals(method)) { // np_success_cancel
                setHeadTitle(R.string.title_np_form_cancel);
                resultText.setText(R.string.np_success_cancel);
                messageText.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                fillFormButton.setVisibility(View.GONE);
                bookButton.setVisibility(View.GONE);
                showAd("032001E");
                return;
            } else if ("1001".equals(modifyActivate)) { // np_success_modify
                String ad = null;
                if ("003".equals(bizType)) {
                    setHeadTitle(R.string.title_np_open_acct);
                    ad = "032002E";
                    showAd(ad);
                } else if ("004".equals(bizType)) {
                    setHeadTitle(R.string.title_np_transfer);
                    ad = "032004E";
                    showAd(ad);
                } else if ("008".equals(bizType)) {
                    setHeadTitle(R.string.title_np_sign);
                    ad = "032003E";
                    showAd(ad);
                }
                resultText.setText(R.string.np_success_modify);
                messageText.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                fillFormButton.setVisibility(View.GONE);
                bookButton.setVisibility(View.GONE);
                return;
            }

            // Reached only for results that are neither cancel nor modify; an unknown bizType
            // leaves codeText and bizText unset. fetchCode is cast to CharSequence, so it must
            // arrive as text in the response data.
            if ("003".equals(bizType)) {
                setHeadTitle(R.string.title_np_open_acct);
                codeText.setText((CharSequence) data.get("fetchCode"));
                bizText.setText(R.string.title_np_open_acct);
                showAd("031001E");
            } else if ("004".equals(bizType)) {
                setHeadTitle(R.string.title_np_transfer);
                codeText.setText((CharSequence) data.get("fetchCode"));
                bizText.setText(R.string.title_np_transfer);
                showAd("031002E");
            } else if ("008".equals(bizType)) {
                setHeadTitle(R.string.title_np_sign);
                codeText.setText((CharSequence) data.get("fetchCode"));
                bizText.setText(R.string.title_np_sign_biz);
                showAd("031003E");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The fragments are popped before the button acts, so any page opened below sits on the
        // shortened stack. A cancel result always pops 2.
        if ("ts190701".equals(method) ) {
            mActivity.removeTopFragment(2);
        } else {
            // When isLockedType is true, each business type pops one more fragment: open-account
            // goes from 4 to 5, transfer from 2 to 3, and sign-up from 3 to 4. An unknown bizType
            // pops nothing.
            if (!NPFormFragment.isLockedType(modifyActivate)) {
                if ("003".equals(bizType)) {
                    mActivity.removeTopFragment(4);
                } else if ("004".equals(bizType)) {
                    mActivity.removeTopFragment(2);
                } else if ("008".equals(bizType)) {
                    mActivity.removeTopFragment(3);
                }
            } else {
                if ("003".equals(bizType)) {
                    mActivity.removeTopFragment(5);
                } else if ("004".equals(bizType)) {
                    mActivity.removeTopFragment(3);
                } else if ("008".equals(bizType)) {
                    mActivity.removeTopFragment(4);
                }
            }
        }

        switch (v.getId()) {
            case R.id.btn_ok_success:
                // OK reopens the record list only for cancel or locked results; otherwise the pops
                // alone decide where the user lands.
                if ("ts190701".equals(method) || NPFormFragment.isLockedType(modifyActivate)) {
                    FormPageController.openFormRecord(this, FormSession.getInstance().getMobile());
                }
                break;
            case R.id.btn_fill_form:
                FormPageController.openForm(this, orderId);
                break;
            case R.id.btn_book_np:
                FormPageController.openSearchManage(this);
                break;
            default:
                // Any other view id is handled by SuccessFragment.onClick.
                super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Default title, replaced in renderResult for the known cases.
        setHeadTitle(R.string.title_np_open_acct);
        addContentView(R.layout.np_fill_form_success_fragment);
        bindViews();
        // renderResult writes to the views found by bindViews, so it must run after it.
        renderResult();

        return mMainView;
    }

}
