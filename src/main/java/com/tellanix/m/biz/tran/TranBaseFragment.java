/*
 * Holds the shared helpers for transfer screens. Each request method copies its arguments into a
 * string map under the server's field names. It then passes that map, a transaction code and this
 * fragment to HttpManager.requestMBSServer. queryBanks wraps a local bank lookup in an Observable,
 * listing every bank or matching one card BIN depending on whether a card number is given. Two
 * static fields are shared by every instance and subclass: needsRefresh, and transferMode, which
 * isValidCode reads. isOrderTransfer and isOwnBank only test their arguments and touch no state.
 */
package com.tellanix.m.biz.tran;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.db.entity.BankIbps;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 转账 - 基类
 */
public class TranBaseFragment extends BizFragment {

    /**
     * Static, so a single flag is shared by every transfer fragment at once; nothing in this class
     * reads or writes it.
     */
    public static boolean needsRefresh;

    /**
     * Static and starting at 0; isValidCode treats the value 1 specially, so changing it from any
     * fragment changes that check for all of them.
     */
    public static int transferMode = 0;

    /**
     * 根据银行卡号查询银行信息
     * @param acctNo 卡号
     */
    protected Observable<List<BankIbps>> queryBanks(final String acctNo) {
        // Observable.create defers the database query until something subscribes, and each
        // subscription runs the query again; it runs on whatever scheduler the subscriber picks,
        // and each run emits one list and then completes.
        return Observable.create(new ObservableOnSubscribe<List<BankIbps>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BankIbps>> emitter) {
                // The start time feeds only the elapsed-time figure in the log line below.
                long start = System.currentTimeMillis();

                //卡号为空时查询全部银行，否则按卡BIN匹配
                String sql = StringUtil.isNullOrEmpty(acctNo)
                        ? "SELECT * FROM CM_IBPS_BANK ORDER BY bank_rank;"
                        : "SELECT max(bin_no), * FROM ( SELECT cb.bin_no, ib.* FROM CM_CARD_BIN cb LEFT JOIN CM_CARD_BIN_BANK cbb ON cb.dept_no = cbb.dept_no LEFT JOIN CM_IBPS_BANK ib ON cbb.bank_id = ib.bank_id AND cbb.clear_bank_no = ib.clear_bank_no WHERE cb.bin_no = substr('" + acctNo.replace("'", "''") + "', 1, length(cb.bin_no) ) );";

                // In the card branch a BIN matches when it equals the card number's prefix of the
                // BIN's own length: BIN "622848" matches card "6228481234567890" because
                // substr(card, 1, 6) is "622848". Doubling single quotes keeps a quote in the
                // number inside the SQL string literal. The outer max(bin_no) makes the query an
                // aggregate without GROUP BY, so it returns a single row, which under SQLite's
                // bare-column rule is taken from the matching row with the highest bin_no. The
                // left joins can leave bank columns null.
                List<BankIbps> bankList = BaseApplication.getContext().getmFinalDb().findAllBySql(BankIbps.class, sql);

                // Logs the card number, the time the query took and the resulting list under the
                // tag "ABC".
                LogUtils.info("ABC", "getBankObservable-->onComplete-->acctNo==" + acctNo + ", take time millis==" + (System.currentTimeMillis() - start)
                        + "\nbankList" + bankList);
                // The list is emitted as returned; the empty-number branch has it ordered by
                // bank_rank.
                emitter.onNext(bankList);
                emitter.onComplete();
            }
        });
    }

    /**
     * 显示银行列表
     */
    public void showBankList(MBSResponse bankListResponse, String method, int part, int requestCode) {
        // Any progress dialog is dismissed before the list screen opens, so it is not left showing
        // over it.
        ProgressDialogHelper.getInstance().dismiss();

        // This fragment is passed as the host; method, part and requestCode are handed through
        // unchanged, with false as the last flag.
        BankListFragment.launch(this, bankListResponse, method, part, requestCode, false);
    }

    /**
     * 快捷转账状态查询
     */
    public void requestQuickTransStatus(String tranCode, String toAcctNo, String inAcctName, String mobile, String quickTransSts) {
        // The caller's tranCode is sent as the tranType field, while the server transaction code
        // itself is fixed; toAcctNo is sent under the key inAcctNo.
        HashMap<String, String> params = new HashMap<>();
        params.put("tranType", tranCode);
        params.put("inAcctNo", toAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("mobile", mobile);
        params.put("quickTransSts", quickTransSts);
        HttpManager.requestMBSServer(params, "ts030404", this);
    }

    /**
     * 快捷转账绑定
     */
    public void requestCardBind(String bankCardNo, String acctNo, String inAcctName, String amount, String phone, String isSave) {
        // Arguments are renamed on the wire: bankCardNo becomes cardNo, inAcctName becomes
        // cardName, amount becomes transAmt and phone becomes smsMobile.
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNo", bankCardNo);
        params.put("acctNo", acctNo);
        params.put("cardName", inAcctName);
        params.put("transAmt", amount);
        params.put("smsMobile", phone);
        params.put("isSave", isSave);
        HttpManager.requestMBSServer(params, "ts040701", this);
    }

    /**
     * 我行转账
     */
    public void requestTransfer(String fromAcctNo, String inAcctName, String mobile, String transAmt, String remark, String smsMobile, String isSave, String authType) {
        // No destination account field is sent here; the payee is given only by inAcctName and
        // mobile, and the transaction code is fixed.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("mobile", mobile);
        params.put("transAmt", transAmt);
        params.put("remark", remark);
        params.put("smsMobile", smsMobile);
        params.put("isSave", isSave);
        params.put("authType", authType);
        HttpManager.requestMBSServer(params, "ts030101", this);
    }

    /**
     * 行内转账
     */
    public void requestTransferWithCode(String fromAcctNo, String inAcctName, String toAcctNo, String amount, String remark, String smsMobile, String isSave, String authType, String bankName, String tranCode) {
        // Differs from requestTransfer by sending toAcctNo and bankName and by taking the
        // transaction code from the caller; amount is sent as transAmt.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("toAcctNo", toAcctNo);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("smsMobile", smsMobile);
        params.put("isSave", isSave);
        params.put("authType", authType);
        params.put("bankName", bankName);
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 跨行转账
     */
    public void requestUnionTransfer(String tranCode, String fromAcctNo, String receiveName, String receiveAcctNo, String amount, String remark, String smsMobile, String isSave, String authType, String ubankNo, String ubankName, String transAttr, String phoneWhenMobileTrans) {
        // receiveName and receiveAcctNo are sent as inAcctName and toAcctNo, matching the keys
        // used by the other transfer requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", receiveName);
        params.put("toAcctNo", receiveAcctNo);
        params.put("ubankNo", ubankNo);
        params.put("ubankName", ubankName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("smsMobile", smsMobile);
        params.put("isSave", isSave);
        params.put("authType", authType);
        params.put("transAttr", transAttr);
        // toMobileAcctNo is left out when the phone is null or empty, so the server sees no such
        // key rather than an empty value.
        if (!StringUtil.isNullOrEmpty(phoneWhenMobileTrans)) {
            params.put("toMobileAcctNo", phoneWhenMobileTrans);
        }
        // The server transaction code is the caller's tranCode rather than a fixed code.
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 跨行转账（含城市与银行信息）
     */
    public void requestBankTransfer(String fromAcctNo, String inAcctName, String accountNo, String amount, String remark, String smsMobile, String isSave, String authType, String ubankNo, String ubankName, String cityName, String bankNo, String bankName, String tranCode) {
        // Sends both the ubankNo/ubankName pair and the bankNo/bankName pair under separate keys,
        // along with cityName; accountNo goes out as toAcctNo.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("toAcctNo", accountNo);
        params.put("ubankNo", ubankNo);
        params.put("ubankName", ubankName);
        params.put("cityName", cityName);
        params.put("bankNo", bankNo);
        params.put("bankName", bankName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("smsMobile", smsMobile);
        params.put("isSave", isSave);
        params.put("authType", authType);
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 转账（含手续费）
     */
    public void requestTransferWithFee(String fromAcctNo, String mobile, String inAcctName, String amount, String remark, String bankFee, String smsCode, String password, String isSave, String smsMobile, String authType, String cityName, String bankNo, String bankName, String ubankName, String singValue) {
        // Uses a fixed transaction code; bankFee goes out as perFee and smsCode as code. No
        // toAcctNo is sent, and singValue keeps its own spelling as the key.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("mobile", mobile);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("perFee", bankFee);
        params.put("code", smsCode);
        params.put("password", password);
        params.put("isSave", isSave);
        params.put("smsMobile", smsMobile);
        params.put("authType", authType);
        params.put("cityName", cityName);
        params.put("bankNo", bankNo);
        params.put("bankName", bankName);
        params.put("ubankName", ubankName);
        params.put("singValue", singValue);
        HttpManager.requestMBSServer(params, "ts030103", this);
    }

    /**
     * 跨行转账（含反欺诈流水号）
     */

    public void requestFraudTransfer(String tranCode, String fromAcctNo, String outBankNo, String outAcctNo, String inAcctName, String amount, String remark, String bankFee, String smsCode, String password, String phone, String isSave, String outBankName, String cityName, String bankNo, String bankName, String fraudId) {
        // fraudId is sent as fraudSeqNo, outBankNo and outBankName as ubankNo and ubankName, and
        // outAcctNo as toAcctNo; unlike its siblings this request sends no authType.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("ubankNo", outBankNo);
        params.put("toAcctNo", outAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("perFee", bankFee);
        params.put("code", smsCode);
        params.put("password", password);
        params.put("smsMobile", phone);
        params.put("isSave", isSave);
        params.put("ubankName", outBankName);
        params.put("cityName", cityName);
        params.put("bankNo", bankNo);
        params.put("bankName", bankName);
        params.put("fraudSeqNo", fraudId);
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 跨行转账（含转账属性及签名值）
     */

    public void requestFraudTransferWithAttr(String tranCode, String fromAcctNo, String outBankNo, String outBankName, String outAcctNo, String inAcctName, String amount, String remark, String bankFee, String smsCode, String password, String phone, String isSave, String authType, String transAttr, String fraudSeqNo, String singValue, String mobilePayAcctNo) {
        // Carries the same core fields as requestFraudTransfer plus authType, transAttr and
        // singValue, but no cityName, bankNo or bankName.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("ubankNo", outBankNo);
        params.put("ubankName", outBankName);
        params.put("toAcctNo", outAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("perFee", bankFee);
        params.put("code", smsCode);
        params.put("password", password);
        params.put("smsMobile", phone);
        params.put("isSave", isSave);
        params.put("authType", authType);
        params.put("transAttr", transAttr);
        params.put("fraudSeqNo", fraudSeqNo);
        params.put("singValue", singValue);

        // Same rule as in requestUnionTransfer: the mobile payee key appears only when
        // mobilePayAcctNo is non-empty.
        if (!StringUtil.isNullOrEmpty(mobilePayAcctNo)) {
            params.put("toMobileAcctNo", mobilePayAcctNo);
        }

        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 跨行转账（含签名值）
     */

    public void requestUbankTransfer(String tranCode, String fromAcctNo, String outBankNo, String outAcctNo, String inAcctName, String amount, String remark, String bankFee, String smsCode, String password, String phone, String isSave, String authType, String outBankName, String cityName, String bankNo, String bankName, String fraudSeqNo, String singValue) {
        // Sends every field of requestFraudTransfer plus authType and singValue, with the
        // transaction code taken from the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("ubankNo", outBankNo);
        params.put("toAcctNo", outAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("perFee", bankFee);
        params.put("code", smsCode);
        params.put("password", password);
        params.put("smsMobile", phone);
        params.put("isSave", isSave);
        params.put("ubankName", outBankName);

        params.put("cityName", cityName);
        params.put("bankNo", bankNo);
        params.put("bankName", bankName);
        params.put("fraudSeqNo", fraudSeqNo);
        params.put("authType", authType);
        params.put("singValue", singValue);

        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 网点查询
     */
    public void requestBranchSearch(String cityCode, String bankNo, String keyword, boolean isCzs) {
        // keyword is sent under the plural key keywords; cityCode and bankNo pass through
        // unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        params.put("bankNo", bankNo);
        params.put("keywords", keyword);
        // A fixed branch keyword is added only when isCzs is true. Otherwise the query uses just
        // the city, bank number and keywords.
        if (isCzs) {
            params.put("bankKeyword", "样例分社");
        }
        HttpManager.requestMBSServer(params, "ts030302", this);
    }

    /**
     * 判断是否本行
     */
    protected boolean isOwnBank(String bankNo, String bankName, String ubankCode, String ubankName) {
        // The result is true when bankNo equals "MBS" in any letter case. It is also true when
        // either bankName or ubankName contains the marker text. A null bankNo gives false for
        // the first test, and null or empty names are skipped before contains is called.
        return ("MBS".equalsIgnoreCase(bankNo)
                || (!StringUtil.isNullOrEmpty(bankName)
                && (bankName.contains("示例金融"))))
                || ((!StringUtil.isNullOrEmpty(ubankName)
                && (ubankName.contains("示例金融"))));
    }

    /**
     * 行外转账请求
     */
    public void requestOutTransfer(String tranCode, String fromAcctNo, String inAcctName, String toAcctNo, String ubankNo, String ubankName, String cityName, String bankNo, String bankName, String amount, String remark, String smsMobile, String isSave) {
        // Sends neither authType, password, code nor perFee; both bank-number pairs and the city
        // name are included, and the caller supplies the transaction code.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("toAcctNo", toAcctNo);
        params.put("ubankNo", ubankNo);
        params.put("ubankName", ubankName);
        params.put("cityName", cityName);
        params.put("bankNo", bankNo);
        params.put("bankName", bankName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("smsMobile", smsMobile);
        params.put("isSave", isSave);
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 行外转账
     */
    public void requestOutTransferWithType(String fromAcctNo, String outBranCode, String outAcctType, String toAcctNo, String inAcctName, String transAmt, String remark, String perFee, String smsCode, String password, String isSave, String ubankNo, String bankName, String smsMobile, String authType, String fraudSeqNo, String tranCode, String singValue) {
        // outBranCode and outAcctType pass through unchanged, and smsCode goes out as code;
        // compared with requestOutTransferFull this sends no mobile and takes its transaction code
        // from the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("outBranCode", outBranCode);
        params.put("outAcctType", outAcctType);
        params.put("toAcctNo", toAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", transAmt);
        params.put("remark", remark);
        params.put("perFee", perFee);
        params.put("code", smsCode);
        params.put("password", password);
        params.put("isSave", isSave);
        params.put("ubankNo", ubankNo);
        params.put("bankName", bankName);
        params.put("smsMobile", smsMobile);
        params.put("authType", authType);
        params.put("fraudSeqNo", fraudSeqNo);
        params.put("singValue", singValue);
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 是否定期或预约转账（part 为 5、6、7）
     */
    public boolean isOrderTransfer(int part) {
        // Only part values 5, 6 and 7 give true; any other value, for example 4 or 8, falls
        // through to false.
        if (part == 7
                || part == 5
                || part == 6) {
            return true;
        }

        return false;

    }

    /**
     * Returns false only when the shared transferMode is 1 and authFlag is exactly "0". With
     * transferMode 0 and "0" the result is true, and a null authFlag always gives true because
     * "0".equals(null) is false.
     */
    public boolean isValidCode(String authFlag) {
        if (transferMode == 1
                && "0".equals(authFlag)) {
            return false;
        }

        return true;
    }

    /**
     * 行外转账（含手机号）
     */

    public void requestOutTransferFull(String fromAcctNo, String outBranCode, String outAcctType, String mobile, String toAcctNo, String inAcctName, String transAmt, String remark, String perFee, String smsCode, String password, String isSave, String ubankNo, String bankName, String smsMobile, String authType, String fraudSeqNo, String singValue) {
        // Uses a fixed transaction code; otherwise it sends the same fields as
        // requestOutTransferWithType plus mobile.
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("outBranCode", outBranCode);
        params.put("outAcctType", outAcctType);
        params.put("mobile", mobile);
        params.put("toAcctNo", toAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", transAmt);
        params.put("remark", remark);
        params.put("perFee", perFee);
        params.put("code", smsCode);
        params.put("password", password);
        params.put("isSave", isSave);
        params.put("ubankNo", ubankNo);
        params.put("bankName", bankName);
        params.put("smsMobile", smsMobile);
        params.put("authType", authType);
        params.put("fraudSeqNo", fraudSeqNo);
        params.put("singValue", singValue);
        HttpManager.requestMBSServer(params, "ts030102", this);
    }


}
