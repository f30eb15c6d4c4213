/*
 * Shared base for the shake-to-transfer screens. Each request method packs its arguments into a
 * string map and sends it through HttpManager.requestMBSServer with a fixed transaction code,
 * passing this fragment as the receiver. Subclasses pick out the reply in doSucess by that same
 * code. The constants are the codes the screens pass to addFragmentForResult, setResult and
 * onFragmentResult, and value 1 also serves as the result that tells each parent in the chain to
 * close.
 */
package com.tellanix.m.biz.shake;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;

import java.util.HashMap;

public class ShakeBaseFragment extends BizFragment {
    /**
     * Used both as a request code and as the result a finished flow reports upward;
     * ShakePayInputFragment, ShakePayListFragment and ShakeHomeFrament each close themselves when
     * they receive result 1.
     */
    public static final int REQUEST_CODE_COLLECTION = 1;
    public static final int REQUEST_CODE_PAY = 2;
    /**
     * ShakePayInputFragment sets this result on a back press; its parents only react to result 1,
     * so result 3 leaves them open.
     */
    public static final int RESULT_CODE_TWODIMEN = 3;
    
    public ShakeBaseFragment()
    {
    	 // ShakeHomeFrament's constructor sets the same help id 102.
    	 setmHelpId(102);
    }

    public void requestForPayer()
    {
        // No parameter map is sent; the call carries only the transaction code.
        HttpManager.requestMBSServer(null, "ts030601", this);
    }

    public void requestForCollection()
    {
        HttpManager.requestMBSServer(null, "ts030701", this);
    }

    public void requestForPrePay(String seqId)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("seqId", seqId);
        // ShakePayListFragment shows the progress dialog before calling this and opens the input
        // screen on the ts030602 reply.
        HttpManager.requestMBSServer(params, "ts030602",
                this);
    }

    public void requestForUncrypt(String enMsg)
    {
        // This is the only request here that raises the progress dialog itself; callers of the
        // other requests show it where they need it.
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("enMsg", enMsg);
        HttpManager.requestMBSServer(params, "ts030606",
                this);
    }

    public void requestForEncrypt(String toAcctNo, String inAcctName)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("toAcctNo", toAcctNo);
        params.put("inAcctName", inAcctName);
        HttpManager.requestMBSServer(params, "ts030605",
                this);
    }

    public void requestForShakeConfirm(String fromAcctNo, String toAcctName,
            String toAcctNo, String transAmt, String remark, String smsMobile)
    {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("fromAcctNo", fromAcctNo);
        // The payee name is sent under inAcctName, the same key requestForShakeSubmit and the
        // cached transfer info use.
        params.put("inAcctName", toAcctName);
        params.put("toAcctNo", toAcctNo);
        params.put("transAmt", transAmt);
        params.put("remark", remark);
        params.put("smsMobile", smsMobile);
        // The bank name is a fixed constant here, while requestForShakeSubmit takes it as an
        // argument.
        params.put("bankName", "示例金融机构");
        HttpManager.requestMBSServer(params, "ts030603",
                this);
    }

    /**
     * Each argument is sent under the key of the same name.
     */
    public void requestForShakeSubmit(String fromAcctNo, String outBranCode,
            String outAcctType, String toAcctNo, String inAcctName, String transAmt,
            String remark, String perFee, String code, String password,
            String ubankNo, String bankName, String smsMobile, String fraudSeqNo)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fromAcctNo", fromAcctNo);
        params.put("outBranCode", outBranCode);
        params.put("outAcctType", outAcctType);
        params.put("toAcctNo", toAcctNo);
        params.put("inAcctName", inAcctName);
        params.put("transAmt", transAmt);
        params.put("remark", remark);
        params.put("perFee", perFee);
        params.put("code", code);
        params.put("password", password);
        params.put("ubankNo", ubankNo);
        params.put("bankName", bankName);
        params.put("smsMobile", smsMobile);
        params.put("fraudSeqNo", fraudSeqNo);

        HttpManager.requestMBSServer(params, "ts030604",
                this);
    }
}
