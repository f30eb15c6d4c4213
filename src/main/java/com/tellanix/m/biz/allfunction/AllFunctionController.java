/*
 * Routes taps on function-menu entries to the screens and server requests behind them.
 * onFunctionClick first decides whether the user must log in; otherwise dispatchFunction checks
 * the entry's on/off flag and its H5 and external URLs, then maps the entry ID through one large
 * switch to an open or request helper. The helpers push a fragment onto the owning BizFragment,
 * start an activity, or hand off to another controller that sends a request. Token-based entries
 * call getToken with this controller as the listener, and doSucess turns the returned flag into
 * the page to open. State shared across calls lives outside the class: BaseApplication.isLogin,
 * the SellingBankInfo singleton and the owning fragment's card fields.
 */
package com.tellanix.m.biz.allfunction;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.constant.DefaultIndex;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.acc.DelAccFragment;
import com.tellanix.m.biz.acc.debit.DebitListFragment;
import com.tellanix.m.biz.acc.myacct.MyAcctFragment;
import com.tellanix.m.biz.advice.AdviceDetailFragment;
import com.tellanix.m.biz.advice.AdviceNewFragment;
import com.tellanix.m.biz.assetanalysis.AssetPageController;
import com.tellanix.m.biz.charge.ChargeHomeFragment;
import com.tellanix.m.biz.crcd.CrcdStageController;
import com.tellanix.m.biz.crcd.activate.CrcdActivateFragment;
import com.tellanix.m.biz.deposit.DepositTransferFragment;
import com.tellanix.m.biz.electronic.EleReceiptVerifyFragment;
import com.tellanix.m.biz.electronic.ElectronicReceiptController;
import com.tellanix.m.biz.financing.FinancingController;
import com.tellanix.m.biz.financing.invest.FinanceHomeFragment;
import com.tellanix.m.biz.financing.invest.FinanceInvestFragment;
import com.tellanix.m.biz.fingerprint.FingerprintSetFragment;
import com.tellanix.m.biz.fund.acct.FundAcctController;
import com.tellanix.m.biz.fund.bankacct.BankAcctRequester;
import com.tellanix.m.biz.fund.home.FundHomeFragment;
import com.tellanix.m.biz.fund.invest.FundInvestController;
import com.tellanix.m.biz.fund.market.FundMarketController;
import com.tellanix.m.biz.fund.product.FundProductController;
import com.tellanix.m.biz.fund.sign.FundSignController;
import com.tellanix.m.biz.fund.trade.FundTradeRequester;
import com.tellanix.m.biz.gestruepwd.GestruePwdSetFragment;
import com.tellanix.m.biz.hce.HceHelper;
import com.tellanix.m.biz.home2.HomeLoanFragment;
import com.tellanix.m.biz.home2.me.HomeContactUsFragment;
import com.tellanix.m.biz.html.WebShareActivity;
import com.tellanix.m.biz.infopri.InfoPriPageController;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.login.SellingBankFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.loan.LoanPageController;
import com.tellanix.m.biz.mobilepay.MpayController;
import com.tellanix.m.biz.net.form.FormPageController;
import com.tellanix.m.biz.nfc.NFCHomeActivity;
import com.tellanix.m.biz.nocard.NoCardBookInputFragment;
import com.tellanix.m.biz.nocard.NoCardController;
import com.tellanix.m.biz.notifydeposit.NDRequestController;
import com.tellanix.app.biz.ordertransfer.OrderTransferController;
import com.tellanix.m.biz.party.PartyController;
import com.tellanix.m.biz.qrcode.ScanQrController;
import com.tellanix.m.biz.qrcode.acctmanage.AcctListFragment;
import com.tellanix.m.biz.qrcode.scanconsumeqr.ScanQrPayFragment;
import com.tellanix.m.biz.qrcode.scanhome.ScanSafeFragment;
import com.tellanix.m.biz.qrcode.scanpayqr.ScanQrReceiveFragment;
import com.tellanix.m.biz.safecenter.accmanager.AccMissingManagerFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetDefaultAccFragment;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetLimitSumController;
import com.tellanix.m.biz.safecenter.addcard.AddNewCardFragment;
import com.tellanix.m.biz.safecenter.cancel.CancelFragment;
import com.tellanix.m.biz.safecenter.editobligate.ObligateHeadFragment;
import com.tellanix.m.biz.safecenter.editobligate.ObligateMsgFragment;
import com.tellanix.m.biz.safecenter.editpass.EditLoginPwdFragment;
import com.tellanix.m.biz.safecenter.fragment.AboutFragment;
import com.tellanix.m.biz.shake.ShakeHomeFrament;
import com.tellanix.mobile.biz.shield.ShieldHomeFragment;
import com.tellanix.m.biz.superbank.SBTransferController;
import com.tellanix.m.biz.traffic.TrafficHomeFragment;
import com.tellanix.m.biz.tran.AppSession;
import com.tellanix.m.biz.tran.PayeeBookFragment;
import com.tellanix.m.biz.tran.TranManageFragment;
import com.tellanix.m.biz.trans.TranHomeFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.Util;
import com.google.zxing.qrscan.Fragment.QrScanFragment;

import java.util.List;
import java.util.Map;

