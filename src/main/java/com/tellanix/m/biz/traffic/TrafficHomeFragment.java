/*
 * Home page for paying a traffic fine from one of the user's cards. A card gallery is filled from
 * SellingBankInfo's non-union account list, and each card selection stores that account and calls
 * requestGetBalance; a ts020101 reply then supplies the balance. Pressing next validates two
 * identical 16-digit enforcement numbers and calls getToken. A getToken reply leads to
 * requestPenaltyQuery, and a ts090701 reply opens TrafficConfirmFragment with the result and the
 * last balance. When that page returns RESULT_OK, the balance is requested again and the inputs
 * are cleared; the header button opens the record query page.
 */
package com.tellanix.m.biz.traffic;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.LimitConfig;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.CustomDialog2;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DensityUtil;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MCustomCallery;

import java.util.List;
import java.util.Map;

/**
 * 交通罚款缴纳 首页
 */

public class TrafficHomeFragment extends TrafficBaseFragment {

    private MCustomCallery cardGallery;
    private MCombinEditText lawNoEdit;// 执法单号
    private MCombinEditText confirmLawNoEdit;// 确认执法单号
    private Button nextButton;
    private TextView onclickDialogText;
    private CustomDialog2 dialog;

    private AccountCardAdapter cardAdapter;
    private List<Map<String, String>> records;
    /**
     * Card map last chosen in the gallery; acctNo and selectedIndex are taken from the same
     * selection in onItemSelected.
     */
    private Map<String, String> selectedRecord;
    private String acctNo;// 选中的账号
    private String acctName;
    private String lawNo;
    private String confirmLawNo;
    /**
     * Gallery position of the chosen card, reapplied to the adapter after each balance reply and
     * after the confirm page succeeds.
     */
    private int selectedIndex = 0;// 余额查询使用
    /**
     * Balance string from the latest ts020101 reply. It stays null until a reply arrives and is
     * handed to the confirm page as avaiable.
     */
    private String balance;// 余额信息

    private void initViews() {
        onclickDialogText = (TextView) findViewById(R.id.tv_onclick_dialog);
        cardGallery = (MCustomCallery) findViewById(R.id.bank_card);
        lawNoEdit = (MCombinEditText) findViewById(R.id.edt_law_no);
        lawNoEdit.setMyInputType(MCombinEditText.MInputType.NUM);
        // With a 16-character cap here and the under-16 check in checkInputs, only exactly 16
        // characters get through.
        lawNoEdit.setMaxLength(16);
        lawNoEdit.setHint(getString(R.string.traffic_no));
        confirmLawNoEdit = (MCombinEditText) findViewById(R.id.edt_confirm_law_no);
        confirmLawNoEdit.setMyInputType(MCombinEditText.MInputType.NUM);
        confirmLawNoEdit.setMaxLength(16);
        confirmLawNoEdit.setHint(getString(R.string.confirm_traffic_no));
        nextButton = (Button) findViewById(R.id.btn_next);

    }

