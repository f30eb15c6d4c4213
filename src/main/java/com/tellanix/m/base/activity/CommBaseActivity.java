/*
 * Base activity that supplies a shared title bar, default HTTP callbacks, activity-stack
 * bookkeeping and automatic filling of SMS codes. onCreate adds the activity to the application's
 * stack manager, and both the back key and the left header button pop it again. Subclasses call
 * setLayout, which sets the content view and then wires the header buttons to the overridable
 * leftBtnClick and rightBtnClick. Server replies pass through httpCallBackPreFilter, which
 * delegates to HttpManager's login and other-error checks. registerSmsRead installs a content
 * observer that types a received code into a field, and unRegisterSmsRead removes it; onDestroy
 * also calls unRegisterSmsRead.
 */
package com.tellanix.m.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.tran.SmsObserver;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.AntiHijackingUtil;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.NumberUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.utils.TimerTaskUtil;
import com.tellanix.m.widget.MCombinEditText;

import java.util.HashMap;
import java.util.Map;

public class CommBaseActivity extends Activity implements HttpCallBackCommon {
    protected String TAG;
    protected Button btn_left_head;
    protected Button btn_right_head;
    protected TextView tv_title_head;
    private String timeKey;
    private SmsObserver smsOberser;
    protected final int BACK_REQUEST_CODE=100;
    protected final int BACK_RESULT_CODE =100;
    /**
     * Requires a layout that contains btn_left_head, btn_right_head and tv_title_head. Otherwise
     * findViewById returns null and the setBackgroundResource call throws. The title stays
     * nfc_transfer until a subclass calls setHeadTitle.
     */
    private void initHead() {
        TAG = getClass().getSimpleName();
        btn_left_head = (Button) findViewById(R.id.btn_left_head);
        btn_right_head = (Button) findViewById(R.id.btn_right_head);
        tv_title_head = (TextView) findViewById(R.id.tv_title_head);
        btn_left_head.setBackgroundResource(R.drawable.btn_back);
        setHeadTitle(R.string.nfc_transfer);

        // Clicks go to overridable methods, so subclasses change behaviour without replacing the
        // listeners.
        btn_left_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                leftBtnClick(view);
            }
        });
        btn_right_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                rightBtnClick(view);
            }
        });

    }

    @Override
    public boolean beforeRequest(Map<String, String> params, String requestBankInterface, String... extendInfos) {
        return false;
    }

    @Override
    public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
        // The progress dialog is dismissed first, so the error message is not left hidden behind a
        // spinner.
        ProgressDialogHelper.getInstance().dismiss();
        DialogManager.getInstance().showMessage(this, getString(R.string.net_error_title), getString(R.string.net_error_message));
        return false;
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        return false;
    }

    @Override
    public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface,
                                         String... extendInfos) {
        // otherError is consulted only when loginError returns true, and its result is returned.
        // When loginError returns false, this returns false without calling otherError.
        if (loginError(response, requestBankInterface)) {
            return otherError(response, requestBankInterface);
        }
        return false;
    }

    /**
     * Must run before sendNFCMsgVerify, which builds its request key from this value.
     */
    protected void initTimeKey(){
        timeKey = DataUtil.getCurrentTimeMi();
    }

    /**
     * 短信过期
     * @param response
     * @param tag
     * @return
     */
    protected boolean isSmsDisable(MBSResponse response, String tag){

        // True only when the status equals this exact code and the tag is one of the three listed
        // interfaces. The first of these is the one sendNFCMsgVerify uses. A null response throws
        // here.
        return "MBS00031202".equals(response.getStatus())&&
                ("ts000309".equals(tag) ||
                        "ts000310".equals(tag) ||
                        "ts000315".equals(tag));


    }
    protected void leftBtnClick(View view) {
        // Pops the stack entry that onCreate added. An override that skips the pop leaves that
        // entry behind.
        finish();
        BaseApplication.getContext().getActivityStackManager().pop();
    }

    /**
     * 判断返回码是否为登录异常
     *
     * @param response
     * @return 如果是登录异常，返回true，否则false
     */
    public boolean loginError(MBSResponse response, String requestBankInterface) {
        return HttpManager.loginError(this, response, requestBankInterface);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Keeps the stack manager in step with the activity the system just finished.
        BaseApplication.getContext().getActivityStackManager().pop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so subclasses call
        // super.onCreate before setLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        BaseApplication.getContext().getActivityStackManager().add(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the SMS observer so the content resolver no longer calls back into a destroyed
        // activity.
        unRegisterSmsRead();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every onStop, that is, whenever the activity stops being visible.
        AntiHijackingUtil.checkActivity(this);
    }


    public boolean otherError(MBSResponse response, String requestBankInterface) {
        return HttpManager.otherError(this, response, requestBankInterface);
    }


    protected void registerSmsRead(MBSResponse response,final MCombinEditText smsVerifyEt){
        // Each value is cast to String, so a non-string entry in the data map throws
        // ClassCastException before the try block is reached.
        String sendMobileNo = (String)response.getData().get("sendMobileNo");
        String msg = (String)response.getData().get("msg");
        String len = (String)response.getData().get("len");
        String ciphertext = (String)response.getData().get("ciphertext");
        String smsOrder = (String)response.getData().get("smsOrder");
        // The hint showing the order number is set even when no observer ends up installed.
        if(!StringUtil.isNullOrEmpty(smsOrder)){
            smsVerifyEt.setHint(getString(R.string.sms_code_hint_order, smsOrder));
        }

        // Without a sender list or a message template there is nothing to match against, so no
        // observer is installed.
        if(sendMobileNo ==null||msg ==null){
            return;
        }

        // Drops any earlier observer, so at most one is registered at a time.
        unRegisterSmsRead();
        try{
            // Senders are separated by a literal pipe, escaped because split takes a regex; "a|b"
            // gives two numbers.
            String[] sendMobileNos = sendMobileNo.split("\\|");
            // Keeps the template text after the six-character {code} placeholder: "Code {code}
            // valid" gives the keyword " valid". If the placeholder is missing, indexOf returns -1
            // and the cut starts at index 5.
            String keyWord = msg.substring(msg.indexOf("{code}")+6);
            int l = NumberUtil.valueOf(len);
            // new Handler() binds to the calling thread's looper, so call this from a thread that
            // has one, such as the UI thread. The listener writes the found code into smsVerifyEt.
            smsOberser = new SmsObserver(new Handler(), this, sendMobileNos,keyWord,l, new SmsObserver.SmsReadListener(){
                @Override
                public void readSmsSuccess(String code){
                    smsVerifyEt.setText(code);
                }
            });
            // Passing true also reports changes under descendant URIs of the SMS URI.
            getContentResolver().registerContentObserver(smsOberser.getSmsUri(),true, smsOberser);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    protected void rightBtnClick(View view) {
    }

    /**
     * 向服务器请求nfc转账短信验证码
     *
     * @param payMobile
     * @param payAcctNo
     * @param payAmt
     * @param toAcctNo
     * @param captchaCode
     */
    public void sendNFCMsgVerify(String payMobile, String payAcctNo,
                                 String payAmt, String toAcctNo, String captchaCode) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", payMobile);
        params.put("fromAcctNo", payAcctNo);
        params.put("transAmt", payAmt);
        // Fixed type code sent with every request from this method.
        params.put("type", "17");
        params.put("acctNo", toAcctNo);
        // String concatenation turns a null timeKey into "nullsms" when initTimeKey has not been
        // called.
        params.put("timeKey", this.timeKey+"sms");
        params.put("captChaCode",captchaCode);
        // Passes this activity as the HttpCallBackCommon that receives the reply.
        HttpManager.requestMBSServer(params, "ts000309",this);
    }

    /**
     * 设置标题名称
     *
     * @param resTitleId 资源中字符串的id
     */
    protected void setHeadTitle(final int resTitleId) {
        // tv_title_head is null until setLayout runs, so calling this earlier throws.
        tv_title_head.setText(resTitleId);
    }

    /**
     * 设置activity布局并初始化头标题
     *
     * @param layoutResID
     */
    public void setLayout(int layoutResID) {
        setContentView(layoutResID);
        // The header lookup must follow setContentView, because the views exist only after the
        // layout is inflated.
        initHead();
    }

    protected void setSmsDisable(Button sendBtn){
        // A null button skips both steps, so the shared timer keeps running.
        if(sendBtn!=null){
            sendBtn.setEnabled(false);
            TimerTaskUtil.getInstance().onStop();
        }
    }

    protected void unRegisterSmsRead(){
        if(smsOberser!=null){
            getContentResolver().unregisterContentObserver(smsOberser);
            // Cleared so a second call, such as the one from onDestroy after an explicit
            // unregister, does nothing.
            smsOberser = null;
        }

    }


}
