/*
 * Main page for the time/demand auto-transfer service. It is built on CardFragment, so each card
 * selection also sends queryAccountDetail for that card. The "ts180601" reply shows either the
 * signed item (balance, product name taken from the term, fixed 50000 limit) or the no-record
 * state with the sign button. The error status "E0300060004" also shows the no-record state.
 * Signing, which needs a loaded sub-account, and revising both open NDAutoInputFragment with
 * position and pageKey. Revoking asks for confirmation and then calls revokeAutoTurn. A RESULT_OK
 * result closes this page.
 */
package com.tellanix.m.biz.notifydeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 签约取消定活通自动转存主页面（开通、修改）
 */
public class NDAutoFragment extends CardFragment {

    //签约按钮
    private Button btnNowSign;
    //没有签约信息显示的
    private TextView noRecordView;
    //加载数据框或者说显示数据的布局
    private LinearLayout progressLayout;
    //整个Item的Layout布局
    private View itemView;
    //余额
    private TextView acctBalView;
    //产品名称
    private TextView prodNameView;
    //转存金额(自动转存限额)
    private TextView transAmtView;
    //产品编码
    private String productCode;
    //账户余额
    private String acctBal;

    @Override
    protected void initViews() {
        // The header's right button is restyled as a text link that opens the bundled intro page
        // in a web view.
        rightHeadBtn.setVisibility(View.VISIBLE);
        rightHeadBtn.setText(R.string.nd_auto_right_btn);
        rightHeadBtn.setTextColor(getmActivity().getResources().getColor(R.color.redbtn_normal));
        rightHeadBtn.setTextSize(14);
        rightHeadBtn.setBackgroundColor(getmActivity().getResources().getColor(R.color.transparent_00));
        rightHeadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.nd_auto_right_btn);
                startWebViewFragment(title, "file:///android_asset/page/notifydepositintro.htm");
            }
        });

        // The base initViews runs after the header set-up and before the lookups below. It finds
        // the gallery that the base initData needs.
        super.initViews();

        btnNowSign = (Button) findViewById(R.id.btn_now_sign);

        noRecordView = (TextView) findViewById(R.id.no_record);

        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);

        acctBalView = (TextView) findViewById(R.id.tv_acctBal);

        prodNameView = (TextView) findViewById(R.id.tv_prodname);

        transAmtView = (TextView) findViewById(R.id.tv_transAmt);

        // Item 布局
        itemView = findViewById(R.id.item_nd_auto);
        // The item, loading and no-record views all start hidden. One of them is shown only once a
        // query starts or a reply or error arrives.
        itemView.setVisibility(View.GONE);
        itemView.setOnClickListener(this);
        progressLayout.setVisibility(View.GONE);
        noRecordView.setVisibility(View.GONE);

        // 清空先前的二级账户数据
        SellingBankInfo.getInstance().setSubAcct((Map<String, Object>) null);
    }

    @Override
    protected void initData() {
        // The incoming card number must be set before super.initData, which uses it to pick the
        // first selected card.
        Bundle bundle = getArguments();
        if (null != bundle) {
            //获取传递过来的银行卡号
            selectedAcctNo = bundle.getString("KEY_CARD_NUM");
        }
        super.initData();

        //为签约按钮设置点击事件
        btnNowSign.setOnClickListener(this);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // 根据不同的业务号去做不同的处理，此处只处理一种情况
        if ("ts180601".equals(requestBankInterface)) {
            Map<String, Object> map = response.getData();
            // A non-empty map means the card is signed. A null or empty map falls through to the
            // no-record state.
            if (null != map && map.size() > 0) {
                //隐藏签约按钮和分割线，显示签约信息
                btnNowSign.setVisibility(View.GONE);
                findViewById(R.id.nd_auto_divider).setVisibility(View.GONE);
                // 转存金额（签约限额）
                transAmtView.setText(MTextSpanUtile.getSpannableStringWithRmb("50000"));
                // The balance is kept so that revising can pass it on under "acctBal". The input
                // page pre-fills it as the transfer amount.
                acctBal = (String) map.get("acctBal");
                acctBalView.setText(MTextSpanUtile.getSpannableStringWithRmb(acctBal));
                // 产品名称
                String term = (String) map.get("term");
                // Term "1" shows the product1 name. Any other term, or a missing one, shows
                // product7.
                prodNameView.setText("1".equals(term) ?
                        getString(R.string.nd_auto_query_product1) : getString(R.string.nd_auto_query_product7));

                itemView.setVisibility(View.VISIBLE);
                // Both branches hide the loading layout that requestActsBalance showed.
                progressLayout.setVisibility(View.GONE);
                noRecordView.setVisibility(View.GONE);
            } else {
                //没有签约信息时显示签约按钮和无记录提示
                btnNowSign.setVisibility(View.VISIBLE);
                noRecordView.setVisibility(View.VISIBLE);
                findViewById(R.id.nd_auto_divider).setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        // 如果是修改、签约取消按钮被点击
        if (vId == R.id.item_nd_auto) {
            showListDialog();
        } else if (vId == R.id.btn_now_sign) {
            // 如果是签约按钮被点击
            if (SellingBankInfo.getInstance().hasSubAcct()) {
                NDAutoInputFragment fragment = new NDAutoInputFragment();
                Bundle bundle = new Bundle();
                // Only the list position is passed. NDAutoInputFragment looks the card up again in
                // the same non-union list at that index.
                bundle.putInt("curPosition", selectedPosition);
                bundle.putString("pageKey", "sign");
                fragment.setArguments(bundle);
                addFragment(fragment);
            } else {
                DialogManager.getInstance().showMessage(
                        mActivity,
                        getString(R.string.nd_auto_query_tip),
                        getString(R.string.nd_auto_query_balance_isnull));
            }
        } else if (vId == R.id.tv_click_reload) {
            // The reload view sends the query again for the current card.
            requestActsBalance();
        }
        super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setmHelpId(0x105);
        // 设置风格
        setSlidingMode(SLIDING_MODE_LEFT_FULL);
        setHeadTitle(R.string.title_nd_auto_fragment);
        addContentView(R.layout.nd_auto_fragment);
        // initViews must come before initData, because the base initData sets up the gallery that
        // initViews found.
        initViews();
        initData();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            removeSelf();
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The base class first stores the new position and number, clears the sub-account and
        // requests the balance. The query below therefore uses the new card's number.
        super.onItemSelected(parent, view, position, id);
        // 切换选中卡的时候请求数据
        requestActsBalance();
    }

    @Override
    public boolean otherError(MBSResponse response, String requestBankInterface) {
        // 表示用户没有签约（无记录、取消签约成功）
        if (response.getStatus().equals("E0300060004")) {
            // Shows the same no-record state as an empty "ts180601" reply, including btnNowSign.
            btnNowSign.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            findViewById(R.id.nd_auto_divider).setVisibility(View.VISIBLE);
            noRecordView.setVisibility(View.VISIBLE);
        }
        // The error still goes to the base class, and its result is returned.
        return super.otherError(response, requestBankInterface);
    }

    /**
     * 发起查询转存信息请求
     */
    private void requestActsBalance() {
        // 设置获取限额信息时界面初始状态设置
        noRecordView.setVisibility(View.GONE);
        // Sets the loading state: the no-record text, divider and sign button are hidden and the
        // progress layout is shown until doSucess or otherError replaces it.
        findViewById(R.id.nd_auto_divider).setVisibility(View.GONE);
        btnNowSign.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        NDRequestController controller = new NDRequestController(mActivity);
        // This fragment is passed as the callback, so the reply arrives in doSucess under
        // "ts180601".
        controller.queryAccountDetail(this, selectedAcctNo);
    }

    private void showListDialog() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.nd_auto_query_revise_sign));
        list.add(getString(R.string.nd_auto_query_revoke_sign));

        DialogManager.showButtonListDialog(mActivity, list, new DialogManager.ItemClickListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the list built above: 0 is revise, 1 is revoke.
                // Any other position does nothing.
                switch (position) {
                    case 0:
                        //修改的情况跳转到新页面
                        gotoInputFragment();
                        break;
                    case 1:
                        //签约取消的情况显示提示框
                        confirmDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void confirmDialog() {
        DialogManager.getInstance()
                .showSingleButtonDialog(mActivity,
                        getString(R.string.nd_auto_revoke_sign),
                        getString(R.string.nd_auto_revoke_confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the confirm button sends the revoke request. The controller
                                // is given a null callback, so no reply reaches this page's
                                // doSucess.
                                if (v.getId() == R.id.btn_confirm) {
                                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                                    new NDRequestController(mActivity)
                                            .revokeAutoTurn(null, selectedAcctNo);
                                }
                            }
                        });
    }

    private void gotoInputFragment() {
        NDAutoInputFragment fragment = new NDAutoInputFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("curPosition", selectedPosition);
        bundle.putString("acctNo", selectedAcctNo);
        bundle.putString("productCode", productCode);
        // The balance from the last "ts180601" reply; it is null if no signed reply has arrived.
        bundle.putString("acctBal", acctBal);
        bundle.putString("pageKey", "revise");
        fragment.setArguments(bundle);
        addFragment(fragment);
    }
}
