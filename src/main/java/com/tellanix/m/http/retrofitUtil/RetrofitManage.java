/*
 * Sends requests to the server's "<method>.html" endpoints and hands parsed results to a
 * HttpCallBackCommon. requestMBSServer builds a form body through getJsonString, which pairs a
 * header from getHeader with params from getBody. For most codes getBody sorts and signs the
 * params, and getJsonString 3DES-encrypts and scrambles them. A response is first parsed for its
 * status, and only status "0000" leads to a full parse, which decrypts the data unless the method
 * is in PLAINTEXT_METHOD_RESP. Each call is recorded in calls until its callback removes it, so
 * stopCurrentRequest can cancel whatever is still pending.
 */
package com.tellanix.m.http.retrofitUtil;

import android.os.Build;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.LoadingActivity;
import com.tellanix.m.crypto.CipherUtil;
import com.tellanix.m.crypto.CodecUtil;
import com.tellanix.m.crypto.StringScrambler;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSRequest;
import com.tellanix.m.http.bean.MBSRequestHeader;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.http.bean.MBSResponseEncry;
import com.tellanix.m.http.bean.MBSResponseError;
import com.tellanix.m.http.jsonUtil.MyJSON;
import com.tellanix.m.jni.JNIApi;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class RetrofitManage {
    /**
     * Uses HttpManager's simple name, so this class logs under that tag.
     */
    private final static String TAG = HttpManager.class.getSimpleName();

    /**
     * Holds the calls that have been enqueued and have not yet finished. onResponse and onFailure
     * remove their own entry, and stopCurrentRequest cancels every entry and then clears the list.
     */
    private List<Call<ResponseBody>> calls = new ArrayList<>();

    private String url = ApiConfig.baseUrl;

    /**
     * Service codes whose params are sent without the added fields, the signature or encryption.
     */
    private static final List<String> PLAINTEXT_METHOD_POST = new ArrayList<String>() {
        {
            add(LoadingActivity.versionRequestCode);
            add("ts050202");
            add("ts000401");
        }
    };

    /**
     * Service codes whose response data is parsed as it arrives, without noise removal or
     * decryption. This is the request list plus verifyCodeKey.
     */
    private static final List<String> PLAINTEXT_METHOD_RESP = new ArrayList<String>() {
        {
            add(LoadingActivity.versionRequestCode);
            add("ts050202");
            add("ts000401");
            add(ApiConfig.verifyCodeKey);
        }
    };
    private NymbsService nymbsService;

    /**
     * One OkHttpClient carrying the CookieInterceptor backs the NymbsService used by every request
     * from this instance.
     */
    public RetrofitManage() {
        OkHttpClient okHttpClient = initOkhttp(url);
        nymbsService = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .build()
                .create(NymbsService.class);
    }


    /**
     * @param code   服务端接口代号
     * @param params 参数
     * @return 排序并签名后的参数
     */
    private static LinkedHashMap<String, String> getBody(String code, Map<String, String> params) {
        LinkedHashMap<String, String> body;
        // Plaintext codes only get their keys sorted. For every other code the caller's map is
        // changed in place to add xyzt and xyzc before sorting.
        if (PLAINTEXT_METHOD_POST.contains(code)) { // 不加密的服务接口
            body = sortHashMap(params);
        } else {
            params.put("xyzt", System.currentTimeMillis() + "");
            params.put("xyzc", DeviceUtils.getLocalSignatureMD5());
            body = sortHashMap(params);
            // xyzv is the MD5 hex of the sorted map's JSON, computed before xyzv is inserted. It
            // is therefore not part of its own hash, and it comes after the sorted keys in
            // insertion order.
            body.put("xyzv", CodecUtil.md5Hex(MyJSON.toJSONString(body)));
        }
        return body;
    }

    /**
     * 为每次请求增加独立的请求报文头
     */
    private static MBSRequestHeader getHeader() {
        // A new header is built for each request, with the rural id fixed at "0000".
        MBSRequestHeader header = new MBSRequestHeader();
        header.setDeviceId(DeviceUtils.getIMEI());
        header.setVersionNo(BaseApplication.APP_VERSION_NAME);
        header.setMobilType(android.os.Build.BRAND + android.os.Build.BOARD);
        header.setDeviceType("Android");
        header.setDeviceOS("Android " + Build.VERSION.RELEASE);
        header.setRuralId("0000");
        return header;
    }

    /**
     * 获取加密后发送的参数
     *
     * @param serviceCode       服务端接口代号
     * @param params            参数
     * @param needEncryptParams 是否需要加密
     * @param printLog          是否打印log
     * @return 发送的请求参数字符串
     */
    public static String getJsonString(String serviceCode, Map<String, String> params, boolean needEncryptParams, boolean printLog) {
        MBSRequest request = new MBSRequest();
        request.setHeader(getHeader());
        request.setParams(getBody(serviceCode, params));
        // The body is a single form field: "json=" followed by the serialized request.
        String json = "json=" + MyJSON.toJSONString(request);
        if (printLog) {
            LogUtils.debug(TAG, "加密前请求json==>>\n" + json);
        }
        // The params value is found by searching the text. Everything after `"params":`, up to but
        // not including the final character, is treated as the params JSON, so params must be the
        // last field written.
        String key = "\"params\":";
        int keyIndex = json.indexOf(key);
        int keyLength = key.length();
        // 参数有值，且需要加密
        if (keyIndex != -1 && needEncryptParams) {
            String paramsBefore = json.substring(0, keyIndex + keyLength);
            // Example: for `json={"header":{…},"params":{"a":"1"}}`, paramsBefore ends with
            // `"params":` and paramsAfter is `{"a":"1"}`, with the outer closing brace dropped.
            String paramsAfter = json.substring(keyIndex + keyLength, json.length() - 1);
            //目前只针对需要加密的参数进行加密
            long startTime = System.currentTimeMillis();
            try {
                // The params JSON is 3DES-encrypted with the key from native code, and noise is
                // inserted. The result is put back as a quoted JSON string, and the closing brace
                // is restored.
                String encryptedParams = CipherUtil.desEncrypt(paramsAfter, JNIApi.get3DESKey());
                String paramsEncrypted = StringScrambler.insertNoise(encryptedParams);
                json = paramsBefore + "\"" + paramsEncrypted + "\"" + "}";
                LogUtils.verbose(TAG, "getJsonString the take time=" + (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                e.printStackTrace();
                // If encryption throws, an empty string is returned, and requestMBSServer sends it
                // as the body.
                json = "";
            }
        }
        return json;
    }

    private OkHttpClient initOkhttp(String url) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // Sets 60-second connect and read timeouts and adds the CookieInterceptor as an
        // application interceptor.
        okBuilder.connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).addInterceptor(new CookieInterceptor());
        // https 使用系统默认的证书与主机名校验
        return okBuilder.build();
    }


    /**
     * Returns a new map with entries in ascending natural key order, leaving the input untouched;
     * for example {b=2, a=1} becomes {a=1, b=2}.
     */
    private static LinkedHashMap<String, String> sortHashMap(Map<String, String> params) {
        List<String> keyList = new ArrayList<String>();
        for (String key : params.keySet()) {
            keyList.add(key);
        }
        Collections.sort(keyList);
        LinkedHashMap<String, String> sortedMap = new LinkedHashMap<>();
        for (String key : keyList) {
            sortedMap.put(key, params.get(key));
        }
        return sortedMap;
    }

    /**
     * @param params    参数
     * @param method    请求的方法
     * @param callBack  请求接口回调
     * @param extraInfo 请求的附加信息
     */
    public void requestMBSServer(Map<String, String> params, final String method, final HttpCallBackCommon callBack, final String... extraInfo) {
        LogUtils.debug(TAG, "请求url==>>" + url + method + ".html");
        // Encryption is turned off exactly for PLAINTEXT_METHOD_POST codes, which matches
        // getBody's choice to skip signing for them.
        String raw = getJsonString(method, params,true == PLAINTEXT_METHOD_POST.contains(method) ? false : true, true);
        // In a form-urlencoded body a literal "+" decodes as a space, so plus signs (for example
        // from the encrypted text) are escaped as "%2B" to reach the server unchanged.
        raw = raw.replace("+", "%2B");
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), raw);

        Call<ResponseBody> c = nymbsService.request(body, method);

        // The call is recorded before it is enqueued, so stopCurrentRequest can cancel it while it
        // is still in flight.
        calls.add(c);

        c.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String result = "";
                // A non-2xx response reports the HTTP code. An empty or unreadable body reports
                // REQUEST_FAIL.
                if (response.isSuccessful()) {
                    ResponseBody rb = response.body();
                    try {
                        result = rb.string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!StringUtil.isNullOrEmpty(result)) {
                        try {
                            // The first pass reads only the status and error message. Only status
                            // "0000" is parsed again with the data. The resulting object is
                            // serialized back into result, and doSucess runs unless the pre-filter
                            // returns true. Any parse or decrypt exception becomes REQUEST_FAIL.
                            MBSResponse resp = parseResponseError(result);
                            if ("0000".equals(resp.getStatus())) {
                                resp = parseResponseEncry(result);
                            }
                            result = MyJSON.toJSONString(resp);
                            resp.setResult(result);
                            LogUtils.debug(TAG, "返回全部信息==>>\n" + result);
                            if (!callBack.httpCallBackPreFilter(resp, method, extraInfo)) {
                                callBack.doSucess(resp, method, extraInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.doFailure(HttpManager.REQUEST_FAIL, method, extraInfo);
                        }
                    } else {
                        callBack.doFailure(HttpManager.REQUEST_FAIL, method, extraInfo);
                    }
                } else {
                    // HTTP error failures are reported without extraInfo.
                    callBack.doFailure(response.code(), method);
                }
                // The call is removed only after the callback has run.
                calls.remove(call);
            }

            private MBSResponse parseResponseError(String src) {
                MBSResponseError respError = MyJSON.parseObject(src, MBSResponseError.class);
                MBSResponse resp = new MBSResponse();
                resp.setStatus(respError.getStatus());
                resp.setError_message(respError.getError_message());
                return resp;
            }

            private MBSResponse parseResponseEncry(String src) throws Exception {
                MBSResponse resp = new MBSResponse();
                MBSResponseEncry respEncry = MyJSON.parseObject(src, MBSResponseEncry.class);
                resp.setStatus(respEncry.getStatus());
                resp.setError_message(respEncry.getError_message());
                String data = respEncry.getData();
                if (!StringUtil.isNullOrEmpty(data)) {
                    // For encrypted methods the noise is removed first and the text is then
                    // 3DES-decrypted. The JSON that results is parsed into a string map.
                    data = !PLAINTEXT_METHOD_RESP.contains(method) ? CipherUtil.desDecrypt(StringScrambler.removeNoise(data), JNIApi.get3DESKey()) : data;
                    Map<String, String> dataMap = MyJSON.parseObject(data, Map.class);
                    resp.setData(dataMap);
                }
                return resp;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.debug(TAG, "请求失败 ==" + t);
                // A call cancelled through stopCurrentRequest also ends here, but it is only
                // logged; the callback gets no failure.
                if (call.isCanceled()) {
                    LogUtils.debug(TAG, "请求取消 ==" + t);
                } else {
                    callBack.doFailure(HttpManager.REQUEST_FAIL, method);
                }
                calls.remove(call);
            }
        });
    }


    /**
     * 停止当前数据请求
     */
    public void stopCurrentRequest() {
        // Retrofit calls onFailure for a cancelled enqueued call, and that callback takes the
        // cancelled branch above.
        for (Call<ResponseBody> c : calls) {
            c.cancel();
            LogUtils.debug(TAG, "stopCurrentRequest...........");
        }
        calls.clear();
    }

}
