/*
 * Lets the user set a new message, stored under the "awoken" key of the shared login data, and
 * checks it against the current one. onCreateView binds the views and calls initState, which shows
 * the current message and lays out the page by the "part" argument. Commit validates the entry and
 * sends it, and doSucess saves it locally. In step mode (part 1, opened by ObligateHeadFragment),
 * success or skip closes the page with RESULT_FIRST_USER; otherwise a success page opens under
 * code 12, and its RESULT_FIRST_USER closes this page too.
 */
package com.tellanix.m.biz.safecenter.editobligate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.FilterEmojiEditText;

import java.util.HashMap;

public class ObligateMsgFragment extends BizFragment {
    private TextView currentTipText;
    private TextView currentMsgText;
    private TextView newMsgDivider;
    private TextView newTipText;
    private FilterEmojiEditText newMsgEdit;
    private Button commitButton;
    private TextView skipText;

    /**
     * Page mode from the "part" argument, 0 when absent; only 1 counts as step mode.
     */
    private int part;

    /**
     * oldMsg is the message at page start. newMsg is the trimmed entry, set by validateInput and
     * read by submitMsg and doSucess.
     */
    private String oldMsg;
    private String newMsg;

    /**
     * Opens standalone mode, as no "part" argument is passed; the caller's result arrives under
     * code 101.
     */
    public static void open(BizFragment fragment) {
        ObligateMsgFragment f = new ObligateMsgFragment();
        fragment.addFragmentForResult(f, 101);
    }

    private void bindViews() {
        currentTipText = (TextView) findViewById(R.id.tv_tip_current);
        currentMsgText = (TextView) findViewById(R.id.tv_msg_current);
        newMsgDivider = (TextView) findViewById(R.id.divider_new_msg);
        newTipText = (TextView) findViewById(R.id.tv_tip_new);
        newMsgEdit = (FilterEmojiEditText) findViewById(R.id.et_msg_new);
        newMsgEdit.setHint(getString(R.string.e_hint_msg));
        commitButton = (Button) findViewById(R.id.btn_commit_msg);
        commitButton.setOnClickListener(this);
        skipText = (TextView) findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);
    }

    private void initState() {
        // Concatenating with "" means oldMsg is never null. A missing "awoken" becomes the empty
        // text, so the no-message tip is shown.
        Object awoken = SellingBankInfo.getInstance().getResponseData().get("awoken");
        oldMsg = awoken == null ? "" : "" + awoken;
        if (oldMsg != null && !"".equals(oldMsg)) {
            currentTipText.setText(R.string.safe_current_obligate);
            currentMsgText.setText(oldMsg);
        } else {
            currentTipText.setText(R.string.safe_no_obligate);
            currentMsgText.setVisibility(View.GONE);
        }

        Bundle args = getArguments();
        if (args != null) {
            part = args.getInt("part");
        }
        // Step mode hides the current message, removes back navigation and offers skip.
        if (part == 1) {
            setSlidingMode(SLIDING_MODE_NONE);
            setHeadBackBtnMode(LEFT_BTN_NONE);
            currentTipText.setVisibility(View.GONE);
            currentMsgText.setVisibility(View.GONE);
            newMsgDivider.setVisibility(View.GONE);
            newTipText.setText(getString(R.string.regexp_obligate_same1));
            skipText.setVisibility(View.VISIBLE);
        } else {
            setSlidingMode(SLIDING_MODE_LEFT_PART);
            setHeadBackBtnMode(LEFT_BTN_BACK);
            currentTipText.setVisibility(View.VISIBLE);
            // Keeps the message line hidden when there is no current message, matching the branch
            // above.
            currentMsgText.setVisibility("".equals(oldMsg) ? View.GONE : View.VISIBLE);
            newMsgDivider.setVisibility(View.VISIBLE);
            newTipText.setText(getString(R.string.regexp_obligate_same2));
            skipText.setVisibility(View.GONE);
        }
    }

    /**
     * Example: with oldMsg "hi", an entry of "  hi " trims to "hi" and is rejected, as is any
     * entry StringUtil.isNull flags. On success, newMsg holds the trimmed text.
     */
    private boolean validateInput() {
        newMsg = newMsgEdit.getText().toString().trim();
        if (StringUtil.isNull(newMsg) || newMsg.equals(oldMsg)) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),
                    getString(R.string.regexp_obligate_same2));
            return false;
        }
        return true;
    }

    /**
     * The progress dialog is dismissed in doSucess.
     */
    private void submitMsg() {
        ProgressDialogHelper.getInstance().showDefault(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("awoken", newMsg);
        HttpManager.requestMBSServer(map, "ts050203", this);
    }

    private void openSuccessPage() {
        ObligateMsgSuccessFragment f = new ObligateMsgSuccessFragment();
        addFragmentForResult(f, 12);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        if ("ts050203".equals(requestBankInterface)) {
            // Shared data is updated before the success page opens, because
            // ObligateMsgSuccessFragment reads "awoken" from there; oldMsg stays unchanged.
            SellingBankInfo.getInstance().getResponseData().put("awoken",
                    newMsg);
            getmActivity().refreshObligateStr(newMsg);
            if (part == 1) {
                setResult(Activity.RESULT_FIRST_USER);
                removeSelf();
            } else {
                openSuccessPage();
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit_msg:
                if (validateInput()) {
                    submitMsg();
                }
                break;
            // Skip also reports RESULT_FIRST_USER, so ObligateHeadFragment closes as if the step
            // were done.
            case R.id.tv_skip:
                setResult(Activity.RESULT_FIRST_USER);
                removeSelf();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.obligate_new_msg);
        setHeadTitle(getString(R.string.e_set_your_msg_title));
        bindViews();
        initState();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Success page confirmed: pass RESULT_FIRST_USER up and close, so the caller sees one
        // completed result.
        if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 12) {
            setResult(Activity.RESULT_FIRST_USER);
            removeSelf();
        }
    }
}
