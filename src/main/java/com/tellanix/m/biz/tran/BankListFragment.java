/*
 * Presents a searchable, letter-indexed list of banks and hands the user's pick back to the
 * fragment that opened it. With KEY_FROMDB unset, the banks come from a response string in the
 * arguments. Any list that string leaves empty is filled from locally stored HotBank and Bank
 * records. With KEY_FROMDB set, they come from an asynchronous queryBanks call instead. Both paths
 * split the entries into hot and regular banks and turn them into SortModel rows appended to
 * sortModels, which SortAdapter displays. Hot rows come first and regular rows are sorted by
 * pinyin. Tapping a row either returns the bank at once or opens BranchBankFragment, whose OK
 * result is passed back up.
 */
package com.tellanix.m.biz.tran;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.db.entity.Bank;
import com.tellanix.m.db.entity.BankIbps;
import com.tellanix.m.db.entity.HotBank;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.widget.bankSortView.CharacterParser;
import com.tellanix.m.widget.bankSortView.ClearEditText;
import com.tellanix.m.widget.bankSortView.PinyinComparator;
import com.tellanix.m.widget.bankSortView.SideBar;
import com.tellanix.m.widget.bankSortView.SortAdapter;
import com.tellanix.m.widget.bankSortView.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 银行列表
 * @ClassName: BankListFragment
 */