/**
 * Instances are tied to one BizFragment. Every page is opened on top of that fragment, or on the
 * activity in a few cases. Token and contact requests report back to this object through doSucess.
 */
public class AllFunctionController extends BasePageController {
    /**
     * Kept with its BizFragment type, in addition to what the superclass stores. The helpers below
     * need its addFragment, getToken, startWebViewFragment, requestForContacts and card fields.
     */
    private final BizFragment fragment;

    public AllFunctionController(BizFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }
    /**
     * Opens the full function list for result with request code 101, the same code used for the
     * login page and the fund and finance home pages.
     */
    public static void openAllFunction(BizFragment fragment) {
        fragment.addFragmentForResult(new AllFunctionFragment(),101);
    }
    /**
     * Looks up the top-level entry whose ID equals parentId in the application's cached function
     * list and returns that entry's children. The loop does not stop at a match, so if several
     * entries share the ID, the last one's children are returned. Returns null when nothing
     * matches.
     */
    public static List<FunctionItem> getSubFunctions(Activity activity, String parentId){
        List<FunctionItem> functions = ((BaseApplication) activity.getApplication()).getListAllFun();
        List<FunctionItem> funItems = null;
        for (int i = 0; i < functions.size(); i++) {
            if (parentId.equals(functions.get(i).getId())) {
                funItems = functions.get(i).getChildren();
            }
        }

        if (funItems != null) {
            // Marks each child as level 2 in place. The list returned is the parent's own child
            // list, so the mark stays on the cached entries.
            for (int i = 0; i < funItems.size(); i++) {
                funItems.get(i).setLevel(2);
            }
        }
        return funItems;
    }

    public void onFunctionClick(FunctionItem item, int position, boolean isRecomm) {
        // Login is needed when the entry's login field is "1" and nobody is logged in. Any other
        // value, null included, counts as no login requirement.
        boolean login = "1".equals(item.getLogin()) && !BaseApplication.isLogin;
        String id = item.getId();
        // Absent from codeFlags means null, which the next line treats as false. Only an explicit
        // true entry forces login on the safe-code path.
        Boolean isNeedSafecode = FunctionConfig.codeFlags.get(id);
        boolean safecode = isNeedSafecode!=null&&isNeedSafecode&&!BaseApplication.isLogin;
        // Either condition sends the user to login with request code 101. The function itself is
        // not run now, so the user has to tap it again after logging in.
        if(login||safecode) {
            LoginFragment.startLogin(fragment, 101);
        } else {
            dispatchFunction(item, position, isRecomm);
        }

    }

