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
     * Static, so the flag is shared by every transfer fragment rather than held per instance.
     */
    public static boolean needsRefresh;

    /**
     * Static and shared across all instances. isValidCode reads it, so changing it affects every
     * transfer screen.
     */
    public static int transferMode = 0;

    /**
     * 根据银行卡号查询银行信息
     * @param acctNo 卡号
     */
    protected Observable<List<BankIbps>> queryBanks(final String acctNo) {
        // Nothing runs until subscription, and each subscriber triggers its own database query.
        // Exactly one list is emitted, followed by completion.
        return Observable.create(new ObservableOnSubscribe<List<BankIbps>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BankIbps>> emitter) {
                // The start time is used only for the duration printed in the log below.
                long start = System.currentTimeMillis();

                //卡号为空时查询全部银行，否则按卡BIN匹配
                String sql = StringUtil.isNullOrEmpty(acctNo)
                        ? "SELECT * FROM CM_IBPS_BANK ORDER BY bank_rank;"
                        : "SELECT max(bin_no), * FROM ( SELECT cb.bin_no, ib.* FROM CM_CARD_BIN cb LEFT JOIN CM_CARD_BIN_BANK cbb ON cb.dept_no = cbb.dept_no LEFT JOIN CM_IBPS_BANK ib ON cbb.bank_id = ib.bank_id AND cbb.clear_bank_no = ib.clear_bank_no WHERE cb.bin_no = substr('" + acctNo.replace("'", "''") + "', 1, length(cb.bin_no) ) );";

                // With a null or empty card number, every bank is returned ordered by bank_rank.
                // Otherwise a BIN matches when it equals the first length(bin_no) characters of
                // the card number, so a card 6228480012345678 matches BIN 622848. Single quotes
                // are doubled so the card number cannot end the SQL literal. max(bin_no) keeps the
                // single row holding the greatest matching BIN. Because this is an aggregate
                // without GROUP BY, the query returns one row even when no BIN matches, and that
                // row's columns are null.
                List<BankIbps> bankList = BaseApplication.getContext().getmFinalDb().findAllBySql(BankIbps.class, sql);

                // Logs the card number, the elapsed milliseconds and the full result list.
                LogUtils.info("ABC", "getBankObservable-->onComplete-->acctNo==" + acctNo + ", take time millis==" + (System.currentTimeMillis() - start)
                        + "\nbankList" + bankList);
                // The list goes to the subscriber exactly as the database returned it, with no
                // filtering.
                emitter.onNext(bankList);
                emitter.onComplete();
            }
        });
    }

    /**
     * 显示银行列表
     */
    public void showBankList(MBSResponse acctInfoDetail, String isBN, int tranType, int tranMode) {
        // The progress dialog is dismissed before the bank list opens, so it does not stay over
        // the new screen.
        ProgressDialogHelper.getInstance().dismiss();

        BankListFragment.launch(this, acctInfoDetail, isBN, tranType, tranMode, false);
    }

    /**
     * 快捷转账状态查询
     */
    public void requestQuickTransStatus(String tranCode, String toAccoutNo, String inAcctName, String phone, String stepNo) {
        // Each request builds a new map, so no parameters carry over between calls. A HashMap
        // accepts null values, and nulls are put as they are.
        HashMap<String, String> params = new HashMap<>();
        params.put("tranType", tranCode);
        params.put("inAcctNo", toAccoutNo);
        params.put("inAcctName", inAcctName);
        params.put("mobile", phone);
        params.put("quickTransSts", stepNo);
        // Sent under the fixed transaction code ts030404.
        HttpManager.requestMBSServer(params, "ts030404", this);
    }

    /**
     * 快捷转账绑定
     */
    public void requestCardBind(String bankCardNo, String creditCardNo, String inAcctName, String amount, String phone, String stepNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNo", bankCardNo);
        params.put("acctNo", creditCardNo);
        params.put("cardName", inAcctName);
        params.put("transAmt", amount);
        params.put("smsMobile", phone);
        params.put("isSave", stepNo);
        // Sent under the fixed transaction code ts040701.
        HttpManager.requestMBSServer(params, "ts040701", this);
    }

    /**
     * 我行转账
     */
    public void requestTransfer(String fromAcctNo, String toAcctNo, String amount, String remark, String phone, String stepNo, String needPwd, String authType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", toAcctNo);
        params.put("mobile", amount);
        params.put("transAmt", remark);
        params.put("remark", phone);
        params.put("smsMobile", stepNo);
        params.put("isSave", needPwd);
        params.put("authType", authType);
        // Sent under the fixed transaction code ts030101.
        HttpManager.requestMBSServer(params, "ts030101", this);
    }

    /**
     * 行内转账
     */
    public void requestTransferWithCode(String fromAcctNo, String inAcctNo, String inAcctName, String amount, String remark, String phone, String stepNo, String needPwd, String receiveType, String tranType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", inAcctNo);
        params.put("toAcctNo", inAcctName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("smsMobile", phone);
        params.put("isSave", stepNo);
        params.put("authType", needPwd);
        params.put("bankName", receiveType);
        // The transaction code comes from the caller, so one builder serves several transfer
        // codes.
        HttpManager.requestMBSServer(params, tranType, this);
    }

    /**
     * 跨行转账
     */
    public void requestUnionTransfer(String transferType, String fromAcctNo, String receiveName, String receiveAcctNo, String amount, String remark, String phone, String stepNo, String needPwd, String bankNo, String bankName, String isPriv, String phoneWhenMobileTrans) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", receiveName);
        params.put("toAcctNo", receiveAcctNo);
        params.put("ubankNo", bankNo);
        params.put("ubankName", bankName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("smsMobile", phone);
        params.put("isSave", stepNo);
        params.put("authType", needPwd);
        params.put("transAttr", isPriv);
        // The mobile account key is sent only when a value is present. A null or empty value
        // leaves the key out of the request entirely instead of sending it blank.
        if (!StringUtil.isNullOrEmpty(phoneWhenMobileTrans)) {
            params.put("toMobileAcctNo", phoneWhenMobileTrans);
        }
        // The server transaction code is the caller's transferType rather than a fixed code.
        HttpManager.requestMBSServer(params, transferType, this);
    }

    /**
     * 跨行转账（含城市与银行信息）
     */
    public void requestBankTransfer(String fromAcctNo, String inAcctName, String accountNo, String amount, String remark, String phone, String stepNo, String needPwd, String cityCode, String cityName, String bankNo, String bankName, String receiveBankName, String transferType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("toAcctNo", accountNo);
        params.put("ubankNo", cityCode);
        params.put("ubankName", cityName);
        params.put("cityName", bankNo);
        params.put("bankNo", bankName);
        params.put("bankName", receiveBankName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("smsMobile", phone);
        params.put("isSave", stepNo);
        params.put("authType", needPwd);
        HttpManager.requestMBSServer(params, transferType, this);
    }

    /**
     * 转账（含手续费）
     */
    public void requestTransferWithFee(String fromAcctNo, String toAcctNo, String inAcctName, String amount, String remark, String bankFee, String stepNo, String needPwd, String phone, String cityCode, String cityName, String bankNo, String bankName, String receiveBankName, String outUbankName, String authType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("mobile", toAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("perFee", bankFee);
        params.put("code", stepNo);
        params.put("password", needPwd);
        params.put("isSave", phone);
        params.put("smsMobile", cityCode);
        params.put("authType", cityName);
        params.put("cityName", bankNo);
        params.put("bankNo", bankName);
        params.put("bankName", receiveBankName);
        params.put("ubankName", outUbankName);
        params.put("singValue", authType);
        // Sent under the fixed transaction code ts030103.
        HttpManager.requestMBSServer(params, "ts030103", this);
    }

    /**
     * 跨行转账（含反欺诈流水号）
     */

    public void requestFraudTransfer(String tranCode, String fromAcctNo, String outBankNo, String outAcctNo, String inAcctName, String amount, String remark, String bankFee, String stepNo, String needPwd, String phone, String cityCode, String outBankName, String cityName, String bankNo, String bankName, String fraudId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("ubankNo", outBankNo);
        params.put("toAcctNo", outAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("perFee", bankFee);
        params.put("code", stepNo);
        params.put("password", needPwd);
        params.put("smsMobile", phone);
        params.put("isSave", cityCode);
        params.put("ubankName", outBankName);
        params.put("cityName", cityName);
        params.put("bankNo", bankNo);
        params.put("bankName", bankName);
        params.put("fraudSeqNo", fraudId);
        // The transaction code is supplied by the caller.
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 跨行转账（含转账属性及签名值）
     */

    public void requestFraudTransferWithAttr(String tranCode, String fromAcctNo, String outBankNo, String outBankName, String outAcctNo, String inAcctName, String amount, String remark, String bankFee, String stepNo, String needPwd, String phone, String cityCode, String cityName, String bankNo, String bankName, String fraudId, String needOtp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("ubankNo", outBankNo);
        params.put("ubankName", outBankName);
        params.put("toAcctNo", outAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("perFee", bankFee);
        params.put("code", stepNo);
        params.put("password", needPwd);
        params.put("smsMobile", phone);
        params.put("isSave", cityCode);
        params.put("authType", cityName);
        params.put("transAttr", bankNo);
        params.put("fraudSeqNo", bankName);
        params.put("singValue", fraudId);

        // Same rule as for mobile transfers: toMobileAcctNo is included only when the value is
        // non-empty.
        if (!StringUtil.isNullOrEmpty(needOtp)) {
            params.put("toMobileAcctNo", needOtp);
        }

        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 跨行转账（含签名值）
     */

    public void requestUbankTransfer(String tranCode, String fromAcctNo, String outBankNo, String outAcctNo, String inAcctName, String amount, String remark, String bankFee, String stepNo, String needPwd, String phone, String cityCode, String needOtp, String outBankName, String cityName, String bankNo, String bankName, String matchFlag, String fraudId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("ubankNo", outBankNo);
        params.put("toAcctNo", outAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", amount);
        params.put("remark", remark);
        params.put("perFee", bankFee);
        params.put("code", stepNo);
        params.put("password", needPwd);
        params.put("smsMobile", phone);
        params.put("isSave", cityCode);
        params.put("ubankName", outBankName);

        params.put("cityName", cityName);
        params.put("bankNo", bankNo);
        params.put("bankName", bankName);
        params.put("fraudSeqNo", matchFlag);
        params.put("authType", needOtp);
        params.put("singValue", fraudId);

        // The transaction code is supplied by the caller.
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 网点查询
     */
    public void requestBranchSearch(String cityCode, String bankNo, String atmFlag, boolean search) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        params.put("bankNo", bankNo);
        params.put("keywords", atmFlag);
        // A fixed branch keyword is added only when search is true. Otherwise the query uses just
        // the city, bank number and keywords.
        if (search) {
            params.put("bankKeyword", "样例分社");
        }
        HttpManager.requestMBSServer(params, "ts030302", this);
    }

    /**
     * 判断是否本行
     */
    protected boolean isOwnBank(String transType, String bankName, String bankNameSimpile, String bankNamefull) {
        // The result is true when transType equals "MBS" in any letter case. It is also true when
        // either bankName or bankNamefull contains the marker text. A null transType gives false
        // for the first test, and null or empty names are skipped before contains is called.
        return ("MBS".equalsIgnoreCase(transType)
                || (!StringUtil.isNullOrEmpty(bankName)
                && (bankName.contains("示例金融"))))
                || ((!StringUtil.isNullOrEmpty(bankNamefull)
                && (bankNamefull.contains("示例金融"))));
    }

    /**
     * 行外转账请求
     */
    public void requestOutTransfer(String tranType, String fromAcctNo, String accountName, String accountNo, String bankCode, String bankNo, String cityCode, String mergeLineFlag, String cityName, String amount, String repay, String isValid, String needSave) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", accountName);
        params.put("toAcctNo", accountNo);
        params.put("ubankNo", bankCode);
        params.put("ubankName", bankNo);
        params.put("cityName", cityCode);
        params.put("bankNo", mergeLineFlag);
        params.put("bankName", cityName);
        params.put("transAmt", amount);
        params.put("remark", repay);
        params.put("smsMobile", isValid);
        params.put("isSave", needSave);
        // The transaction code is the caller's tranType.
        HttpManager.requestMBSServer(params, tranType, this);
    }

    /**
     * 行外转账
     */
    public void requestOutTransferWithType(String fromAcctNo, String cartNo, String payCardNo, String bankCode, String accountNoF, String accountName, String bankNo, String accountCode, String mergeLineFlag, String perFee, String stepSeq, String needPwd, String tranType, String accountNo, String phone, String messageFlag, String tranCode, String fraudId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("outBranCode", cartNo);
        params.put("outAcctType", payCardNo);
        params.put("toAcctNo", bankCode);
        params.put("inAcctName", accountNoF);
        params.put("transAmt", accountName);
        params.put("remark", bankNo);
        params.put("perFee", accountCode);
        params.put("code", mergeLineFlag);
        params.put("password", perFee);
        params.put("isSave", stepSeq);
        params.put("ubankNo", needPwd);
        params.put("bankName", tranType);
        params.put("smsMobile", accountNo);
        params.put("authType", phone);
        params.put("fraudSeqNo", messageFlag);
        params.put("singValue", fraudId);
        // The transaction code is the caller's tranCode.
        HttpManager.requestMBSServer(params, tranCode, this);
    }

    /**
     * 状态码是否为5、6、7
     */
    public boolean isRetryableStatus(int tranType) {
        // Only 5, 6 and 7 return true; every other value, including 0 and negatives, returns
        // false.
        if (tranType == 7
                || tranType == 5
                || tranType == 6) {
            return true;
        }

        return false;

    }

    /**
     * Returns false only when the shared transferMode is 1 and authFlag is exactly "0". A null
     * authFlag, or any other mode, returns true.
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

    public void requestOutTransferFull(String fromAcctNo, String cartNo, String payCardNo, String corpFlag, String bankCode, String accountNoF, String accountName, String bankNo, String accountCode, String mergeLineFlag, String perFee, String stepSeq, String needPwd, String tranType, String accountNo, String phone, String messageFlag, String fraudId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("outBranCode", cartNo);
        params.put("outAcctType", payCardNo);
        params.put("mobile", corpFlag);
        params.put("toAcctNo", bankCode);
        params.put("inAcctName", accountNoF);
        params.put("transAmt", accountName);
        params.put("remark", bankNo);
        params.put("perFee", accountCode);
        params.put("code", mergeLineFlag);
        params.put("password", perFee);
        params.put("isSave", stepSeq);
        params.put("ubankNo", needPwd);
        params.put("bankName", tranType);
        params.put("smsMobile", accountNo);
        params.put("authType", phone);
        params.put("fraudSeqNo", messageFlag);
        params.put("singValue", fraudId);
        // Sent under the fixed transaction code ts030102.
        HttpManager.requestMBSServer(params, "ts030102", this);
    }


}
