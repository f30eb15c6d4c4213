/*
 * Builds and shows the home screen's dialogs: the welcome card shown after login, the prompt to
 * set a default account, and the form for editing an account alias. showWelcomeDialog reads the
 * login response held by SellingBankInfo and sends a first login to ObligateHeadFragment.
 * Otherwise createWelcomeDialog picks a plain or a full layout, binds the mobile pay, finance,
 * shield and notice sections on the full one, and then the portrait and login text on both.
 * Closing the welcome card leads to showDefaultAccDialog. bindPortrait writes the chosen custImg
 * back into SellingBankInfo's data, and its refresh link reloads the photo through loadWelcomeData
 * into the same dialog view.
 */
package com.tellanix.mbank.biz.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.bitmap.BitmapTools;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.mobilepay.MpayController;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetDefaultAccFragment;
import com.tellanix.m.biz.safecenter.editobligate.ObligateHeadFragment;
import com.tellanix.mobile.biz.shield.ShieldState;
import com.tellanix.m.biz.shield.fast.ShieldFastPinFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.RoundAngleImageView;

import java.util.Map;

/**
 * 首页弹窗集合.包括：欢迎弹窗，修改默认卡|修改别名弹窗
 */
public class HomeDialogs {

    /**
     * Returns the alias form without showing it, so the caller must display it. The current alias
     * comes from acctAlias and the account from acctNo. Confirm validates the trimmed input and,
     * only if it passes, dismisses the dialog and forwards the click to listener. The listener
     * receives the confirm button, not the text, so the typed alias has to be read from the
     * returned view.
     */
    public static View createModifyAliasDialog(final BaseActivity activity, Map<String, String> responseData,
            final View.OnClickListener listener) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.modify_alias_dialog, null);
        TextView title = (TextView) dialogView.findViewById(R.id.fail_title_tv);
        final String alias_ = responseData.get("acctAlias");
        TextView alias_tv = (TextView) dialogView.findViewById(R.id.tv_alias);
        alias_tv.setText(alias_);
        String acctNo = responseData.get("acctNo");
        Button confirm = (Button) dialogView.findViewById(R.id.confirm_btn);
        Button cancel_btn = (Button) dialogView.findViewById(R.id.consern_btn);
        final MCombinEditText alias_edt = (MCombinEditText) dialogView.findViewById(R.id.alias_edt);
        alias_edt.setHint(activity.getString(R.string.edit_alias_inputcard_alias));
        alias_edt.setMyInputType(MCombinEditText.MInputType.ALIAS);
        View.OnClickListener main = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Both buttons share this listener, so the button's view id decides between
                // cancelling and confirming.
                switch (arg0.getId()) {
                case R.id.consern_btn:// 取 消
                    DialogManager.getInstance().dismiss();
                    break;
                case R.id.confirm_btn:
                    // 文本框中没有原始别名
                    String plainstring_edt = alias_edt.getText().trim();

                    // The rule pairs the field label, the typed value, the rule key "alias" and
                    // the error text. When validate returns false, nothing below runs, so the
                    // dialog stays open for the user to correct the input.
                    InputRule acc_alias = new InputRule(activity.getString(R.string.acc_alias), plainstring_edt,
                            "alias", activity.getString(R.string.input_error));

                    if (RegexValidator.validate(activity, acc_alias)) {
                        DialogManager.getInstance().dismiss();
                        // A null listener is allowed: the dialog then just closes on valid input.
                        if (listener != null) {
                            listener.onClick(arg0);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };

        TextView acc = (TextView) dialogView.findViewById(R.id.acc_tv);
        title.setText(activity.getString(R.string.edit_alias_title));
        acc.setText(StringUtil.forSpacefor(acctNo));
        confirm.setOnClickListener(main);
        cancel_btn.setOnClickListener(main);

        return dialogView;
    }

    /**
     * requestCode is used only by the shield entry of the full welcome layout; the first-login
     * path and the default-account prompt use fixed request codes.
     */
    public static void showWelcomeDialog(final BaseActivity activity, final BizFragment fragment, final int requestCode) {

        final Map<String, Object> responseData = SellingBankInfo.getInstance().getResponseData();

        // A first login (times equal to "1") opens ObligateHeadFragment with part 1 under request
        // code REQUESTCOD_OBLIGATEMSG instead of the welcome dialog. No welcome or default-account
        // dialog is shown on that path.
        if (isFirstLogin(responseData)) {
            Bundle bundle = new Bundle();
            bundle.putInt("part", 1);
            ObligateHeadFragment obligateHeadFragment = new ObligateHeadFragment();
            obligateHeadFragment.setArguments(bundle);
            activity.addFragmentForResult(obligateHeadFragment, BizFragment.REQUESTCOD_OBLIGATEMSG);
            return;
        }

        // The welcome view is shown through DialogManager; the default-account check waits until
        // the user closes it.
        View dialogView = createWelcomeDialog(activity, fragment, responseData, requestCode);
        DialogManager.getInstance().showView(activity, dialogView);
    }

    /**
     * Both layouts must contain the portrait, name, obligate, login-message and close views, since
     * those are looked up on either path; only the full layout is searched for the entry and
     * notice views.
     */
    private static View createWelcomeDialog(final BaseActivity activity, final BizFragment fragment,
            final Map<String, Object> responseData, final int requestCode) {
        View dialogView;

        // The plain layout is picked when no section would appear. For example, a response with
        // productCode "P1" and nothing else makes isPlainWelcome false, so the full layout is used
        // and bindFinance shows the finance row.
        if (isPlainWelcome(activity, responseData)) {
            dialogView = LayoutInflater.from(activity).inflate(R.layout.mbank_welcome_dialog0, null);
        } else {
            dialogView = LayoutInflater.from(activity).inflate(R.layout.mbank_welcome_dialog, null);

            //    手机银行 special 入口
            bindMobilePay(responseData, fragment, dialogView);

            //    理财  special 入口
            bindFinance(responseData, fragment, dialogView);

            //    手机盾 special 入口
            addShieldEntry(activity, fragment, dialogView, requestCode);

            //    特殊通知
            showNoticeText(responseData, dialogView);

        }

        //用户照片
        bindPortrait(activity, fragment, responseData, dialogView);

        //用户登录信息
        fillLoginInfo(activity, responseData, dialogView);

        //点击关闭欢迎页面
        dialogView.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogManager.getInstance().dismiss();
                // Dismissing first and then calling showDefaultAccDialog lets the prompt follow
                // the closed card. The entry rows dismiss without this call, so the
                // default-account prompt only follows the close button.
                showDefaultAccDialog(responseData, activity);
            }
        });

        return dialogView;
    }

    /**
     * 绑定手机银行
     */
    private static void bindMobilePay(final Map<String, Object> responseData, final BizFragment fragment, final View dialogView) {
        // The mobile pay row stays hidden unless custMobileRegister is non-empty; its value is
        // shown through string concatenation and a click hands over to MpayController with the
        // host fragment.
        final Object custMobileRegister = responseData.get("custMobileRegister");

        if (!StringUtil.isNullOrEmpty(custMobileRegister)) {
            TextView tv_welcome_mpay = (TextView) dialogView.findViewById(R.id.tv_welcome_mpay);
            tv_welcome_mpay.setText("" + custMobileRegister);
            View ll_welcome_mpay = dialogView.findViewById(R.id.ll_welcome_mpay);
            ll_welcome_mpay.setVisibility(View.VISIBLE);
            ll_welcome_mpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismiss();
                    MpayController mpayController = new MpayController(fragment);
                    mpayController.requestBindInfo(null);
                }
            });
        }
    }



    /**
     * 欢迎界面的图标入口显示 处理情况
     */
    private static boolean isPlainWelcome(final BaseActivity activity, final Map<String, Object> responseData) {
        // The five tests mirror the conditions that bindMobilePay, bindFinance, addShieldEntry and
        // showNoticeText use to make their sections visible, so a false result means the full
        // layout has at least one of them to show.
        final Object custMobileRegister = responseData.get("custMobileRegister");
        final Object reservaTionCode = responseData.get("reservaTionCode");
        final Object productCode = responseData.get("productCode");
        boolean isShieldBound = ShieldState.getInstance().isShieldBoundToDevice(activity);
        final Object dealFlag = responseData.get("dealFlag");
        return StringUtil.isNullOrEmpty(custMobileRegister) && StringUtil.isNullOrEmpty(reservaTionCode)
                && StringUtil.isNullOrEmpty(productCode) && !isShieldBound && !"1".equals(dealFlag);
    }

    /**
     * Only a null or absent acctNo counts as missing; an empty string counts as present.
     */
    public static boolean isAccNoMissing(Map<String, Object> responseData) {
        return responseData.get("acctNo") == null;
    }

    /**
     * The close button only dismisses. Confirm dismisses and then opens SetDefaultAccFragment from
     * the activity.
     */
    private static View createDefaultAccDialog(final BaseActivity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.home_moren_acc_dialog, null);

        Button btn_close = (Button) dialogView.findViewById(R.id.btn_close_moren_acc_dialog);

        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
            }
        });

        dialogView.findViewById(R.id.btn_confirm_wel_dialog)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DialogManager.getInstance().dismiss();
                        SetDefaultAccFragment setDefaultAccFragment = new SetDefaultAccFragment();
                        // REQUESTCOD_DEFAULTACC identifies the result of setting the default account.
                        activity.addFragmentForResult(setDefaultAccFragment, BizFragment.REQUESTCOD_DEFAULTACC);
                    }
                });
        return dialogView;
    }

    /**
     * Concatenating with "" turns the value into text, so both the Integer 1 and the String "1"
     * match, while a missing value becomes "null" and does not.
     */
    private static boolean isFirstLogin(Map<String, Object> responseData) {
        return "1".equals("" + responseData.get("times"));
    }

    /**
     * Shows a progress dialog and requests ts050205 with no parameters. On success the portrait is
     * rebound into the dialogView already on screen, and failure handling is delegated to the
     * fragment.
     */
    private static void loadWelcomeData(final BaseActivity activity, final BaseFragment fragment, final View dialogView) {
        ProgressDialogHelper.getInstance().show(activity);
        HttpManager.requestMBSServer(null, "ts050205", new HttpCallBackCommon() {
            @Override
            public boolean beforeRequest(Map<String, String> params, String requestBankInterface, String... extendInfos) {
                return false;
            }

            @Override
            public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
                // The fragment's pre-filter decides; when it returns true, the current
                // DialogManager dialog is dismissed as well.
                boolean httpCallBackPreFilter = fragment.httpCallBackPreFilter(response, requestBankInterface, extendInfos);
                if (httpCallBackPreFilter) {
                    DialogManager.getInstance().dismiss();
                }
                return httpCallBackPreFilter;
            }

            @Override
            public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
                ProgressDialogHelper.getInstance().dismiss();
                Map<String, Object> responseData = response.getData();
                // The new response goes through bindPortrait again. If custImg is still "-1", the
                // refresh link stays visible and an error dialog with the photo title and message
                // is shown.
                bindPortrait(activity, fragment, responseData, dialogView);
                Object custImg = responseData.get("custImg");
                if ("-1".equals("" + custImg)) {
                    DialogManager.getInstance().showErrorDialog(activity,
                            activity.getString(R.string.str_photo_title),
                            activity.getString(R.string.str_photo_msg), null, null);
                }

                return true;
            }

            @Override
            public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
                return fragment.doFailure(errCode, requestBankInterface, extendInfos);
            }
        });
    }

    /**
     * A custImg of "-1" shows the refresh link and the default avatar. Any other value, including
     * a missing one, which becomes "null", is passed to Util.getHeadPhoto. On success the bitmap
     * is shown and custImg becomes its bitmap2String form; otherwise the avatar is shown and the
     * raw text is kept.
     */
    private static void bindPortrait(final BaseActivity activity, final BaseFragment fragment, final Map<String, Object> responseData, final View dialogView) {
        RoundAngleImageView iv_portarait_wel_dialog = (RoundAngleImageView) dialogView.findViewById(R.id.iv_portarait_wel_dialog);
        TextView iv_portarait_fresh_tv = (TextView) dialogView.findViewById(R.id.iv_portarait_fresh_tv);

        String custImg = "" + responseData.get("custImg");
        if ("-1".equals(custImg)) {
            iv_portarait_fresh_tv.setVisibility(View.VISIBLE);
            iv_portarait_fresh_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWelcomeData(activity, fragment, dialogView);
                }

            });
            iv_portarait_wel_dialog.setImageResource(R.drawable.avatar);
        } else {
            iv_portarait_fresh_tv.setVisibility(View.GONE);
            Bitmap headPhotoBitmap = Util.getHeadPhoto(activity, responseData, true);
            if (headPhotoBitmap != null) {
                iv_portarait_wel_dialog.setImageBitmap(headPhotoBitmap);
                custImg = BitmapTools.bitmap2String(headPhotoBitmap);
            } else {
                iv_portarait_wel_dialog.setImageResource(R.drawable.avatar);
            }
        }

        // The write goes to SellingBankInfo's data even when responseData came from the ts050205
        // reply, so later readers of the login info see the custImg chosen above.
        Map<String, Object> loginInfo_ = SellingBankInfo.getInstance().getResponseData();

        loginInfo_.put("custImg", custImg);
        activity.setLoginInfo(loginInfo_);
    }

    private static void fillLoginInfo(final BaseActivity activity, final Map<String, Object> responseData, final View dialogView) {
        // The casts require custName, awoken, loginTime and cityName to be String or absent; any
        // other type throws ClassCastException here.
        String custName = (String) responseData.get("custName");
        TextView tv_welcome_name = (TextView) dialogView.findViewById(R.id.tv_name_wel_dialog);
        tv_welcome_name.setText(activity.getString(R.string.zunjingde, custName));

        String awoken = (String) responseData.get("awoken");
        TextView tv_obligate_name = (TextView) dialogView.findViewById(R.id.tv_obligate_wel_dialog);
        tv_obligate_name.setText(awoken);

        String loginTime_ = (String) responseData.get("loginTime");
        String cityName_ = (String) responseData.get("cityName");
        String lastLoginLabel = activity.getString(R.string.mbank_last_login);
        // An unparsable time and an empty city both become "--". With neither, the line reads the
        // last-login label followed by "-- | --".
        if(DataUtil.changeShowFormateWithTime(loginTime_) == null){
            loginTime_ = "--";
        }else {
            loginTime_ = DataUtil.changeShowFormateWithTime(loginTime_);
        }
        if (StringUtil.isNullOrEmpty(cityName_)) {
            cityName_ = "--";
        }

        String loginMsg = new StringBuffer()
                .append(lastLoginLabel).append(loginTime_).append(" | ").append(cityName_).toString();

        TextView tv_loginMsg_wel_dialog = (TextView) dialogView.findViewById(R.id.tv_loginMsg_wel_dialog);
        tv_loginMsg_wel_dialog.setText(loginMsg);
    }

    private static void bindFinance(final Map<String, Object> responseData, final BizFragment fragment,
            final View dialogView) {
        // Both finance texts are set even when the row stays hidden, so absent values become the
        // text "null" in a hidden row.
        final Object reservaTionCode = responseData.get("reservaTionCode");
        final Object productCode = responseData.get("productCode");
        final Object custFinanceProduct = responseData.get("custFinanceProduct");
        final Object custProductYield = responseData.get("custProductYield");
        // All four finance values are logged under the tag "loginabc" before binding.
        LogUtils.info("loginabc",
                "reservaTionCode==" + reservaTionCode + "\nproductCode==" + productCode
                        + "\ncustFinanceProduct==" + custFinanceProduct + "\ncustProductYield==" + custProductYield);
        TextView tv_welcome_finance1 = (TextView) dialogView.findViewById(R.id.tv_welcome_finance1);
        TextView tv_welcome_finance2 = (TextView) dialogView.findViewById(R.id.tv_welcome_finance2);
        tv_welcome_finance1.setText("" + custFinanceProduct);
        tv_welcome_finance2.setText("" + custProductYield);

        View ll_welcome_finance = dialogView.findViewById(R.id.ll_welcome_finance);
        // A reservation code takes precedence: when both codes are present, the click requests by
        // reservation and productCode is ignored.
        if (!StringUtil.isNullOrEmpty(reservaTionCode)) {
            ll_welcome_finance.setVisibility(View.VISIBLE);
            ll_welcome_finance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismiss();
                    FinancingController financingController = new FinancingController(fragment);
                    financingController.requestProductByReservation("" + reservaTionCode);
                }
            });
        } else if (!StringUtil.isNullOrEmpty(productCode)) {
            ll_welcome_finance.setVisibility(View.VISIBLE);
            ll_welcome_finance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismiss();
                    FinancingController financingController = new FinancingController(fragment);
                    financingController.requestProductInfo("" + productCode);
                }
            });
        }
    }

    /**
     * The shield row appears only when ShieldState reports a shield bound to this device, the same
     * test isPlainWelcome uses.
     */
    private static void addShieldEntry(final BaseActivity activity, final BizFragment fragment, final View dialogView, final int requestCode) {
        if (ShieldState.getInstance().isShieldBoundToDevice(activity)) {
            final View ll_welcome_shield = dialogView.findViewById(R.id.ll_welcome_shield);
            ll_welcome_shield.setVisibility(View.VISIBLE);
            ll_welcome_shield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismiss();
                    ShieldFastPinFragment shieldFastPinFragment = new ShieldFastPinFragment();
                    // Unlike the fixed codes REQUESTCOD_OBLIGATEMSG and REQUESTCOD_DEFAULTACC started
                    // from the activity, this entry starts from the fragment, using the caller's
                    // requestCode.
                    fragment.addFragmentForResult(shieldFastPinFragment, requestCode);
                }
            });
        }
    }

    /**
     * The notice appears only when dealFlag is "1". An empty noticeMsg leaves the text defined in
     * the layout in place.
     */
    private static void showNoticeText( final Map<String, Object> responseData, final View dialogView) {
        String dealFlag = (String) responseData.get("dealFlag");
        String noticeMsg = (String) responseData.get("noticeMsg");
        if ("1".equals(dealFlag)) {
            TextView tv_welcome_notice = (TextView) dialogView.findViewById(R.id.tv_welcome_notice);
            tv_welcome_notice.setVisibility(View.VISIBLE);
            if (!StringUtil.isNullOrEmpty(noticeMsg)) {
                tv_welcome_notice.setText(noticeMsg);
            }
        }
    }

    /**
     * Returns early when acctNo is present, so the prompt is shown only to users without an acctNo
     * in the response.
     */
    public static void showDefaultAccDialog(final Map<String, Object> responseData,final BaseActivity activity) {
        if (!isAccNoMissing(responseData)) {
            return;
        }
        View dialogView = createDefaultAccDialog(activity);
        DialogManager.getInstance().showView(activity, dialogView);
    }
}
