package com.tellanix.m.biz.shake;

import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;

import java.util.HashMap;

/**
 * Base for the shake transfer screens. Each request passes this fragment as the callback, and
 * subclasses tell the responses apart in doSucess by the transaction code sent here.
 */
public class ShakeBaseFragment extends BizFragment {
    /**
     * Also reused as a result code: a child that finishes with it makes the screens above it pass
     * it up and remove themselves.
     */
    public static final int REQUEST_CODE_COLLECTION = 1;
    public static final int REQUEST_CODE_PAY = 2;
    public static final int RESULT_CODE_TWODIMEN = 3;
    
    public ShakeBaseFragment()
    {
    	 setmHelpId(102);
    }

    public void requestForPayer()
    {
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
        HttpManager.requestMBSServer(params, "ts030602",
                this);
    }

    public void requestForUncrypt(String enMsg)
    {
        // Only this request shows the progress dialog itself; for the others the caller shows it.
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("enMsg", enMsg);
        HttpManager.requestMBSServer(params, "ts030606",
                this);
    }

    public void requestForEncrypt(String seqId, String sameFlag)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("toAcctNo", seqId);
        params.put("inAcctName", sameFlag);
        HttpManager.requestMBSServer(params, "ts030605",
                this);
    }

    public void requestForShakeConfirm(String fromAcctNo, String toAcctName,
            String toAcctNo, String transAmt, String remark, String smsMobile)
    {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("fromAcctNo", fromAcctNo);
        params.put("inAcctName", toAcctName);
        params.put("toAcctNo", toAcctNo);
        params.put("transAmt", transAmt);
        params.put("remark", remark);
        params.put("smsMobile", smsMobile);
        // bankName is fixed here; callers cannot set it.
        params.put("bankName", "示例金融机构");
        HttpManager.requestMBSServer(params, "ts030603",
                this);
    }

    /**
     * Arguments are positional: string through string14 map in order to the keys below, so callers
     * must keep that order.
     */
    public void requestForShakeSubmit(String string, String string2,
            String string3, String string4, String string5, String string6,
            String string7, String string8, String string9, String string10,
            String string11, String string12, String string13, String string14)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fromAcctNo", string);
        params.put("outBranCode", string2);
        params.put("outAcctType", string3);
        params.put("toAcctNo", string4);
        params.put("inAcctName", string5);
        params.put("transAmt", string6);
        params.put("remark", string7);
        params.put("perFee", string8);
        params.put("code", string9);
        params.put("password", string10);
        params.put("ubankNo", string11);
        params.put("bankName", string12);
        params.put("smsMobile", string13);
        params.put("fraudSeqNo", string14);

        HttpManager.requestMBSServer(params, "ts030604",
                this);
    }
}
