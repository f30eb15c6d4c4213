/*
 * Binds a list of account maps to card views. Each map uses the keys "acctNo", "acctType" and
 * "acctAlias", and one empty map is appended so the last position becomes an add-card tile. Each
 * getView call finds the card's child views and stores them in shared fields. It then picks the
 * credit layout for acctType "9" or the debit layout otherwise, wires click handlers that pass the
 * row position to the registered listeners, and resets the balance to a placeholder. Only the row
 * at selectedPosition then gets its cached balance from HomePageFragment, written by
 * refreshSelectedItem. Show/hide state is kept in PrefsUtil, keyed by account number, and toggling
 * it rebinds every row.
 */
package com.tellanix.m.biz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.MBaseAdatper;
import com.tellanix.mbank.biz.home.HomePageFragment;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户卡片适配器
 *
 * @ClassName: AccountCardAdapter
 */
public class AccountCardAdapter extends MBaseAdatper {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Always holds the caller's accounts plus one trailing empty map added by withAddCardItem, so
     * getCount is at least 1 even for an empty input list.
     */
    private List<Map<String, String>> accounts = new ArrayList<>();

    /**
     * Any of these listeners may stay null, and every click handler checks before calling. The
     * AdapterView argument they receive is always null, and both position and id are the row
     * position.
     */
    private View.OnClickListener addCardListener;
    private AdapterView.OnItemClickListener settingListener;
    private AdapterView.OnItemClickListener creditDetailListener;
    private AdapterView.OnItemClickListener creditAliasListener;
    private AdapterView.OnItemClickListener debitDetailListener;
    private AdapterView.OnItemClickListener debitAliasListener;

    /**
     * Defaults to 0, so the first account gets its balance filled in before any
     * setSelectedPosition call. A value equal to the add-card index matches no card, because
     * getView returns early for that slot.
     */
    private int selectedPosition;