public class BankListFragment extends TranBaseFragment {
    private ClearEditText searchEditText;
    //热门银行列表
    private List<HotBank> hotBanks = null;
    //全部银行列表
    private List<Bank> banks = null;
    // 用以显示银行列表适配器
    private SortAdapter sortAdapter;
    private ListView bankListView;
    private SideBar sideBar;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Rows shown by the list. fillSortList appends to it, initViews hands it to SortAdapter, and
     * filterBanks uses it as the unfiltered source.
     */
    private List<SortModel> sortModels = new ArrayList<>();
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * The caller's part id. It is forwarded to BranchBankFragment, and buildHotModels compares it
     * with R.id.repay_for_other_crcd to drop own-bank hot entries.
     */
    private int part;
    /**
     * 是否从缓存读取银行信息
     */
    private boolean fromDb;
    /**
     * Subscription of the queryBanks path, captured in onSubscribe and disposed in onDestroy so no
     * result is delivered after the fragment is destroyed.
     */
    private Disposable disposable;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is read through sortAdapter, the source the ListView displays, so after
            // filterBanks the position refers to the filtered rows.
            SortModel model = (SortModel) sortAdapter.getItem(position);
            String name = model.getName();
            String code = model.getCode();
            String clearBankNo = model.getClearBankNo();
            String clearBankName = model.getClearBankName();
            boolean ownBank = isOwnBank(code, name, "", "");
            // Own-bank rows, and every row on the queryBanks path, already carry what the caller
            // needs and are returned at once. Other banks first need a branch picked.
            if (ownBank || fromDb) {
                //返回结果
                Intent data = new Intent();
                data.putExtra("bankName", name);
                data.putExtra("bankNo", code);
                data.putExtra("KEY_CLEARBANKNO", clearBankNo);
                data.putExtra("KEY_CLEARBANKNAME", clearBankName);
                // Result code 3 marks a direct bank choice. Branch choices come back through
                // onFragmentResult instead.
                setResult(3);
                removeSelfWithResultData(data);
            } else {
                //进入网点
                openBranchBank(name, code);
            }
        }

        // Request code 2 must match the check in onFragmentResult. part is passed on so the branch
        // screen can forward it to its city list.
        private void openBranchBank(String bankName, String bankNo) {
            Bundle extras = new Bundle();
            extras.putString("bankName", bankName);
            extras.putString("bankNo", bankNo);
            extras.putInt("part", part);
            BizFragment nextFragment = new BranchBankFragment();
            nextFragment.setArguments(extras);
            addFragmentForResult(nextFragment, 2);
        }
    };

    /**
     * Packs the launch options into arguments. The response's result string is stored under
     * "ubankList" only when response is non-null. With a null response and fromDb false,
     * parseBankResponse falls back entirely to the stored records.
     */
    public static void launch(BizFragment from, MBSResponse response, String method, int part, int requestCode,
                              boolean fromDb) {
        BankListFragment next = new BankListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FROMDB", fromDb);
        bundle.putInt("part", part);
        bundle.putString("KEY_METHOD", method);
        if (response != null) {
            bundle.putString("ubankList", response.getResult());
        }
        next.setArguments(bundle);
        from.addFragmentForResult(next, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // Runs before onCreateView builds the adapter, so on the response path sortModels is
        // already filled when the adapter is created. On the queryBanks path rows arrive later and
        // refreshList notifies the adapter.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.tran_title_bank_list);
        addContentView(R.layout.tran_bank_list_activity1);
        //初始化View
        initViews();
        //显示广告位
        showAd("0104");
        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 2 is the branch screen. Only RESULT_OK forwards its Intent upward, so any
        // other result leaves this list open.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                removeSelfWithResultData(data);
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // part must be read before any model is built, because buildHotModels checks it.
            part = bundle.getInt("part");
            fromDb = bundle.getBoolean("KEY_FROMDB", false);
            if (fromDb) {
                loadIbpsBanks();
            } else {
                parseBankResponse(bundle);
            }
        }
        // On the fromDb path the observer calls fillSortList itself. hotBanks and banks may still be
        // null here, and fillSortList skips null or empty lists.
        if (!fromDb) fillSortList(hotBanks, banks);
    }

    /**
     * method picks the key names. For "ts030301" the list is read from "bankList" with
     * bankNo/bankName, and for anything else from "ubankList" with ubankNo/ubankName. Entries with
     * isHot "1" become HotBank and the rest Bank, without clearing-bank fields. Each list still
     * null or empty afterwards is replaced by all stored records of that type. For example, a
     * response with only two hot entries yields those two hot banks plus every stored Bank.
     */
    private void parseBankResponse(Bundle bundle) {
        String method = bundle.getString("KEY_METHOD");
        String ubankListStr = bundle.getString("ubankList");
        if (!StringUtil.isNullOrEmpty(ubankListStr)) {
            MBSResponse response = getMBSResponse(ubankListStr);
            List<Map<String, String>> bankList;
            String tag_bankNo;
            String tag_bankName;
            if ("ts030301".equals(method)) {
                bankList = (List<Map<String, String>>) response.getData().get("bankList");
                tag_bankNo = "bankNo";
                tag_bankName = "bankName";
            } else {
                bankList = (List<Map<String, String>>) response.getData().get("ubankList");
                tag_bankNo = "ubankNo";
                tag_bankName = "ubankName";
            }
            // A missing or empty list leaves both fields null, which sends both to the
            // stored-record fallback below.
            if (!StringUtil.isNullOrEmpty(bankList)) {
                hotBanks = new ArrayList<>();
                banks = new ArrayList<>();
                for (Map<String, String> map : bankList) {
                    if ("1".equals(map.get("isHot"))) {
                        HotBank hotBank = new HotBank();
                        hotBank.setBankCode(map.get(tag_bankNo));
                        hotBank.setBankName(map.get(tag_bankName));
                        hotBanks.add(hotBank);
                    } else {
                        Bank bank = new Bank();
                        bank.setBankCode(map.get(tag_bankNo));
                        bank.setBankName(map.get(tag_bankName));
                        banks.add(bank);
                    }
                }
            }
        }
        if (StringUtil.isNullOrEmpty(hotBanks)) {
            hotBanks = BaseApplication.getContext().getmFinalDb().findAll(HotBank.class);
        }
        if (StringUtil.isNullOrEmpty(banks)) {
            banks = BaseApplication.getContext().getmFinalDb().findAll(Bank.class);
        }
    }

    /**
     * Appends without clearing, so hot rows keep their given order ahead of the pinyin-sorted
     * regular rows. Each call adds rows again.
     */
    private void fillSortList(List<HotBank> hotBanks, List<Bank> banks) {
        if (!StringUtil.isNullOrEmpty(hotBanks)) {
            List<SortModel> mSortModels = buildHotModels(hotBanks);
            sortModels.addAll(mSortModels);
        }
        if (!StringUtil.isNullOrEmpty(banks) && banks.size() > 0) {
            List<SortModel> mSortModels = buildBankModels(banks);
            Collections.sort(mSortModels, pinyinComparator);
            sortModels.addAll(mSortModels);
        }
    }

    /**
     * When part is R.id.repay_for_other_crcd, hot entries that isOwnBank accepts are left out.
     * Every kept hot row whose pinyin starts with a letter gets the same section label "热门银行", so
     * they form one group, and any other row gets "#".
     */
    private List<SortModel> buildHotModels(List<HotBank> hotBanks) {
        List<SortModel> mSortModels = new ArrayList<>();
        for (int i = 0; i < hotBanks.size(); i++) {
            HotBank hotBank = hotBanks.get(i);
            String code = hotBank.getBankCode();
            String name = hotBank.getBankName();
            String clearBankNo = hotBank.getClearBankNo();
            String clearBankName = hotBank.getClearBankName();
            if (part != R.id.repay_for_other_crcd || !isOwnBank(code, name, "", "")) {
                SortModel model = new SortModel();
                model.setHot(true);
                model.setCode(code);
                model.setName(name);
                model.setClearBankNo(clearBankNo);
                model.setClearBankName(clearBankName);
                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(name);
                // A null or empty pinyin gives "", which fails the [A-Z] match and so falls to
                // "#".
                String sortString = (pinyin != null && pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "");
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    model.setSortLetters("热门银行");
                } else {
                    model.setSortLetters("#");
                }
                mSortModels.add(model);
            }
        }
        return mSortModels;
    }

    /**
     * Keeps every entry. A name whose pinyin begins with "j" gets section "J", and one whose
     * pinyin begins with a digit or symbol gets "#".
     */
    private List<SortModel> buildBankModels(List<Bank> banks) {
        List<SortModel> mSortModels = new ArrayList<>();
        for (int i = 0; i < banks.size(); i++) {
            Bank bank = banks.get(i);
            String code = bank.getBankCode();
            String name = bank.getBankName();
            String clearBankNo = bank.getClearBankNo();
            String clearBankName = bank.getClearBankName();
            SortModel model = new SortModel();
            model.setHot(false);
            model.setCode(code);
            model.setName(name);
            model.setClearBankNo(clearBankNo);
            model.setClearBankName(clearBankName);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(name);
            String sortString = (pinyin != null && pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "");
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                model.setSortLetters(sortString.toUpperCase());
            } else {
                model.setSortLetters("#");
            }
            mSortModels.add(model);
        }
        return mSortModels;
    }

    /**
     * Wires the search button, the side-bar letter index and the adapter over sortModels.
     * sortAdapter must exist before the first side-bar touch reads it.
     */
    private void initViews() {
        //搜索框
        searchEditText = (ClearEditText) findViewById(R.id.et_search_bank_list);
        Button searhBtn = (Button) findViewById(R.id.banklist_searchBtn);
        searhBtn.setOnClickListener(searchClickListener);
        bankListView = (ListView) findViewById(R.id.lv_bank_list);
        //初始化屏幕中间用于显示字母的TextView
        TextView mDialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(mDialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that letter, so the list stays where it is.
                if (position != -1) {
                    bankListView.setSelection(position);
                }
            }
        });
        sortAdapter = new SortAdapter(mActivity, sortModels);
        bankListView.setAdapter(sortAdapter);
        bankListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 查询银行列表，并拆分为热门银行和全部银行
     */
    private void loadIbpsBanks() {
        // The dialog shown here is dismissed by the observer in onError or onComplete.
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        // saveBanks fills the fields inside the mapping step. onNext adds them to sortModels on the
        // main thread and refreshes the adapter, and onError leaves the list as it was.
        queryBanks((String) null).map(new Function<List<BankIbps>, List<Bank>>() {
            @Override
            public List<Bank> apply(List<BankIbps> bankIbps) {
                // Runs on the io thread because of subscribeOn. The fields written here are read
                // by onNext after observeOn moves delivery to the main thread.
                saveBanks(bankIbps);
                return banks;
            }

            // Every entry lands in banks, and hot ones also in hotBanks, so a hot bank yields two
            // rows. Both clearing-name setters receive the resolved bankName rather than the raw
            // clearBankName.
            private void saveBanks(List<BankIbps> bankIbps) {
                hotBanks = new ArrayList<>();
                banks = new ArrayList<>();
                for (BankIbps ibps : bankIbps) {
                    String bankCode = ibps.getBank_id();
                    String bankName = ibps.getBank_name();
                    String clearBankNo = ibps.getClear_bank_no();
                    String clearBankName = ibps.getClear_bank_name();
                    String isHot = ibps.getIs_hot();
                    // A non-empty clear_bank_name always wins. For bank_name "A" with
                    // clear_bank_name "", the name stays "A". With clear_bank_name "B", it becomes
                    // "B".
                    if (StringUtil.isNullOrEmpty(bankName)) bankName = clearBankName;
                    if (!StringUtil.isNullOrEmpty(clearBankName)) bankName = clearBankName;
                    if ("1".equals(isHot)) {
                        HotBank hotBank = new HotBank();
                        hotBank.setBankCode(bankCode);
                        hotBank.setBankName(bankName);
                        hotBank.setClearBankNo(clearBankNo);
                        hotBank.setClearBankName(bankName);
                        hotBanks.add(hotBank);
                    }
                    Bank bank = new Bank();
                    bank.setBankCode(bankCode);
                    bank.setBankName(bankName);
                    bank.setClearBankNo(clearBankNo);
                    bank.setClearBankName(bankName);
                    banks.add(bank);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createObserver());
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterBanks(String filterStr) {
        // For empty text, filterDateList becomes sortModels itself, so the sort below reorders
        // sortModels in place.
        List<SortModel> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sortModels;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sortModels) {
                // On the fromDb path hot entries are skipped, since each is also in the full list. A
                // name matches if it contains the text or its pinyin starts with it.
                if (sortModel.isHot() && fromDb) continue;
                String name = sortModel.getName();
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        //根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Replaces what the adapter shows. sortModels remains the source for the next search.
        sortAdapter.updateListView(filterDateList);
    }

    private Observer<List<Bank>> createObserver() {
        // onNext ignores its argument and reads the fields that saveBanks filled.
        return new Observer<List<Bank>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<Bank> o) {
                refreshList(o);
            }

            @Override
            public void onError(Throwable e) {
                // onNext does not dismiss the dialog, so both terminal events do.
                ProgressDialogHelper.getInstance().dismiss();
            }

            @Override
            public void onComplete() {
                ProgressDialogHelper.getInstance().dismiss();
            }

            public void refreshList(List<Bank> banks) {
                // The parameter shadows the field, so the outer fields are named explicitly.
                fillSortList(hotBanks, BankListFragment.this.banks);
                sortAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * The text is trimmed, so input of only spaces shows the full list.
     */
    private View.OnClickListener searchClickListener = new View
            .OnClickListener() {
        @Override
        public void onClick(View view) {
            String keywords = searchEditText.getText().toString().trim();
            //过滤
            filterBanks(keywords);
        }
    };

}
