/*
 * Shows the phone contacts sorted by pinyin, with a letter side bar for jumping, and returns the
 * chosen contact's name and mobile number to the caller. Contacts are loaded and sorted in
 * onCreate, reusing the RechargeDataCenter cache. onCreateView then binds the views and builds the
 * adapter from sortedContacts. A contact with one number is returned directly, otherwise a dialog
 * asks which number to use, and the result goes back in an Intent with RESULT_OK.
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
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.PhoneSortAdapter;
import com.tellanix.m.biz.charge.RechargeDataCenter;
import com.tellanix.m.contact.People;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.DialogManager.ItemClickListener;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.bankSortView.ContactSideBar;
import com.tellanix.m.widget.bankSortView.ContactSideBar.OnTouchingLetterChangedListener;
import com.tellanix.m.widget.bankSortView.PinyinComparator;
import com.tellanix.m.widget.bankSortView.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayeeMobileFragment extends TranBaseFragment implements
        OnClickListener {

    public static final String TAG = "PayeeMobileFragment";

    /***
     * ##########成员变量
     ******************************************************************************************************/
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

    /*
     * #####################事件监听
     *********************************************************************************************/

    /**
     * 右侧排序号点击事件（更改列表选中项）
     */
    private OnTouchingLetterChangedListener sideBarListener = new OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            // 该字母首次出现的位置
            int position = phoneSortAdapter.getPositionForSection(s.charAt(0));
            // getPositionForSection gives -1 when no contact starts with that letter, so the
            // selection is left unchanged.
            if (position != -1) {
                contactListView.setSelection(position);
            }
        }
    };

    private OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {

            final String name = ((SortModel) phoneSortAdapter.getItem(arg2)).getName();
            final ArrayList<String> mobileList = ((SortModel) phoneSortAdapter.getItem(arg2))
                    .getMobileList();

            // Exactly one number returns at once. Any other count opens a dialog of the numbers,
            // where the dialog position indexes mobileList, so the second button returns the
            // second number.
            if (mobileList.size() == 1) {
                String mobile = ((SortModel) phoneSortAdapter.getItem(arg2)).getMobileList().get(0);
                returnMobile(name, mobile);

            } else {

                ItemClickListener listener = new ItemClickListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {

                        String mobile = mobileList.get(position);
                        returnMobile(name, mobile);
                    }
                };

                DialogManager.showButtonListDialog(mActivity,
                        mobileList, listener);
            }
        }
    };

    /*
     * #####################业务处理
     *********************************************************************************************/

    private void bindViews() {

        contactListView = (ListView) findViewById(R.id.contact_list);
        sideBar = (ContactSideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
    }

    /**
     * 向上一层数据返回值
     */
    private void returnMobile(String inAcctName, String mobile) {

        Intent data = new Intent();
        data.putExtra("inAcctName", inAcctName);
        // Every "+86" is removed and the ends are trimmed, so "+86 1234" is returned as "1234".
        data.putExtra("mobile", mobile.replace("+86", "").trim());
        setResult(RESULT_OK);
        removeSelfWithResultData(data);
    }

    /*
     * #####################Activity优先使用的方法
     *********************************************************************************************/

    private void setupList() {
        // 设置右侧触摸监听
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(sideBarListener);

        // 为ListView填充数据
        phoneSortAdapter = new PhoneSortAdapter(mActivity, sortedContacts);
        // sortedContacts must already be set by onCreate, which runs before onCreateView.
        contactListView.setAdapter(phoneSortAdapter);
        contactListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        pinyinComparator = new PinyinComparator();

        // Reads the device phone book only when RechargeDataCenter holds no list, then caches the
        // result for later screens.
        List<People> contact = RechargeDataCenter.getInstance().getContact();
        if (contact == null) {
            contact = DeviceUtils.readContact(mActivity);
            RechargeDataCenter.getInstance().setContact(contact); // 避免切换页面，重读电话簿
        }

        // A null or empty contact list yields an empty SortModel list, so setupList always gets a
        // non-null list.
        if (!StringUtil.isNullOrEmpty(contact)) {
            sortedContacts = Util.filledData(contact);
            Collections.sort(sortedContacts, pinyinComparator);
        } else {
            sortedContacts = new ArrayList<SortModel>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        addContentView(R.layout.tran_payee_mobile_activity);
        setHeadTitle(R.string.contact);

        // bindViews must run before setupList, which uses the side bar, hint text and list view it
        // finds.
        bindViews();
        setupList();
        setmHelpId(83);

        return mMainView;
    }
}
