package com.tellanix.m.http;

import com.tellanix.m.http.bean.MBSResponse;

import java.util.Map;

/** 
 * 描述：网络请求的回调接口 包含了请求前处理,请求失败处理,请求成功处理等方法
 */
public interface HttpCallBackCommon {
	/*请求发出去之前做的操作*/
	abstract boolean beforeRequest(Map<String,String> params,String requestBankInterface,String... extendInfos);
	/*请求失败时做的操作*/
	abstract boolean doFailure(int errCode,String requestBankInterface,String... extendInfos);
	/*请求成功以后的操作*/
	abstract boolean doSucess(MBSResponse response,String requestBankInterface,String... extendInfos);
	/*请求成功以后的预过滤*/
	abstract boolean httpCallBackPreFilter(MBSResponse response,String requestBankInterface,String... extendInfos);
}
