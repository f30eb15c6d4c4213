/*
 * Base screen for the card-selection pages: it fills a gallery with the non-union account list
 * from the shared SellingBankInfo object and keeps the selected card's position and number. A
 * subclass must set selectedAcctNo before initData, and initViews must run first so that viewPager
 * exists. Each selection stops the running HttpManager request, clears the shared sub-account and
 * calls requestGetBalance. The "ts020101" reply stores its data as the new sub-account. Clicking a
 * card opens AccDetailFragment only while a sub-account is held.
 */
package com.tellanix.m.biz.notifydeposit;

import android.view.View;
import android.widget.AdapterView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.accdetail.AccDetailFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.tran.adapter.AccountCardAdapter;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.widget.MCustomCallery;

import java.util.List;
import java.util.Map;

/*
 * 选卡页面
 * 通用基类对象
 */
public abstract class CardFragment extends BizFragment implements AdapterView.OnItemSelectedListener {
    //交易卡展示列表
    protected MCustomCallery viewPager;
    // 用于保存传入的卡号信息
    protected String selectedAcctNo;
    // 适配器
    protected AccountCardAdapter accountAdapter;

    /**
     * Card list that also backs accountAdapter, so a gallery position is a direct index into it;
     * each entry is read by its "acctNo" key.
     */
    protected List<Map<String, String>> accounts;
    // 当前选中卡的位置
    protected int selectedPosition = 0;

    protected void initViews() {
        viewPager = (MCustomCallery) findViewById(R.id.deposit_viewPager);
        viewPager.getGallery().setSlidingPaneLayout(mActivity.getSlidingPaneLayout());
    }

    protected void initData() {
        accounts = SellingBankInfo.getInstance()
                .getNonUnionAcctList();
        accountAdapter = new AccountCardAdapter(mActivity, accounts);
        viewPager.setAdapter(accountAdapter);
        viewPager.setOnItemSelectedListener(this);

        // Finds the card whose number equals selectedAcctNo and falls back to position 0 when none
        // matches. For example, with cards A, B, C and selectedAcctNo B the position is 1; with an
        // unknown number it stays 0.
        int position = 0;
        for (int i = 0; i < accounts.size(); i++) {
            if (("" + accounts.get(i)
                    .get("acctNo")).equals(selectedAcctNo)) {
                position = i;
                break;
            }
        }

        viewPager.setSelection(position);

        // Overwrites the incoming number with the card actually chosen, so an unmatched number
        // becomes the first card's number (A in the example above).
        selectedAcctNo = accounts.get(position)
                .get("acctNo");

        // 实现点击默认选中的卡时
        accountAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until the shared sub-account has been stored, a click on the card does nothing.
                if (SellingBankInfo.getInstance()
                        .hasSubAcct()) {
                    AccDetailFragment fragment = new AccDetailFragment();
                    addFragment(fragment);
                }
            }
        });
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // Only this interface's reply is handled here. Its data becomes the shared sub-account,
        // and the adapter is given the stored position so it matches the card that was selected.
        if ("ts020101".equals(requestBankInterface)) {
            ProgressDialogHelper.getInstance()
                    .dismiss();
            // 保存二级账户
            Map<String, Object> map = response.getData();
            SellingBankInfo.getInstance()
                    .setSubAcct(map);

            accountAdapter.setSelectedPosition(selectedPosition);
        }
        // Every reply, handled or not, goes on to the base class, and its result is returned.
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The running request is stopped before the new card's request starts.
        HttpManager.stopCurrentRequest();
        selectedPosition = position;
        // Position and number are updated before the sub-account is cleared and the balance is
        // requested, so the request is made with the new card's number.
        selectedAcctNo = accounts.get(position)
                .get("acctNo");
        // 清空二级账户
        SellingBankInfo.getInstance()
                .setSubAcct((Map<String, Object>) null);
        requestGetBalance(selectedAcctNo);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
