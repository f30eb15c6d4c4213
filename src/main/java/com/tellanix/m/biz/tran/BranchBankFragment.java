/*
 * Lets the user search branches of one bank within a chosen city and returns the picked branch to
 * the opener. onCreate reads the bank name, number and part from the arguments. The city comes
 * back from CityListFragment through onFragmentResult under request code 1. The search button or
 * an editor action sends requestBranchSearch once a city is set. A successful "ts030302" response
 * reaches doSucess, which rebuilds the list. Tapping a row returns RESULT_OK with branch, bank and
 * city data.
 */
package com.tellanix.m.biz.tran;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.tran.adapter.BranchBankAdapter;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.bankSortView.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: BranchBankFragment
 */
@SuppressWarnings("unchecked")
public class BranchBankFragment extends TranBaseFragment {
    private String bankName;
    private String bankNo;

    private TextView headerText;
    private ClearEditText searchEditText;
    private ListView branchListView;
    private LinearLayout cityLayout;
    private TextView cityNameText;
    private Button searchButton;

    /**
     * Null until a city is returned. Searches are refused with a toast until then.
     */
    private String cityCode;
    private String cityName;
    private BranchBankAdapter branchAdapter;
    /**
     * Backs the adapter and is indexed directly by the item click listener.
     */
    private List<Map<String, String>> branches;
    private String keyword;
    /**
     * Forwarded to CityListFragment.
     */
    private int part;
    // 是否是城市商业银行
    private boolean isCzs = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(bankName);
        addContentView(R.layout.tran_other_bank_activity);
        //初始化View
        initViews();
        //绑定监听器
        bindListeners();
        //显示广告位
        showAd("0105");
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A null result leaves the previously chosen city unchanged.
            if (data == null) return;
            Intent _data = (Intent) data;
            cityName = _data.getStringExtra("cityName");
            cityNameText.setText(cityName);
            cityCode = _data.getStringExtra("cityCode");
        }
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        // The dialog is dismissed for every successful response before dispatch. Only "ts030302"
        // rebuilds the list, and the base result is still returned.
        ProgressDialogHelper.getInstance().dismiss();
        //请求银行支行列表
        if ("ts030302".equals(requestBankInterface)) {
            showBranches(response);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    private void initViews() {
        cityLayout = (LinearLayout) findViewById(R.id.ll_city_other_bank_list);
        cityNameText = (TextView) findViewById(R.id.tv_city_name_other_bank);
        searchEditText = (ClearEditText) findViewById(R.id.et_other_bank_list);
        searchButton = (Button) findViewById(R.id.search_otherBtn);
        headerText = (TextView) findViewById(R.id.tv_listview_header_other_bank);
        branchListView = (ListView) findViewById(R.id.lv_other_bank_list);
        branchListView.setOnItemClickListener(branchItemClickListener);
    }

    private void showBranches(MBSResponse data) {
        // A missing or empty list is replaced by an empty one, so the adapter and item clicks
        // always get a non-null list. Twelve entries show "找到12个".
        branches = (List<Map<String, String>>) data.getData().get("ubankList");
        if (!StringUtil.isNullOrEmpty(branches)) {
            headerText.setText("找到" + branches.size() + "个");
        } else {
            headerText.setText("找到0个");
            branches = new ArrayList<>();
        }
        branchAdapter = new BranchBankAdapter(mActivity, branches, bankName, bankNo);
        branchListView.setAdapter(branchAdapter);
    }

    private void readArguments() {
        // Without arguments, bankName and bankNo stay null and part stays 0.
        if (StringUtil.isNullOrEmpty(getArguments())) return;
        bankName = getArguments().getString("bankName");
        bankNo = getArguments().getString("bankNo");
        part = getArguments().getInt("part");
        // 如果是城商行，标记为城商行，且更换银行号为320
        if ("CZS".equalsIgnoreCase(bankNo)) {
            bankNo = "320";
            isCzs = true;
        }
    }

    private void bindListeners() {
        cityLayout.setOnClickListener(cityClickListener);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchButton.setOnClickListener(searchClickListener);
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            keyword = searchEditText.getText().toString().trim();
            // Only the city is required. An empty keyword is still sent.
            if (StringUtil.isNull(cityCode)) {
                mActivity.showToast(R.string.choose_city_toast, Toast.LENGTH_SHORT);
            } else {
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                requestBranchSearch(cityCode, bankNo, keyword, isCzs);
            }
        }
    };
    private View.OnClickListener cityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BizFragment nextFragment = new CityListFragment();
            Bundle extras = new Bundle();
            extras.putInt("part", part);
            nextFragment.setArguments(extras);
            // Request code 1 matches the check in onFragmentResult.
            addFragmentForResult(nextFragment, 1);
        }
    };
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            LogUtils.info("ABC", "onEditorAction actionID == " + actionId);
            // Searches on any action id except IME_ACTION_DONE. It returns false in every case, so
            // the default editor handling still runs.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                keyword = searchEditText.getText().toString().trim();
                if (StringUtil.isNull(cityCode)) {
                    mActivity.showToast(R.string.choose_city_toast, Toast.LENGTH_SHORT);
                    return false;
                }
                ProgressDialogHelper.getInstance().showDefault(mActivity);
                requestBranchSearch(cityCode, bankNo, keyword, isCzs);
            }
            return false;
        }
    };
    private AdapterView.OnItemClickListener branchItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes branches, the same list given to the adapter.
            Map<String, String> branch = branches.get(position);
            String uBankNo = branch.get("ubankNo");
            String uBankName = branch.get("ubankName");
            // 返回结果
            Intent data = new Intent();
            data.putExtra("ubankNo", uBankNo);
            data.putExtra("ubankName", uBankName);
            data.putExtra("bankName", bankName);
            // Carries the possibly replaced bank number, not the one received in the arguments.
            data.putExtra("bankNo", bankNo);
            data.putExtra("cityName", cityName);
            // BankListFragment forwards this Intent upward only on RESULT_OK.
            setResult(RESULT_OK);
            removeSelfWithResultData(data);
        }
    };

}
