/*
 * Base for the recharge screens. It builds the request maps for the recharge check, order and
 * confirm-pay calls and sends them through HttpManager, with this fragment as the target for
 * replies. setFragmentContentView adds the layout and title, then calls the subclass hooks in a
 * fixed order: findViewById, then initListener, then initData. Subclasses depend on that order,
 * because their listeners and data code use the views found in the first hook.
 */
package com.tellanix.m.biz.charge;

import android.os.Bundle;

import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;

import java.util.HashMap;

public abstract class ChargeBaseFragment extends BizFragment {


    public ChargeBaseFragment(){
        // Every subclass gets help id 101 when it is constructed.
        setmHelpId(101);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void requestForRechargeCheck(String mobile){
        HashMap<String,String>map=new HashMap<String,String>();
        map.put("mobile",mobile);
        // "ts090501" is the interface code; its reply goes to this fragment's callbacks.
        HttpManager.requestMBSServer(map,"ts090501",this);
    }

    public void requestForRechargeOrder(String mobile,String company,String orderAmount,String price,String fromAcctNo){
        HashMap<String,String>map=new HashMap<String,String>();
        map.put("mobile",mobile);
        map.put("company",company);
        map.put("orderAmount",orderAmount);
        map.put("price",price);
        map.put("fromAcctNo",fromAcctNo);
        HttpManager.requestMBSServer(map,"ts090601",this);
    }

    public void requestForConfirmPay(String mobile,String price,String orderAmount,String fromAcctNo,String smsCode,String tranPwd){
        HashMap<String,String>map=new HashMap<String,String>();
        map.put("mobile",mobile);
        map.put("price",price);
        map.put("orderAmount",orderAmount);
        map.put("fromAcctNo",fromAcctNo);
        map.put("code",smsCode);
        map.put("password",tranPwd);
        // The same map object that is sent, including the SMS code and password, is also stored in
        // RechargeDataCenter.
        RechargeDataCenter.getInstance().setConfirmPayMap(map);
        HttpManager.requestMBSServer(map,"ts090301",this);
    }


    protected abstract void findViewById();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Subclasses call this from onCreateView before returning mMainView.
     */
    protected void setFragmentContentView(int layoutId,int headTitleId) {
        addContentView(layoutId);
        setHeadTitle(headTitleId);
        findViewById();
        initListener();
        initData();
    }

}