    /**
     * Styles the header button as a text link to the records page and wires the gallery and
     * buttons. The gallery part runs only when the account list is non-null and non-empty, so with
     * no cards no card listeners are set.
     */
    private void initData() {
        rightHeadBtn.setTextColor(getmActivity().getResources().getColor(R.color.redbtn_normal));
        rightHeadBtn.setVisibility(View.VISIBLE);
        rightHeadBtn.setPadding(rightHeadBtn.getPaddingLeft(), rightHeadBtn.getPaddingTop(),
                DensityUtil.dip2px(mActivity, 10), rightHeadBtn.getPaddingBottom());
        rightHeadBtn.setText(getString(R.string.traffic_record));
        rightHeadBtn.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent_00));

        // 获取卡片
        records = SellingBankInfo.getInstance().getNonUnionAcctList();
        if (null != records && records.size() > 0) {
            cardAdapter = new AccountCardAdapter(mActivity, records);
            cardGallery.setAdapter(cardAdapter);
            // Starts on the card whose acctNo matches BizFragment.cardNumStatic, otherwise on the
            // first card. For example, with three cards and a match at index 2 the gallery opens
            // on 2. A null acctNo becomes the text "null" through the string concatenation.
            int position = 0;
            for (int i = 0; i < records.size(); i++) {
                String recordAcctNo = "" + records.get(i).get("acctNo");
                if (recordAcctNo.equals(BizFragment.cardNumStatic)) {
                    position = i;
                    break;
                }
            }
            cardGallery.setSelection(position);
            cardGallery.notifyDataChanged();
            cardGallery.setOnItemSelectedListener(cardSelectedListener);
            cardAdapter.setOnItemClickListener(cardItemClickListener);
        }

        rightHeadBtn.setVisibility(View.VISIBLE);
        rightHeadBtn.setOnClickListener(recordClickListener);
        nextButton.setOnClickListener(nextClickListener);
        onclickDialogText.setOnClickListener(showDialogListener);


    }

    /**
     * Shows the enforcement number hint dialog at most once at a time: a click while it is already
     * showing returns early.
     */
    private View.OnClickListener showDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String title = getString(R.string.traffic_jds_no);

            if (null != dialog && dialog.isShowing()) {
                return;
            }

            // The dialog field is assigned before createDialogView runs. The confirm button's
            // listener dismisses this field, so it must already hold the new dialog.
            dialog = new CustomDialog2(mActivity, R.style.Theme_Dialog);

            View dialogView = createDialogView(mActivity, title, null, null, null);
            dialog.setCancelable(false);
            dialog.setContentView(dialogView);
            if (null != dialog && dialog.isShowing()) {
                return;
            }
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // The dialog is 6/7 of the screen width in whole pixels. Multiplying before dividing
            // keeps integer division from truncating 6/7 to zero; a 1080-pixel-wide screen gives
            // 6480 / 7 = 925.
            layoutParams.width = 6 * mActivity.getResources().getDisplayMetrics().widthPixels / 7;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

    };


    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 校验输入，
            if (checkInputs()) {
                // getToken runs only when every check passes. The penalty query follows in
                // doSucess once the getToken reply arrives.
                getToken();
            }
        }
    };

    /**
     * 校验输入
     */
    private boolean checkInputs() {
        // The first failing check shows its own message and returns false, in this order: empty
        // number, number under 16, the same two for the confirmation, then a mismatch. For
        // example, 16 digits confirmed with 15 fails on length before the match check. Both values
        // are kept in fields because the getToken branch of doSucess reads them.
        lawNo = lawNoEdit.getText().toString().trim();
        confirmLawNo = confirmLawNoEdit.getText().toString().trim();

        if (null == lawNo || "".equals(lawNo)) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),
                    getString(R.string.traffic_no_empty));
            return false;
        } else if (lawNo.length() < 16) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),
                    getString(R.string.traffic_law_error));
            return false;
        }

        if (null == confirmLawNo || "".equals(confirmLawNo)) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),
                    getString(R.string.confirm_traffic_no_empty));
            return false;
        } else if (confirmLawNo.length() < 16) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),
                    getString(R.string.traffic_confirm_error));
            return false;
        }

        // 校验两个执法单号是否相同
        if (!lawNo.equals(confirmLawNo)) {
            DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),
                    getString(R.string.traffic_no_same));
            return false;
        }

        return true;
    }

    /**
     * Each gallery selection replaces the chosen account and requests its balance, so
     * selectedIndex and acctNo always follow the card on screen.
     */
    private AdapterView.OnItemSelectedListener cardSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
            selectedRecord = records.get(position);
            acctNo = selectedRecord.get("acctNo");
            requestGetBalance(acctNo);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    private View.OnClickListener recordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TrafficMenuQueryFragment f = new TrafficMenuQueryFragment();
            addFragment(f);
        }
    };

    /**
     * Opens the balance detail page only when SellingBankInfo reports a sub-account;
     * onBalanceResponse stores one through setSubAcct on each balance reply.
     */
    private AdapterView.OnItemClickListener cardItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> parent, final View v, int position, long id) {

            SellingBankInfo subAcct = SellingBankInfo.getInstance();
            if (subAcct.hasSubAcct()) {
                // 余额明细
                AccDetailFragment f = new AccDetailFragment();
                addFragment(f);
            }


        }
    };

    /**
     * 创建自定义提示框
     */
    public View createDialogView(Context context, String title, String content, String buttonName,
                                 final View.OnClickListener onConfirmListener) {
        // title must be non-null, because the title text is set from title.trim().
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.traffic_dialog, null);
        TextView failTitleTv = (TextView) view.findViewById(R.id.fail_title_tv);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);

        // Confirm dismisses the dialog field rather than a dialog passed in, so dialog must be
        // assigned before the button can be pressed. The optional listener runs after the dismiss.
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();// 删除dialog
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v);
                }
            }
        });

        // 提示标题
        failTitleTv.setText(title.trim());

        return view;
    }

    /**
     * Handles the ts020101 reply: the account map is stored in SellingBankInfo, its balance field
     * is kept for the confirm page, and the adapter is pointed at the selected card.
     */
    public void onBalanceResponse(MBSResponse response) {
        Map account = response.getData();
        SellingBankInfo.getInstance().setSubAcct(account);
        balance = (String) account.get("balance");
        cardAdapter.setSelectedPosition(selectedIndex);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed for every reply before branching, and every reply still
        // goes on to the base class.
        ProgressDialogHelper.getInstance().dismiss();
        // 查询交通明细表
        if ("ts090701".equals(requestBankInterface)) {
            // The confirm page gets the raw result string as confirmdata and the last balance,
            // possibly null, as avaiable. Request code 1 brings its result back to
            // onFragmentResult.
            TrafficConfirmFragment f = new TrafficConfirmFragment();
            String data = response.getResult();
            Bundle args = new Bundle();
            args.putString("confirmdata", data);
            args.putString("avaiable", balance);
            f.setArguments(args);
            addFragmentForResult(f, 1);

        } else if ("ts020101".equals(requestBankInterface)) {// 获取余额返回
            onBalanceResponse(response);

        } else if ("getToken".equals(requestBankInterface)) {
            // 根据交通单号查询信息
            requestPenaltyQuery(acctNo, lawNo, confirmLawNo, acctName);
        }


        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.traffic_amerce_home);
        setHeadTitle(R.string.traffic_title);
        setSlidingMode(SLIDING_MODE_LEFT_FULL);

        initViews();
        initData();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        // A RESULT_OK under any request code resets the page for another payment. It refreshes the
        // balance for the same account, clears both number fields and sets RESULT_OK on this page
        // too.
        if (resultCode == RESULT_OK) {
            requestGetBalance(acctNo);
            cardGallery.notifyDataChanged();
            cardAdapter.setSelectedPosition(selectedIndex);
            lawNoEdit.setText("");
            confirmLawNoEdit.setText("");
            setResult(RESULT_OK);
        }

        super.onFragmentResult(requestCode, resultCode, data);
    }

}
