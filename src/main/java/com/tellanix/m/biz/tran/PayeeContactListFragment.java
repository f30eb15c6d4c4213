/*
 * Lets the user pick a transfer payee from one of two tabs: saved payees or phone contacts. Saved
 * payees come from the session config info and are paged in through the pull-up list. Phone
 * contacts are sorted by pinyin and have a letter side bar. onCreateView runs bindViews,
 * loadPayeeList and setupListeners in that order, because loading needs the bound list view and
 * the listeners need the loaded lists. Picking a saved payee stores its map in AppSession and
 * closes with RESULT_OK, while picking a contact returns name and mobile in an Intent with result
 * code 10. Clicks registered on the adapter start a status request, and doSucess handles the
 * ts030404 reply by removing the row saved in selectedIndex and a ts030403 reply by appending a
 * page.
 */
package com.tellanix.m.biz.tran;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.tran.adapter.PayeeContactAdapter;
import com.tellanix.m.biz.tran.adapter.PayeeContactAdapter.OnEmptyListener;
import com.tellanix.m.base.adapter.PhoneSortAdapter;
import com.tellanix.m.biz.charge.RechargeDataCenter;
import com.tellanix.m.contact.People;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.DialogManager.ItemClickListener;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.bankSortView.ContactSideBar;
import com.tellanix.m.widget.bankSortView.ContactSideBar.OnTouchingLetterChangedListener;
import com.tellanix.m.widget.bankSortView.PinyinComparator;
import com.tellanix.m.widget.bankSortView.SortModel;
import com.tellanix.m.widget.xlistview.XListView;
import com.tellanix.m.widget.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PayeeContactListFragment extends TranBaseFragment implements
        OnClickListener, IXListViewListener {

    public static final String TAG = "PayeeContactListFragment";

    /***
     * ##########成员变量
     ******************************************************************************************************/
    private RadioButton leftRadioButton;

    private RadioButton rightRadioButton;

    private RadioGroup payeeContactGroup;

    // 收款人列表界面
    private TextView noPayeeText;

    private LinearLayout payeeListLayout;

    private XListView payeeListView;

    // 收款人列表Adapter
    private PayeeContactAdapter payeeListAdapter;

    // 收款人列表
    private List<Map<String, Object>> payeeList;

    /**
     * Row index of the last adapter-level click; removePayee reads it when the ts030404 reply
     * arrives, so it must still point at the row the request was made for.
     */
    private int selectedIndex;

    //----联系人列表
    private FrameLayout contactFrame;
    private TextView dialogText;
    private ContactSideBar sideBar;
    private ListView contactListView;

    /**
     * A-Z排序适配器
     */
    private PhoneSortAdapter phoneSortAdapter;

    /**
     * A-Z比较器
     */
    private PinyinComparator pinyinComparator;

    private List<SortModel> sortedContacts;

    /**
     * Page counter for onLoadMore; it is raised before each request, so the first pull-up asks for
     * page 1 with pageSize 10 entries.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * Caller's mode from the "part" argument; updatePagination maps it to contactType and, for 11
     * to 15, hides the ll_tab view.
     */
    private int part;

    /**
     * When true, onLoadMore requests type "012345" instead of contactType.
     */
    private boolean allContacts = false;

    /**
     * Stays null when the config info is missing or when part matches no case in updatePagination.
     */
    private String contactType;

    /*
     * #####################事件监听
     *********************************************************************************************/

    /**
     * 编辑按钮点击事件
     */
    private OnClickListener editClickListener = new OnClickListener() {
        // The label is chosen from the delete state before it is flipped: while deletes are hidden
        // it becomes the editor text, otherwise the finish text. The adapter is then refreshed so
        // the rows redraw with the new state.
        public void onClick(View v) {
            if (payeeListAdapter.isHideDelete()) {
                rightHeadBtn.setText(getString(R.string.tran_payee_contact_editor));
            } else {
                rightHeadBtn.setText(getString(R.string.tran_payee_contact_finish));
            }
            payeeListAdapter.setHideDelete(!payeeListAdapter.isHideDelete());
            payeeListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 收款人联系人切换事件。
     */
    private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each tab shows its own panel and hides the other one. The contact tab makes the edit
            // button INVISIBLE rather than GONE, so the header keeps its layout.
            switch (checkedId) {
            case R.id.rb_left_payee_contact:
                leftRadioButton.setTextColor(getResources().getColor(R.color.white));
                rightRadioButton.setTextColor(getResources().getColor(R.color.btn_red_color));
                rightHeadBtn.setVisibility(View.VISIBLE);
                payeeListLayout.setVisibility(View.VISIBLE);
                contactFrame.setVisibility(View.GONE);
                break;

            case R.id.rb_right_payee_contact:
                leftRadioButton.setTextColor(getResources().getColor(R.color.btn_red_color));
                rightRadioButton.setTextColor(getResources().getColor(R.color.white));
                payeeListLayout.setVisibility(View.GONE);
                rightHeadBtn.setVisibility(View.INVISIBLE);
                contactFrame.setVisibility(View.VISIBLE);
                break;
            }
        }
    };

    /**
     * 收款人列表项点击事件：删除操作
     */
    private OnItemClickListener payeeItemClickListener = new AdapterView.OnItemClickListener() {

        // Registered on the adapter rather than on the list view, so it is separate from
        // payeeHeaderClickListener below.
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            // Saved before any request so that removePayee knows which row to drop once the reply
            // comes back.
            selectedIndex = arg2;
            String tranType = (String) payeeList.get(arg2).get("tranType"); // 转账类型
            String toAcctNo = (String) payeeList.get(arg2).get("toAcctNo");
            String inAcctName = (String) payeeList.get(arg2).get("inAcctName");
            String mobile = (String) payeeList.get(arg2).get("mobile");
            String quickTransSts = (String) payeeList.get(arg2).get(
                    "quickTransSts");

            // A quickTransSts of "1" stops here with a message and sends nothing. Any other value,
            // including null, shows the progress dialog, which doSucess dismisses, and requests
            // the quick transfer status.
            if ("1".equals(quickTransSts)) {

                DialogManager
                        .getInstance()
                        .showMessage(mActivity, getString(R.string.input_error),
                                getString(R.string.tran_payee_contact_delete_tip));

            } else {
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                requestQuickTransStatus(tranType, toAcctNo, inAcctName, mobile,
                        quickTransSts);
            }
        }
    };

    private OnItemClickListener payeeHeaderClickListener = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {

            // The clicked position is shifted down by one before indexing payeeList, so position 1
            // selects entry 0.
            Map<String, Object> payInteral = payeeList.get(arg2 - 1);
            // The chosen payee map reaches the caller through AppSession, not through an Intent.
            AppSession.getInstance().setTranInfo(payInteral);
            setResult(RESULT_OK);
            removeSelf();
        }
    };

    /**
     * 右侧排序号点击事件（更改列表选中项）
     */
    private OnTouchingLetterChangedListener sideBarListener = new OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            //该字母首次出现的位置
            int position = phoneSortAdapter.getPositionForSection(s.charAt(0));
            // getPositionForSection gives -1 when no contact starts with that letter, and in that
            // case the list stays where it is.
            if (position != -1) {
                contactListView.setSelection(position);
            }
        }
    };

    private OnItemClickListener contactItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {

            final String name = ((SortModel) phoneSortAdapter.getItem(arg2)).getName();
            final ArrayList<String> mobileList = ((SortModel) phoneSortAdapter.getItem(arg2))
                    .getMobileList();

            // A contact with exactly one number returns it at once. Any other count, including
            // zero, opens a dialog listing the numbers, and the tapped dialog position indexes
            // mobileList.
            if (mobileList.size() == 1) {
                String mobile = ((SortModel) phoneSortAdapter.getItem(arg2)).getMobileList().get(0);
                returnPayee(name, mobile);

            } else {

                ItemClickListener listener = new ItemClickListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {

                        String mobile = mobileList.get(position);
                        returnPayee(name, mobile);
                    }
                };

                DialogManager.showButtonListDialog(mActivity,
                        mobileList, listener);
            }
        }
    };

    //当payeeListView为空时的回调函数
    private OnEmptyListener adapterEmptyListener = new OnEmptyListener() {

        @Override
        public void onEmpty() {
            // Switches to the no-payee text once the adapter reports its list empty, matching the
            // state setupListeners sets for an empty list at start.
            payeeListView.setVisibility(View.GONE);
            noPayeeText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 加载收款人数据
     */
    @SuppressWarnings("unchecked")
    private void loadPayeeList() {
        // Without arguments, part stays 0 and allContacts stays false.
        Bundle args = getArguments();
        if (args != null) {
            part = args.getInt("part");
            allContacts = args.getBoolean("KEY_CONTACT_ALL");
        }

        // 获取收款人信息数据
        Map<String, Object> configInfo = AppSession.getInstance()
                .getConfigInfo();

        // Without config info the list starts empty and updatePagination is skipped, so
        // contactType stays null and ll_tab stays visible; contacts are still loaded.
        if (configInfo == null) {
            payeeList = new ArrayList<Map<String, Object>>();
            loadContacts();
            return;
        }

        // payeeList becomes the very list object held in the config map, so pages appended in
        // doSucess also grow that map entry.
        payeeList = (List<Map<String, Object>>) configInfo.get("payeeList");
        updatePagination(configInfo);

        loadContacts();
    }

    /**
     * 更新分页控件
     */
    @SuppressWarnings("unchecked")
    private void updatePagination(Map<String, Object> configInfo) {
        // Pull-up loading stays on only while fewer rows are loaded than the total. With 10 rows
        // and total "25" it is enabled, with 25 rows it is disabled, and a null or empty total
        // disables it.
        String total = (String) configInfo.get("total");
        if (total == null || "".equals(total)) {
            payeeListView.setPullLoadEnable(false);

        } else {
            
            int ntotal = Integer.parseInt(total);
            if (payeeList.size() < ntotal) { // 还有没加载完的,允许上拉
                payeeListView.setPullLoadEnable(true);

            } else {
                payeeListView.setPullLoadEnable(false);
            }
        }
        
        // Re-runs on every call, including after each loaded page, and gives the same contactType
        // for the same part. One case compares part with a resource id value instead of a small
        // number.
        switch (part) {
            case 1:
                contactType = "5";
                break;

            case R.id.repay_for_other_crcd:
                contactType = "3";
                break;

            case 5:
            case 6:
            case 7:
                contactType = "013";
                break;

            case 11:
                contactType = "2";
                findViewById(R.id.ll_tab).setVisibility(View.GONE);
                break;

            case 12:
            case 13:
            case 14:
                contactType = "014";
                findViewById(R.id.ll_tab).setVisibility(View.GONE);
                break;

            case 15:
                contactType = "4";
                findViewById(R.id.ll_tab).setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * 加载移动手机通讯录数据集
     */
    private void loadContacts() {
        pinyinComparator = new PinyinComparator();

        // The contact list is cached in RechargeDataCenter, so the device phone book is read only
        // while that cache is null.
        List<People> contact = RechargeDataCenter.getInstance().getContact();
        if (contact == null) {
            contact = DeviceUtils.readContact(mActivity);
            RechargeDataCenter.getInstance().setContact(contact); // 避免切换页面，重读电话簿
        }

        // Util.filledData turns contacts into SortModel rows, which are then sorted by
        // pinyinComparator. A null or empty list gives an empty, non-null list, so the adapter can
        // still be built.
        if (!StringUtil.isNullOrEmpty(contact)) {
            sortedContacts = Util.filledData(contact);
            Collections.sort(sortedContacts, pinyinComparator);
        } else {
            sortedContacts = new ArrayList<SortModel>();
        }
    }

    /*
     * #####################业务处理
     *********************************************************************************************/

    /**
     * 删除收款人
     */
    private void removePayee(MBSResponse responce) {
        // Drops the row saved in selectedIndex at click time.
        payeeListAdapter.removeItem(selectedIndex);
    }

    private void returnPayee(String inAcctName, String mobile) {

        Intent data = new Intent();
        data.putExtra("inAcctName", inAcctName);
        // Every "+86" is removed and the ends trimmed, so "+86 1234" becomes "1234". Result code
        // 10 differs from the RESULT_OK used for a saved-payee pick.
        data.putExtra("mobile", mobile.replace("+86", "").trim());
        setResult(10);
        removeSelfWithResultData(data);
    }

    /*
     * #####################Activity优先使用的方法
     *********************************************************************************************/

    /**
     * 初始化控件
     */
    private void bindViews() {
        // Clearing the background leaves the header button as red text showing the editor label.
        rightHeadBtn.setBackgroundResource(0);
        rightHeadBtn.setVisibility(View.VISIBLE);
        rightHeadBtn.setText(getString(R.string.tran_payee_contact_editor));
        rightHeadBtn.setTextColor(getResources()
                .getColor(R.color.btn_red_color));
        payeeContactGroup = (RadioGroup) findViewById(R.id.rg_payee_contact);
        leftRadioButton = (RadioButton) findViewById(R.id.rb_left_payee_contact);
        rightRadioButton = (RadioButton) findViewById(R.id.rb_right_payee_contact);
        payeeListView = (XListView) findViewById(R.id.lv_bank_list);

        contactFrame = (FrameLayout) findViewById(R.id.contact_frame);
        contactListView = (ListView) findViewById(R.id.contact_list);
        sideBar = (ContactSideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        noPayeeText = (TextView) findViewById(R.id.payee_none);

        payeeListLayout = (LinearLayout) findViewById(R.id.ll_bank_list);
    }

    /**
     * 绑定各控件的监听事件；加载收款人列表数据
     */
    private void setupListeners() {
        // 监听事件
        rightHeadBtn.setOnClickListener(editClickListener);
        payeeContactGroup.setOnCheckedChangeListener(checkedChangeListener);

        // Initial visibility follows the loaded list; a list that empties later is handled by
        // adapterEmptyListener.
        if (payeeList.size() == 0) {
            payeeListView.setVisibility(View.GONE);
            noPayeeText.setVisibility(View.VISIBLE);

        } else {
            payeeListView.setVisibility(View.VISIBLE);
            noPayeeText.setVisibility(View.GONE);
        }

        // Both click paths are wired here: adapter clicks go to payeeItemClickListener, and list
        // view row clicks go to payeeHeaderClickListener.
        payeeListAdapter = new PayeeContactAdapter(mActivity, payeeList, false);
        payeeListAdapter.setOnItemClickListener(payeeItemClickListener);
        payeeListAdapter.setEmptyListener(adapterEmptyListener);

        payeeListView.setAdapter(payeeListAdapter);
        payeeListView.setOnItemClickListener(payeeHeaderClickListener);

        // Only pull-up loading is used; pull refresh is turned off, and onRefresh is empty.
        payeeListView.setXListViewListener(this);
        payeeListView.setPullRefreshEnable(false);
        
        // 设置右侧触摸监听
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(sideBarListener);
        
        //为ListView填充数据
        phoneSortAdapter = new PhoneSortAdapter(mActivity, sortedContacts);
        contactListView.setAdapter(phoneSortAdapter);
        contactListView.setOnItemClickListener(contactItemClickListener);
    }

    /*
     * ####################联网回调
     ******************************************************************************************/
    @SuppressWarnings({ "unchecked" })
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
            String... extendInfos) {
        // The progress dialog is dismissed for every reply, before the interface name is checked.
        ProgressDialogHelper.getInstance().dismiss();

        if ("ts030404".equals(requestBankInterface)) {
            removePayee(response);

        } else if ("ts030403".equals(requestBankInterface)) {

            // A loaded page is appended to payeeList. The pagination state and the part switch are
            // then re-evaluated with the new size.
            Map<String, Object> configInfo = response.getData();

            List<Map<String, Object>> payeeTmpList = (List<Map<String, Object>>) configInfo
                    .get("payeeList");

            payeeList.addAll(payeeTmpList);
            updatePagination(configInfo); // 更新分页控件

            payeeListAdapter.notifyDataSetChanged();
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /*
     * ##########Fragment生命周期、入口函数
     ********************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        addContentView(R.layout.tran_payee_contact_activity);
        setHeadTitle(R.string.tran_payee_contact);
        setmHelpId(83);

        // Order matters: loadPayeeList uses payeeListView and findViewById, which bindViews
        // prepares. setupListeners needs payeeList and sortedContacts from loadPayeeList.
        bindViews();
        loadPayeeList();
        setupListeners();

        // 请求广告条
        showAd("0103");

        return mMainView;
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onLoadMore() {

        // The page number is raised before the request, so pages go 1, 2, 3 from the initial 0;
        // allContacts overrides the type with "012345".
        pageIndex += 1;
        requestForContacts(allContacts ? "012345" : contactType, null, null, pageIndex + "", pageSize + "", this);
    }
}