    /**
     * The title argument is not used. The URL is ApiConfig.baseUrl, then "h5/", then the page
     * name, then fixed device and platform query parameters. For example, "orderRecordList.html"
     * becomes baseUrl + "h5/orderRecordList.html" followed by that query string.
     */
    public void openH5Page(String title, String url) {
        String concatURL = ApiConfig.baseUrl;
        fragment.startHybridFragment(concatURL + "h5/" + url + "?device=app&platform=android");
    }
    /**
     * 启动外部应用，失败时弹出下载提示
     */
    public void openBankApp(boolean isTransient,boolean isBind) {
        // isTransient picks which of the two fixed pages is passed to the other app under the
        // "url" extra. E0300 calls with true and E0400 with false.
        String url = "http://www.bank.example/wap/sjsdxyd.html";
        if (!isTransient){
            url ="http://www.bank.example/wap/sjxysdv.html";
        }
        PackageManager localPackageManager = activity.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed. The putExtra
        // call below then throws, and the catch block shows the download prompt instead.
        Intent localIntent = localPackageManager.getLaunchIntentForPackage("com.nyupl");
        try {
            localIntent.putExtra("url", url);
            activity.startActivity(localIntent);
        }catch (Exception e){
            e.printStackTrace();
            showDownloadDialog();
        }

    }
    /**
     * 弹出下载手机APP提示弹框
     */
    private void showDownloadDialog() {
        // Inflated with a null parent because the view is handed to DialogManager rather than
        // attached to a layout here.
        View downloadDialogView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_app_download, null);
        TextView titleTV = (TextView) downloadDialogView.findViewById(R.id.tv_title);
        TextView contentTV = (TextView) downloadDialogView.findViewById(R.id.tv_content);
        Button btn1 = (Button) downloadDialogView.findViewById(R.id.btn1);
        Button btn2 = (Button) downloadDialogView.findViewById(R.id.btn2);
        // Makes the content text scroll inside its TextView, so long text stays readable without
        // enlarging the dialog.
        contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The first button closes the dialog before starting an ACTION_VIEW intent on the download
        // page, so the dialog is not left behind when the user returns.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://app.qq.com/#id=detail&appid=YOUR_APP_ID"));
                activity.startActivity(intent);

            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
            }
        });
        // Shown with false as the cancelable argument. The two buttons above are the dialog's
        // wired exits.
        DialogManager.getInstance().showViewWithCancelable(activity, downloadDialogView, false);
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        LogUtils.info("HttpManager", "AllFunManageFragment-->method==" + requestBankInterface + ", flags==" + (extendInfos != null && extendInfos.length > 0 ? extendInfos[0] : "--"));
        ProgressDialogHelper.getInstance().dismiss();
        // The payee-book configuration reply is stored on the AppSession singleton before
        // PayeeBookFragment is pushed, so the new page can read it from there.
        if ("ts030403".equals(requestBankInterface)) {
            Map payBookConfig = response.getData();
            AppSession.getInstance().setConfigInfo(payBookConfig);
            PayeeBookFragment fragment = new PayeeBookFragment();
            this.fragment.addFragment(fragment);
        } else if ("getToken".equals(requestBankInterface)) {
            String flag = "";
            // The first extra string carries the flag given to getToken. If it is missing or null,
            // the flag stays "" and falls to the default branch.
            if (extendInfos != null && extendInfos.length > 0 && extendInfos[0] != null) {
                flag = extendInfos[0];
            }
            int type = 0;
            // First maps the five flag strings used by the token helpers below to numbers. Any
            // other flag becomes -1, which matches no case in the second switch, so nothing is
            // opened. For example, openCancelToken's "TOKENFLAG_CANCEL" gives type 2, which opens
            // CancelFragment.
            switch (flag) {
                case "TOKENFLAG_EDITLOGINPASS":
                    type = 1;
                    break;
                case "TOKENFLAG_ADDNEWCARD":
                    type = 3;
                    break;
                case "TOKENFLAG_CRCD":
                    type = 0;
                    break;
                case "TOKENFLAG_CANCEL":
                    type = 2;
                    break;
                case "TOKENFLAG_DELACC":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }

            switch (type) {
                // The credit-card flag, type 0, opens AddNewCardFragment with an empty argument
                // bundle. Type 3 opens the same fragment with no arguments set at all.
                case 0:
                    AddNewCardFragment addNewCardFragment = new AddNewCardFragment();
                    Bundle bundle = new Bundle();
                    addNewCardFragment.setArguments(bundle);
                    this.fragment.addFragment(addNewCardFragment);
                    break;
                case 1: //修改登录密码
                    this.fragment.addFragment(new EditLoginPwdFragment());
                    break;
                case 2: //销户
                    this.fragment.addFragment(new CancelFragment());
                    break;
                case 3: //新增卡
                    AddNewCardFragment cardFragment = new AddNewCardFragment();
                    this.fragment.addFragment(cardFragment);
                    break;
                case 4: //删除卡
                    DelAccFragment delAccFragment = new DelAccFragment();
                    this.fragment.addFragment(delAccFragment);
                    break;
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    /**
     * Turns a function entry into an action. Checks run in this order: null item, the show-all
     * sentinel, the on/off flag, the H5 URL, the external URL, and only then the ID switch. A
     * non-empty URL therefore wins over the ID, so an entry with ID "C0100" and a URL opens the
     * web page, not the account page.
     */
    public void dispatchFunction(FunctionItem item, int position, boolean isRecomm) {
        if (item == null) {
            return;
        }
        String functionID = item.getId();
        // The show-all entry is ignored here; it is handled elsewhere.
        if ("SHOW_ALL_FUN".equals(functionID)) {
            return;
        }

        String name = item.getName();

        //功能开关
        if ("0".equals(item.getUseFlag())) {
            DialogManager.getInstance().showMessageWithListener(activity, activity.getString(R.string.input_error), "功能升级中！", null);
            return;
        }

        String h5Url = item.getUrl();
        //H5
        if (!StringUtil.isNullOrEmpty(h5Url)) {
            openH5Page(name, h5Url);
            return;
        }

        String urlOut = item.getUrlOut();
        if (!StringUtil.isNullOrEmpty(urlOut)) {
            fragment.startWebViewFragment(name, urlOut);
            return;
        }

        // Records where the tap came from: 1 for a recommended entry, 2 otherwise. This runs
        // before the null-ID check, so it is set even when that check then stops the dispatch.
        if (isRecomm) {
            DefaultIndex.startIndex = 1;
        } else {
            DefaultIndex.startIndex = 2;
        }
        // Switching on a null String throws a NullPointerException, so a null ID is caught here
        // with its own message. The string comparisons above are written constant-first and are
        // safe with null.
        if (functionID == null) {
            DialogManager.getInstance().showMessageWithListener(activity, activity.getString(R.string.input_error), "功能ID出错！", null);
            return;
        }
        // Several IDs can share one handler, such as A0200 and C0200, or B0500 to B0502. IDs not
        // listed fall to the default "not yet open" message.
        switch (functionID) {
            case "C0100":
                openMyAcct();
                break;
            case "A0200":
            case "C0200":
                openDebitDetailQuery();
                break;
            case "C0900":
                openCashPwdEdit();
                break;
            case "C0700":
                openCardNumUpdate();
                break;
            case "A0601":
                openElectronicReceipt();
                break;
            case "A0602":
                openEleReceiptVerify();
                break;
            case "A0100":
                openTranHome();
                break;
            case "A0300":
                openContacts();
                break;
            case "A0402":
            case "C0400":
                openSuperBank();
                break;
            case "A0401":
                openSuperBankDefault();
                break;
            case "A0403":
                openSuperBankProtocolSign();
                break;
            case "F0201":
                openNoCardBookInput();
                break;
            case "F0202":
                openNoCardBook();
                break;
            case "B0100":
            case "B0101":
                openFinanceHome();
                break;
            case "B0102":
                openFinancingList();
                break;
            case "B0103":
                openFinancingDetail();
                break;
            case "B0104":
            case "B0300":
                // B0104 and B0300 send the survey request with "01", while B0907 below sends "00"
                // to the same method.
                new FinancingController(fragment).requestSurvey("01");
                break;
            case "B0105":
                openNewsNotice();
                break;
            case "B0500":
            case "B0501":
            case "B0502":
                openDepositTransfer();
                break;
            case "B0401":
                openNotifyDepositMy();
                break;
            case "B0402":
                openNotifyDepositTurnInput();
                break;
            case "B0403":
                openNotifyDepositAuto();
                break;
            case "A0501":
                openTranManageRepay();
                break;
            case "A0502":
                openOrderTransferManage();
                break;
            case "A0503":
                openOrderTransferRecords();
                break;
            case "D0500":
                openCrcdActivate();
                break;
            case "D0600":
                requestCrcdToken();
                break;
            case "D0400":
                openCrcdAccountSelect();
                break;
            case "D0100":
                openCrcdBillSelect();
                break;
            case "D0201":
                openCrcdRepayOwnCard();
                break;
            case "D0202":
                openCrcdRepayOtherCard();
                break;
            case "D0203":
                openRepayForOtherCrcd();
                break;
            case "D0700":
                openCrcdModifyPwd();
                break;
            case "D0204":
                openCrcdAutoRepay();
                break;
            case "D0301":
                openCrcdBillStage();
                break;
            case "D0302":
                openCrcdFlexibleStage();
                break;
            case "D0303":
                openCrcdStageQuery();
                break;
            case "F0301":
                openNetSearchManage();
                break;
            case "F0302":
                openNetFormOrVerify();
                break;
            case "F0303":
                openNetFormRecordOrVerify();
                break;
            case "F0304":
                openNetMyDateRecord();
                break;
            case "F0400":
                openChargeHome();
                break;
            case "A0700":
                openShakeHome();
                break;
            case "F0900":
                openHceEnable();
                break;
            case "A0800":
                openNfc();
                break;
            case "F0500":
                openFilmPage();
                break;
            case "F0800":
                openWebShare();
                break;
            case "F0600":
                openTrafficHome();
                break;
            case "F0810":
                new PartyController(fragment).requestAccounts();
                break;
            case "E0100":
            case "E0200":
                openLoanApply();
                break;
            case "H0100":
                openInfoPrivacyPolicy();
                break;
            case "H0200":
                openFinanceHomeAlias();
                break;
            case "H0300":
                openInfoPrivacyAgreement();
                break;
            case "G0100":
                ObligateMsgFragment.open(fragment);
                break;
            case "G0200":
                ObligateHeadFragment.open(fragment);
                break;
            case "G0301":
                openEditLoginPwdToken();
                break;
            case "G0302":
                GestruePwdSetFragment.open(fragment);
                break;
            case "G0303":
                FingerprintSetFragment.open(fragment);
                break;
            case "G0304":
                openDebitManager();
                break;
            case "G0306":
                openCancelToken();
                break;
            case "G0503":
                new MpayController(fragment).requestBindInfo(null);
                break;
            case "C0500":
                openAddCardToken();
                break;
            case "C0300":
                openSetDefaultAcc();
                break;
            case "C0800":
            case "G0305":
                openAccMissing();
                break;
            case "C0600":
                openDelAccToken();
                break;
            case "G0401":
                openAssetAnalysis();
                break;
            case "G0402":
                openAssetReport();
                break;
            case "G0501":
                HomeContactUsFragment.launch(fragment);
                break;
            case "G0502":
                AboutFragment.openAbout(fragment);
                break;
            case "G0601":
                openAdviceNew();
                break;
            case "G0602":
                openAdviceDetail();
                break;
            case "F0101":
                startQrScan(0);
                break;
            case "F0102":
                startQrPay(0);
                break;
            case "F0103":
                startQrReceive(0);
                break;
            case "F0104":
                openQrCode(0);
                break;
            case "F0105":
                openAcctList();
                break;
            case "F0106":
                openScanSafe();
                break;
            case "I0100":
                openSellingBank();
                break;
            case "I0200":
                // The first argument becomes the "part" argument of the invest page: 0 for I0200
                // and 1 for I0300. Both use request code 0.
                openFinanceInvest(0,0);
                break;
            case "I0300":
                openFinanceInvest(1,0);
                break;
            case "E0300":
                openBankApp(true,false);
                break;
            case "E0400":
                openBankApp(false,false);
                break;
            case "B0901":
                openFundBankAcct();
                break;
            case "B0902":
                openFundAcct();
                break;
            case "B0900":
                openFundHome();
                break;
            case "B0903":
                openFundMarket();
                break;
            case "B0904":
                openFundProduct();
                break;
            case "B0905":
                openFundInvest();
                break;
            case "B0906":
                openFundTrade();
                break;
            case "B0907":
                new FinancingController(fragment).requestSurvey("00");
                break;
            case "B0908":
                new FundSignController(fragment).loadSignInfo();
                break;
            case "G0800":
                openShieldHome();
                break;
            case "E0600":
                HomeLoanFragment.openLoanPage(fragment,false);
                break;
            case "E0900":
                openOrderRecordPage();
                break;
            default:
                DialogManager.getInstance().showMessageWithListener(activity, activity.getString(R.string.input_error), "此功能待开放！", null);
                break;
        }
    }

    /**
     * Logged-in users get the order record list page and visitors get the visitor login page, both
     * through openH5Page.
     */
    private void openOrderRecordPage() {
        openH5Page("",BaseApplication.isLogin?"orderRecordList.html":"vistorLogin.html");
    }

    /**
     * DebitListFragment receives flag 5 here, 2 in openCashPwdEdit, 6 in openCardNumUpdate and 7
     * in openElectronicReceipt. The page is opened only when checkDebitAcct passes.
     */
    public void openDebitDetailQuery() {
        if (SellingBankInfo.getInstance().checkDebitAcct(activity)) {
            BizFragment debitListFragment = new DebitListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 5);
            debitListFragment.setArguments(bundle);
            this.fragment.addFragment(debitListFragment);
        }
    }

    public void startQrPay(int requestCode) {
        // ScanQrPayFragment opens only when the QR account check passes; otherwise nothing opens
        // here.
        if (SellingBankInfo.getInstance().checkQrAcctAdded(activity)) {
            ScanQrPayFragment scanQrPayFragment = new ScanQrPayFragment();
            fragment.addFragmentForResult(scanQrPayFragment, requestCode);
        }
    }

    public void startQrReceive(int requestCode) {
        if (SellingBankInfo.getInstance().checkQrAcctAdded(activity)) {
            ScanQrReceiveFragment scanQrReceiveFragment = new ScanQrReceiveFragment();
            fragment.addFragmentForResult(scanQrReceiveFragment, requestCode);
        }
    }

    public void startQrScan(int requestCode) {
        // Checks the camera permission against the application context but does not request it.
        // When it is missing, the user gets a long toast and the scanner is not opened.
        int hasPermission = ContextCompat.checkSelfPermission(BaseApplication.context, Manifest.permission.CAMERA);
        if (hasPermission!= PackageManager.PERMISSION_GRANTED){
            Toast.makeText(activity,"请设置照相机权限",Toast.LENGTH_LONG).show();
            return;
        }
        QrScanFragment qrScanFragment = new QrScanFragment();
        fragment.addFragmentForResult(qrScanFragment, requestCode);
    }

    /**
     * Same as openDebitDetailQuery, but with flag 2.
     */
    public void openCashPwdEdit() {
        if (SellingBankInfo.getInstance().checkDebitAcct(activity)) {
            BizFragment debitListFragment = new DebitListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 2);
            debitListFragment.setArguments(bundle);
            this.fragment.addFragment(debitListFragment);
        }
    }

    /**
     * Same as openDebitDetailQuery, but with flag 6.
     */
    public void openCardNumUpdate() {
        if (SellingBankInfo.getInstance().checkDebitAcct(activity)) {
            BizFragment debitListFragment = new DebitListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 6);
            debitListFragment.setArguments(bundle);
            this.fragment.addFragment(debitListFragment);
        }
    }

    public void openQrCode(int requestCode) {
        // Passing the QR account check starts a trade-list load through ScanQrController. No page
        // is pushed here, and requestCode is not passed on.
        if (SellingBankInfo.getInstance().checkQrAcctAdded(activity)) {
            ScanQrController controller = new ScanQrController(activity);
            controller.loadTradeList();
        }
    }

    public void openScanSafe() {
        if(SellingBankInfo.getInstance().checkQrAcctAdded(activity)){
            ScanSafeFragment scanSafeFragment = new ScanSafeFragment();
            fragment.addFragment(scanSafeFragment);
        }

    }

    public void openAcctList() {
        AcctListFragment acctListFragment = new AcctListFragment();
        fragment.addFragment(acctListFragment);
    }

    public void openAdviceDetail() {
        AdviceDetailFragment adviceDetailFragment = new AdviceDetailFragment();
        fragment.addFragment(adviceDetailFragment);
    }

    public void openAdviceNew() {
        AdviceNewFragment adviceNewFragment = new AdviceNewFragment();
        fragment.addFragment(adviceNewFragment);
    }

    public void openAssetReport() {
        new AssetPageController(fragment).requestContrast();
    }

    public void openAssetAnalysis() {
        new AssetPageController(fragment).requestSummary();
    }

    /**
     * The token reply arrives in doSucess with flag "TOKENFLAG_DELACC" (type 4) and opens
     * DelAccFragment. The other token helpers below work the same way with their own flags.
     */
    public void openDelAccToken() {
        fragment.getToken(this,"TOKENFLAG_DELACC");
    }

    /**
     * Opens the account page only when SellingBankInfo's debit account check passes.
     */
    public void openMyAcct() {
        if (SellingBankInfo.getInstance().checkDebitAcct(activity)) {

            MyAcctFragment myAcctFragment = new MyAcctFragment();
            this.fragment.addFragment(myAcctFragment);
        }
    }

    public void openAddCardToken() {
        fragment.getToken(this,"TOKENFLAG_ADDNEWCARD");
    }

    public void openCancelToken() {
        fragment.getToken(this,"TOKENFLAG_CANCEL");
    }

    public void openDebitManager() {
        SetLimitSumController setLimitSumController = new SetLimitSumController(fragment);
        setLimitSumController.requestSetLimit();
    }

    public void openEditLoginPwdToken() {
        fragment.getToken(this,"TOKENFLAG_EDITLOGINPASS");
    }

    /**
     * Visitors get arguments holding a fixed H5 start page and ismenu false. Logged-in users get
     * the fragment with no arguments. The page is added through the activity, not the owning
     * fragment.
     */
    public void openSellingBank() {
        SellingBankFragment sellingBankFragment = new SellingBankFragment();
        if(!BaseApplication.isLogin){
            Bundle bundle = new Bundle();
            bundle.putString("url","https://one.bank.example/H5/index.html");
            bundle.putBoolean("ismenu",false);
            sellingBankFragment.setArguments(bundle);
        }
        activity.addFragment(sellingBankFragment);
    }

    public void openAccMissing() {
        // 丢卡还卡
        List<Map<String, String>> missingNonUnionAcctInfo = Util.getLossCard((List) SellingBankInfo.getInstance().getResponseData().get("acctList"));
        if (missingNonUnionAcctInfo.size() == 0) {
            DialogManager.getInstance().showMessage(activity, activity.getString(R.string.input_error), activity.getString(R.string.no_card_canloss));
        } else {
            AccMissingManagerFragment accMissingManagerFragment = new AccMissingManagerFragment();
            fragment.addFragment(accMissingManagerFragment);
        }
    }

    public void openSetDefaultAcc() {
        SetDefaultAccFragment setDefaultAccFragment = new SetDefaultAccFragment();
        fragment.addFragment(setDefaultAccFragment);
    }

    /**
     * The fund list helpers here pass "0" and "10" as their first two arguments. openFundInvest
     * below passes "1" and "10".
     */
    public void openFundBankAcct(){
        new BankAcctRequester(activity).requestAccountList("0","10",null);
    }
    public void openFundAcct(){
        new FundAcctController(activity).requestAcctList("0","10",null);
    }
    /**
     * Opens fund home for result with request code 101.
     */
    public void openFundHome(){
        FundHomeFragment fundHomeFragment = new FundHomeFragment();
        fragment.addFragmentForResult(fundHomeFragment,101);
    }
    public void openFundMarket(){
        new FundMarketController(activity).requestAllFunds(null);
    }

    public void openFundProduct() {
        new FundProductController(activity).queryProducts("0","10",null);
    }
    public void openFundInvest(){
        new FundInvestController(activity).requestInvestList("1","10",null);
    }
    public void openFundTrade(){
        // Picks the card number. If the fragment's card type is empty or "9", the first non-union
        // account's acctNo is used. If that list is null or empty, the number stays "". Any other
        // card type uses the fragment's stored card number. For example, type "9" with two
        // non-union accounts uses the first one.
        String cardNum="";
        if(StringUtil.isNullOrEmpty(fragment.cardTypeStatic)||fragment.cardTypeStatic.equals("9")){
            List<Map<String, String>> nonUnionAcctInfo = SellingBankInfo.getInstance().getNonUnionAcctList();
            if(nonUnionAcctInfo!=null&&nonUnionAcctInfo.size()>0){
                cardNum=nonUnionAcctInfo.get(0).get("acctNo");
            }
        }else {
            cardNum=fragment.cardNumStatic;
        }
        new FundTradeRequester(fragment).queryAccountPage(null,0,cardNum);

    }

    public void openContacts() {
        // The progress dialog shown here is dismissed in doSucess, because this controller is
        // passed as the listener.
        ProgressDialogHelper.getInstance().showDefault(activity);
        fragment.requestForContacts("012345",null,null,"0","10",this);
    }

    public void openTranHome() {
        TranHomeFragment homeFragment = new TranHomeFragment();
        fragment.addFragment(homeFragment);
    }

    public void openElectronicReceipt() {
        // With more than one debit account, the user picks one from DebitListFragment (flag 7).
        // Otherwise receipts are queried straight away for the card chosen the same way as in
        // openFundTrade.
        if (SellingBankInfo.getInstance().hasMultipleDebitAcct()) {
            BizFragment debitListFragment = new DebitListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 7);
            debitListFragment.setArguments(bundle);
            this.fragment.addFragment(debitListFragment);
        } else {
            ProgressDialogHelper.getInstance().showDefault(activity);
            String cardNum="";
            if(StringUtil.isNullOrEmpty(fragment.cardTypeStatic)||fragment.cardTypeStatic.equals("9")){
                List<Map<String, String>> nonUnionAcctInfo = SellingBankInfo.getInstance().getNonUnionAcctList();
                if(nonUnionAcctInfo!=null&&nonUnionAcctInfo.size()>0){
                    cardNum=nonUnionAcctInfo.get(0).get("acctNo");
                }
            }else {
                cardNum=fragment.cardNumStatic;
            }
            // The query runs from DataUtil.getlastMonth of the fragment's current time up to that
            // time itself.
            final String date = fragment.currentTime;
            new ElectronicReceiptController(activity).queryReceipts(cardNum, DataUtil.getlastMonth(date), date, false, null);
        }
    }

    public void openEleReceiptVerify() {
        EleReceiptVerifyFragment eleReceiptVerifyFragment = new EleReceiptVerifyFragment();
        fragment.addFragment(eleReceiptVerifyFragment);
    }

    public void openSuperBank() {
        new SBTransferController(fragment).queryAccountList();
    }

    /**
     * Opens the transfer input page directly with null, without first querying accounts the way
     * openSuperBank does.
     */
    public void openSuperBankDefault() {
        SBTransferController.openTransferInput(fragment,null);
    }

    public void openSuperBankProtocolSign() {
        new SBTransferController(fragment).requestProtocolSign(null,"1","1","2");
    }

    public void openNoCardBookInput() {
        NoCardBookInputFragment noCardBookInputFragment = new NoCardBookInputFragment();
        fragment.addFragment(noCardBookInputFragment);
    }

    public void openNoCardBook() {
        new NoCardController(activity).queryBookingRecord(true,"0",null);
    }

    /**
     * Opened for result with request code 101. H0200, B0100 and B0101 all end up here, H0200
     * through openFinanceHomeAlias.
     */
    public void openFinanceHome() {
        FinanceHomeFragment homeFragment = new FinanceHomeFragment();
        fragment.addFragmentForResult(homeFragment,101);
    }
    public void openFinanceHomeAlias() {
        openFinanceHome();
    }

    /**
     * index is stored as the "part" argument. The page is added for result through the activity,
     * not the owning fragment.
     */
    public void openFinanceInvest(int index, int requestCode) {
        FinanceInvestFragment investFragment = new FinanceInvestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("part",index);
        investFragment.setArguments(bundle);
        this.activity.addFragmentForResult(investFragment, requestCode);
    }


    public void openFinancingList() {
        new FinancingController(fragment).openHoldList();
    }

    public void openFinancingDetail() {
        new FinancingController(fragment).openDelegate();
    }

    public void openNewsNotice(){
        fragment.startWebViewFragment("资讯公告","http://www.bank.example/wap/sjquanbue/index.html");
    }

    public void openDepositTransfer() {
        // Named fragment1 so it does not hide the field. The owning fragment's current card number
        // is passed under KEY_CARD_NUM, and the deposit page receives it as its argument.
        DepositTransferFragment fragment1 = new DepositTransferFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CARD_NUM",fragment.cardNumStatic);
        fragment1.setArguments(bundle);
        fragment.addFragment(fragment1);
    }


    /**
     * The three notify-deposit helpers each pass the owning fragment and null to a static
     * NDRequestController method for their page.
     */
    public void openNotifyDepositMy() {
        NDRequestController.showMyFragment(fragment,null);
    }

    public void openNotifyDepositTurnInput() {
        NDRequestController.showTurnInputFragment(fragment,null);
    }

    public void openNotifyDepositAuto() {
        NDRequestController.showAutoFragment(fragment,null);
    }



    public void openChargeHome() {
        ChargeHomeFragment chargeHomeFragment = new ChargeHomeFragment();
        fragment.addFragment(chargeHomeFragment);
    }

    public void openShakeHome() {
        ShakeHomeFrament shakeHomeFrament = new ShakeHomeFrament();
        fragment.addFragment(shakeHomeFrament);
    }

    public void openHceEnable() {
        // HCE is enabled only after the credit-card account check passes.
        if (SellingBankInfo.getInstance().checkCrcdAcct(activity)) {
            HceHelper.enableHce(activity);
        }
    }

    public void openNfc() {
        // getDefaultAdapter returns null on devices without NFC. Three cases follow: unsupported,
        // supported but turned off, and ready. Only the ready case starts NFCHomeActivity.
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);

        if (nfcAdapter == null) {
            Toast.makeText(activity, activity.getString(R.string.nfc_not_support), Toast.LENGTH_SHORT).show();
        } else {
            if (!nfcAdapter.isEnabled()) {
                Toast.makeText(activity, activity.getString(R.string.nfc_enable), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(activity, NFCHomeActivity.class);
                // Started through the fragment rather than the activity.
                fragment.startActivity(intent);
            }
        }
    }

    public void openFilmPage() {
        fragment.startWebViewFragment(fragment.getString(R.string.film_title), "http://m.maizuo.com/?co=YOUR_PARTNER_CODE");
    }

    public void openWebShare() {
        Intent intent = new Intent(activity, WebShareActivity.class);
        fragment.startActivity(intent);
    }

    public void openTrafficHome() {
        TrafficHomeFragment fragment1 = new TrafficHomeFragment();
        fragment.addFragment(fragment1);
    }

    /**
     * The two privacy helpers differ only in the interface code passed to requestPage.
     */
    public void openInfoPrivacyPolicy() {
        new InfoPriPageController(fragment).requestPage("ts060101");
    }

    public void openInfoPrivacyAgreement() {
        new InfoPriPageController(fragment).requestPage("ts060201");
    }

    public void openOrderTransferRecords() {
        new OrderTransferController(fragment).requestRecords();
    }
    /**
     * Requests the transfer list with 1. openOrderTransferRecords above requests records with no
     * arguments.
     */
    public void openOrderTransferManage() {
        new OrderTransferController(fragment).requestTransfers(1);
    }

    public void openCrcdActivate() {
        CrcdActivateFragment fragment1 = new CrcdActivateFragment();
        fragment.addFragment(fragment1);
    }

    /**
     * Its token reply maps to type 0 in doSucess, which opens AddNewCardFragment with an empty
     * bundle.
     */
    public void requestCrcdToken() {
        fragment.getToken(this,"TOKENFLAG_CRCD");
    }

    /**
     * The credit-card helpers first run checkCrcdAcct. When it passes, they open the card list
     * with a type string that tells the list which task follows.
     */
    public void openCrcdModifyPwd() {
        if (SellingBankInfo.getInstance().checkCrcdAcct(activity)) {
            CrcdStageController.openCardListFragment(fragment,"modify_pwd");
        }
    }

    public void openCrcdAccountSelect() {
        if (SellingBankInfo.getInstance().checkCrcdAcct(activity)) {
            CrcdStageController.openCardListFragment(fragment,"acc_select");
        }
    }

    public void openCrcdBillSelect() {
        if (SellingBankInfo.getInstance().checkCrcdAcct(activity)) {
            CrcdStageController.openCardListFragment(fragment,"bill_select");
        }
    }

    public void openCrcdRepayOwnCard() {
        if (SellingBankInfo.getInstance().checkCrcdAcct(activity)) {
            CrcdStageController.openRepayFragment(fragment,false);
        }
    }

    /**
     * Opens the repay page with true and, unlike openCrcdRepayOwnCard, without the credit-card
     * account check first.
     */
    public void openCrcdRepayOtherCard() {
        CrcdStageController.openRepayFragment(fragment,true);
    }

    /**
     * Opens the transfer-manage page with the pay button flag set. The part argument is the
     * repay-for-other-card view ID, while openTranManageRepay below passes 5.
     */
    public void openRepayForOtherCrcd() {
        BizFragment tranManageFragment = new TranManageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("tranPayBtn",true);
        bundle.putInt("part", R.id.repay_for_other_crcd);
        tranManageFragment.setArguments(bundle);
        this.fragment.addFragment(tranManageFragment);
    }

    public void openTranManageRepay() {
        BizFragment tranManageFragment = new TranManageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("tranPayBtn",true);
        bundle.putInt("part", 5);
        tranManageFragment.setArguments(bundle);
        this.fragment.addFragment(tranManageFragment);
    }

    public void openCrcdAutoRepay() {
        if (SellingBankInfo.getInstance().checkCrcdAcct(activity)) {
            CrcdStageController.openCardListFragment(fragment,"auto_repay");
        }
    }

    /**
     * A non-empty single card number skips the card list and queries bill instalments for that
     * card directly. An empty one opens the list with TYPE_BILLSTAGE so the user picks a card. The
     * two methods below follow the same pattern.
     */
    public void openCrcdBillStage() {
        if (SellingBankInfo.getInstance().checkCrcdAcct(activity)) {
            String cardNum = SellingBankInfo.getInstance().getSingleCrcdAcctNo();
            if (!TextUtils.isEmpty(cardNum)) {
                CrcdStageController controller = new CrcdStageController(activity);
                controller.queryBillStage(cardNum,null);
            } else {
                CrcdStageController.openCardListFragment(fragment,"TYPE_BILLSTAGE");
            }
        }
    }

    public void openCrcdFlexibleStage() {
        if (SellingBankInfo.getInstance().checkCrcdAcct(activity)) {
            String cardNum = SellingBankInfo.getInstance().getSingleCrcdAcctNo();
            if (!TextUtils.isEmpty(cardNum)) {
                CrcdStageController controller = new CrcdStageController(activity);
                // The empty strings fill the query's remaining parameters; only the card number is
                // given here.
                controller.queryFlexibleStage(null,cardNum, "", "", "", "", "");
            } else {
                CrcdStageController.openCardListFragment(fragment,"TYPE_FLEXIBLESTAGE");
            }
        }
    }

    public void openCrcdStageQuery() {
        if (SellingBankInfo.getInstance().checkCrcdAcct(activity)) {
            String cardNum = SellingBankInfo.getInstance().getSingleCrcdAcctNo();
            if (!TextUtils.isEmpty(cardNum)) {
                CrcdStageController controller = new CrcdStageController(activity);
                controller.queryStageDetail(null,cardNum, "", "", "", "", "", "");
            } else {
                CrcdStageController.openCardListFragment(fragment,"TYPE_STAGEQUERY");
            }
        }
    }
    /**
     * The four form helpers hand the owning fragment to static FormPageController methods, which
     * decide what to open.
     */
    public void openNetSearchManage() {
        FormPageController.openSearchManage(fragment);
    }
    public void openNetFormOrVerify() {
        FormPageController.openFormOrVisitorVerify(fragment);
    }
    public void openNetFormRecordOrVerify() {
        FormPageController.openFormRecordOrVerify(fragment);
    }
    public void openNetMyDateRecord() {
        FormPageController.openMyDateRecord(fragment);
    }
    /**
     * Loads the loan list with null and 0 rather than opening a page directly.
     */
    public void openLoanApply() {
        new LoanPageController(fragment).loadLoanList(null,0);
    }

    public void openShieldHome() {
        ShieldHomeFragment shieldHomeFragment = new ShieldHomeFragment();
        fragment.addFragment(shieldHomeFragment);
    }
}