    /**
     * 构造函数
     */
    public AccountCardAdapter(Context context, List<Map<String, String>> listData) {
        this.context = context;
        // Copies the caller's items into a new list, so later changes to listData are not seen
        // until setAccounts is called.
        this.accounts = withAddCardItem(listData);
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Fills the selected card from the HomePageFragment caches. It writes into the view fields set
     * by the latest getView, so it must run right after that row is bound. A null acctType is
     * treated as debit. It is never reached for the add-card slot, because getView
     * returns before calling it.
     */
    private void refreshSelectedItem() {
        @SuppressWarnings("unchecked")
        Map<String, String> accInfo = (Map<String, String>) getItem(selectedPosition);
        String acctType = accInfo.get("acctType");
        String acctNo = accInfo.get("acctNo");
        // balanceCache and accountDetailCache are static maps on HomePageFragment keyed by account
        // number. A missing balance falls back to the placeholder through resetCreditBalance or
        // resetDebitBalance.
        String balance = HomePageFragment.balanceCache.get(acctNo);

        Map<String, Object> info = HomePageFragment.accountDetailCache.get(acctNo);
        if ("9".equals(acctType)) {
            if (balance == null) {
                resetCreditBalance(acctNo);
            } else {
                // The stored flag defaults to true. True writes the formatted balance and sets the
                // button to the hide label. False writes R.string.null_show in place of the amount
                // and sets the button to the show label.
                boolean statusShow = PrefsUtil.getBoolean2(context, acctNo, true);
                if (!statusShow) {
                    creditBalanceText.setText(R.string.null_show);
                    creditHideButton.setText(context.getResources().getString(R.string.show));
                } else {
                    creditBalanceText.setText(MTextSpanUtile.getSpannableString(balance));
                    creditHideButton.setText(context.getResources().getString(R.string.hide));
                }
            }
            // info is null when no details are cached for acctNo, and it is passed to
            // StringUtil.setAcctType as it is.
            StringUtil.setAcctType(cardTypeText, info);

        } else {
            balance = HomePageFragment.balanceCache.get(acctNo);
            if (balance == null) {
                resetDebitBalance(acctNo);
            } else {
                boolean statusShow = PrefsUtil.getBoolean2(context, acctNo, true);
                if (!statusShow) {
                    debitBalanceText.setText(R.string.null_show);
                    debitHideButton.setText(context.getResources().getString(R.string.show));
                } else {
                    debitBalanceText.setText(MTextSpanUtile.getSpannableString(balance));
                    debitHideButton.setText(context.getResources().getString(R.string.hide));
                }
            }

            StringUtil.setAcctType(cardTypeText, info);
        }
    }

    /**
     * Returns a fresh ArrayList of all given items followed by one empty HashMap. For example, two
     * accounts give a list of size 3 whose index 2 is the add-card slot.
     */
    private static final List<Map<String, String>> withAddCardItem(List<Map<String, String>> list) {
        List<Map<String, String>> ret = new ArrayList<>();
        ret.addAll(list);
        ret.add(new HashMap<String, String>());
        return ret;
    }

    /**
     * View references from the most recently bound card row. Each getView overwrites them, so they
     * refer to that row only until the next bind.
     */
    private TextView aliasText;
    private TextView cardNumText;
    private TextView cardTypeText;
    private TextView debitBalanceText;

    private Button debitHideButton;
    private View limitLayout;
    private TextView creditBalanceText;
    private Button detailButton;
    private Button settingButton;
    private View creditView;
    private View debitView;
    private Button creditHideButton;
    private ImageView aliasIcon;

    /**
     * Puts the balance_null placeholder in the debit balance text and sets the toggle label from
     * the stored per-account flag, read with a default of true: true gives the hide label, false
     * gives the show label. getView calls it for every debit card, so a recycled row starts from
     * the placeholder before refreshSelectedItem may write a real amount.
     */
    private void resetDebitBalance(String acctNo) {
        debitBalanceText.setText(R.string.balance_null);
        if (PrefsUtil.getBoolean2(context, acctNo, true)) {
            debitHideButton.setText(context.getResources().getString(R.string.hide));
        } else {
            debitHideButton.setText(context.getResources().getString(R.string.show));
        }
    }

    /**
     * Credit counterpart of resetDebitBalance. It writes to the available-limit text and the
     * credit toggle button.
     */
    private void resetCreditBalance(String acctNo) {
        creditBalanceText.setText(R.string.balance_null);
        if (PrefsUtil.getBoolean2(context, acctNo, true)) {
            creditHideButton.setText(context.getResources().getString(R.string.hide));
        } else {
            creditHideButton.setText(context.getResources().getString(R.string.show));
        }
    }

    /**
     * 修改选中项
     *
     * @param selectedPosition 选中项position
     */
    public void setSelectedPosition(int selectedPosition) {
        // Rebinds all rows, so the previously selected card drops back to the placeholder and the
        // new one gets its cached balance.
        this.selectedPosition = selectedPosition;
        super.notifyDataSetChanged();
    }

    /**
     * 设置添加卡监听
     *
     * @param addCardListener 监听器
     */
    public void setAddCardListener(View.OnClickListener addCardListener) {
        this.addCardListener = addCardListener;
    }

    /**
     * 设置借记卡的账户详情监听
     *
     * @param debitDetailListener 监听器
     */
    public void setDebitDetailListener(AdapterView.OnItemClickListener debitDetailListener) {
        this.debitDetailListener = debitDetailListener;
    }

    /**
     * 控制卡片余额的显示和隐藏
     *
     * @param account
     */
    public void toggleBalanceVisibility(String account) {
        // Flips the stored flag for this account and rebinds every row to show the change. An
        // absent flag counts as true, so the first toggle stores false.
        boolean status = PrefsUtil.getBoolean2(context, account, true);
        PrefsUtil.putBoolean(context, account, !status);
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param accounts 数据
     */
    public void setAccounts(List<Map<String, String>> accounts) {
        // Wraps the new list the same way the constructor does, which keeps the trailing add-card
        // slot.
        this.accounts = withAddCardItem(accounts);
        this.notifyDataSetChanged();
    }

    /**
     * 设置贷记卡的账户详情监听
     *
     * @param creditDetailListener
     */
    public void setCreditDetailListener(AdapterView.OnItemClickListener creditDetailListener) {
        this.creditDetailListener = creditDetailListener;
    }

    /**
     * 设置贷记卡的别名监听
     *
     * @param creditAliasListener
     */
    public void setCreditAliasListener(AdapterView.OnItemClickListener creditAliasListener) {
        this.creditAliasListener = creditAliasListener;
    }

    /**
     * 设置借记卡的别名监听
     *
     * @param debitAliasListener
     */
    public void setDebitAliasListener(AdapterView.OnItemClickListener debitAliasListener) {
        this.debitAliasListener = debitAliasListener;
    }

    /**
     * 设置设置按钮的监听
     *
     * @param settingListener 监听器
     */
    public void setSettingListener(AdapterView.OnItemClickListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override
    public int getCount() {
        // Includes the add-card slot, so the count is the number of accounts plus one.
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // For the last position this returns the empty add-card map.
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The view is inflated without a parent, so the card layout params are set here once. A
        // recycled view keeps the params it already has.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_account_card_item, null);
            // XXX 只在这里设置一次宽度即可
            convertView.setLayoutParams(Util.getCardLayoutParams());
        }
        // The last position is the add-card slot. It inflates a separate layout each time and
        // returns it without touching convertView or the shared fields, so refreshSelectedItem
        // never runs for it. For example, with 2 accounts, position 2 matches because 2 + 1 == 3.
        if (position + 1 == accounts.size()) {
            View addCardView = inflater.inflate(R.layout.home_add_bank_card_view, null);
            addCardView.setLayoutParams(Util.getCardLayoutParams());
            TextView addCardBtn = (TextView) addCardView.findViewById(R.id.addcard_tv);
            addCardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addCardListener != null) {
                        addCardListener.onClick(v);
                    }
                }
            });
            return addCardView;
        }
        aliasText = (TextView) convertView.findViewById(R.id.tv_acctAlias_card_item);
        cardNumText = (TextView) convertView.findViewById(R.id.tv_card_num_acc);
        cardTypeText = (TextView) convertView.findViewById(R.id.tv_card_type);
        debitBalanceText = (TextView) convertView.findViewById(R.id.tv_balance_acc);
        debitHideButton = (Button) convertView.findViewById(R.id.btn_hide_acc_info);
        creditHideButton = (Button) convertView.findViewById(R.id.btn_hide_crcd_acc_info);

        creditView = convertView.findViewById(R.id.crcd_iterm_view);
        debitView = convertView.findViewById(R.id.jiejika_iterm_view);

        limitLayout = convertView.findViewById(R.id.ll_avaliable_limit);
        creditBalanceText = (TextView) convertView.findViewById(R.id.tv_avaliable_limit);

        Map<String, String> accInfo = accounts.get(position);
        final String acctNo = accInfo.get("acctNo");
        cardNumText.setText(StringUtil.forSpaceforSpecial(acctNo));
        final String acctType = accInfo.get("acctType");
        // When no alias is set, the label falls back to the credit or debit default string, chosen
        // by acctType.
        if (StringUtil.isNull(accInfo.get("acctAlias"))) {
            if (acctType != null && acctType.equals("9")) {
                aliasText.setText(R.string.crcd_acc);
            } else {
                aliasText.setText(R.string.debit_acc);
            }
        } else {
            aliasText.setText(accInfo.get("acctAlias"));
        }

        detailButton = (Button) convertView.findViewById(R.id.btn_acc_detail_card_item);
        settingButton = (Button) convertView.findViewById(R.id.btn_setting_acc_card_item);

        aliasIcon = (ImageView) convertView.findViewById(R.id.alias_iv);

        aliasIcon.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingListener != null) {
                    settingListener.onItemClick(null, v, position, position);
                }
            }
        });

        // Credit and debit cards share one inflated layout. Both branches set every visibility
        // explicitly because a recycled view may last have shown the other card type.
        if (acctType != null && acctType.equals("9")) { // 贷记卡 type = 9
            creditView.setVisibility(View.VISIBLE);
            debitView.setVisibility(View.GONE);
            debitHideButton.setVisibility(View.GONE);
            limitLayout.setVisibility(View.VISIBLE);
            creditHideButton.setVisibility(View.VISIBLE);

            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (creditDetailListener != null) {
                        creditDetailListener.onItemClick(null, v, position, position);
                    }
                }
            });

            aliasIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (creditAliasListener != null) {
                        creditAliasListener.onItemClick(null, v, position, position);
                    }
                }
            });

            // The credit handler looks up the account number by position at click time. The debit
            // handler below uses the acctNo captured at bind time. Both end in
            // toggleBalanceVisibility.
            creditHideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> acct = accounts.get(position);
                    String acctNo = acct.get("acctNo");
                    toggleBalanceVisibility(acctNo);
                }
            });

            resetCreditBalance(acctNo);
        } else {
            creditView.setVisibility(View.GONE);
            debitView.setVisibility(View.VISIBLE);
            debitHideButton.setVisibility(View.VISIBLE);
            limitLayout.setVisibility(View.GONE);
            creditHideButton.setVisibility(View.GONE);
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (debitDetailListener != null) {
                        debitDetailListener.onItemClick(null, v, position, position);
                    }
                }
            });

            aliasIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (debitAliasListener != null) {
                        debitAliasListener.onItemClick(null, v, position, position);
                    }
                }
            });

            debitHideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBalanceVisibility(acctNo);
                }
            });

            resetDebitBalance(acctNo);
        }

        // Runs last, after the placeholder reset, so the shared fields still point at this row's
        // views when the cached balance is written.
        if (selectedPosition == position) {
            refreshSelectedItem();
        }
        return convertView;
    }

}
