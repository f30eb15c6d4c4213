/*
 * Runs as the startup screen. It starts a push service and compares the app's signature with a
 * fixed value; only when they match does it ask the server for version data, while a worker thread
 * loads the city list from assets. A successful version response fills menu, permission and notice
 * data. It then either goes straight to MainActivity or shows an update dialog whose buttons
 * choose between downloading, continuing, or remembering the choice. Every way out of the screen
 * calls finish, and the back key is ignored. versionInfo is set in the success callback and read
 * later by the dialog's buttons.
 */
package com.tellanix.m.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.constant.ApiConfig;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.biz.allfunction.FunctionMenuParser;
import com.tellanix.m.biz.home2.HomeFragment;
import com.tellanix.m.biz.net.NetCityFragment;
import com.tellanix.m.db.entity.City;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.http.HttpCallBackCommon;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.utils.AntiHijackingUtil;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.Util;
import com.gieseckedevrient.android.pushclient.HcePushService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LoadingActivity extends Activity {
    /**
     * Holds the "version" map from the server response. It is set before showUpdateDialog is
     * called and read by its click handlers for versionNo, productDesc and upgradeWebsite.
     */
    private Map versionInfo;
    private ProgressBar progressBar;

    public static String versionRequestCode = "ts050703"; // 查询版本号的请求码

    /**
     * Maps a label to a server base URL; LinkedHashMap keeps entries in the order of the put
     * calls.
     */
    private LinkedHashMap<String, String> serverEnvironments = new LinkedHashMap<String, String>() {
        {
            put("业务测试环境（核心57）", "http://203.0.113.1:7001/MBSServer/");
            put("系统测试环境（核心49）", "http://203.0.113.2:7001/MBSServer/");
            put("准生产测试环境（核心48）", "http://203.0.113.3:7001/MBSServer/");
            put("外网测试环境（mtest）", "https://mtest.service.example:443/");
            put("生产线上环境", "https://m.service.example:443/");
            put("IP168联调", "http://203.0.113.4:8080/MBSServer/");
            put("IP158联调", "http://203.0.113.5:8080/MBSServer/");
            put("压力测试环境", "http://203.0.113.6:7001/MBSServer/");
            put("负载均衡测试", "http://203.0.113.7:7001/MBSServer/");
        }
    };
    
    private void startHcePushService(){
        Intent intent2 = new Intent(this, HcePushService.class);
        startService(intent2);
    }
    

    /**
     * The dialog is shown non-cancelable, so it closes only through one of its buttons. An
     * updateFlag of "2" hides the skip and don't-remind buttons, leaving download as the only
     * choice. Any other value keeps all three, including the text "null" that string concatenation
     * makes from a missing flag.
     */
    private void showUpdateDialog(String updateFlag) {
        View updateView = LayoutInflater.from(LoadingActivity.this).inflate(
                R.layout.dialog_update, null);
        TextView txtInfo = (TextView) updateView.findViewById(R.id.tv_info);
        TextView txtContent = (TextView) updateView.findViewById(R.id.tv_content);
        Button btnDownload = (Button) updateView.findViewById(R.id.btn_download);
        Button btnNoUpdate = (Button) updateView.findViewById(R.id.btn_no_update);
        Button btnNoTip = (Button) updateView.findViewById(R.id.btn_no_tip);
        if ("2".equals(updateFlag)) {
            btnNoUpdate.setVisibility(View.GONE);
            btnNoTip.setVisibility(View.GONE);
        }
        txtInfo.setText(getString(R.string.checknewversion, versionInfo.get("versionNo")));
        // Appending an empty string turns a missing description into the text "null" instead of
        // throwing.
        txtContent.setText(versionInfo.get("productDesc") + "");
        txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Download opens the upgrade address in whatever app handles a VIEW intent, then finishes
        // this activity without entering the main screen.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(versionInfo.get("upgradeWebsite") + "");
                intent.setData(content_url);
                startActivity(intent);
                finish();

            }
        });
        btnNoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismiss();
                enterMainScreen();

            }
        });
        btnNoTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores true under the offered version number as the preference key, then enters
                // the main screen; for versionNo 2.1.0 the key is "2.1.0".
                PrefsUtil.putBoolean(LoadingActivity.this, versionInfo.get("versionNo") + "",
                        true);
                DialogManager.getInstance().dismiss();
                enterMainScreen();
            }
        });
        DialogManager.getInstance().showViewWithCancelable(
                LoadingActivity.this, updateView, false);
    }

    /**
     * Shows the progress bar and sends the current version name with deviceType "1" under
     * versionRequestCode. The success path does not hide the progress bar, because it leaves
     * through enterMainScreen or the update dialog.
     */
    private void requestVersionCheck() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("versionNo", BaseApplication.APP_VERSION_NAME + "");
        params.put("deviceType", "1");
        HttpManager.requestMBSServer(params, versionRequestCode, new HttpCallBackCommon() {

            @Override
            public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
                Map info = response.getData();
                // Home functions, all functions and the permission list are all built from the
                // same response map before the version comparison, so they are ready whichever
                // branch follows.
                FunctionMenuParser.loadHomeFunctions(LoadingActivity.this, info);

                FunctionMenuParser.buildAllFunctions(LoadingActivity.this, info);
                FunctionMenuParser.saveAuthList(info);

                versionInfo = (Map) info.get("version");
                String version = versionInfo.get("versionNo") + "";
                String nowVersion = BaseApplication.APP_VERSION_NAME;

                // The notice title and content are copied into static HomeFragment fields for the
                // home screen to read later.
                Map noticeInfo = (Map) response.getData().get("notice");
                HomeFragment.noticeTitle = (String) noticeInfo.get("title");
                HomeFragment.noticeContent = (String) noticeInfo.get("content");
                // When Util.isLatestVersion reports the installed version as current, startup
                // continues; otherwise forceUpgradeFlag decides which buttons the dialog keeps.
                if (Util.isLatestVersion(LoadingActivity.this, version, nowVersion)) {
                    enterMainScreen();
                } else {
                    String flag2 = versionInfo.get("forceUpgradeFlag") + "";
                    showUpdateDialog(flag2);
                }
                return false;
            }

            @Override
            public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {

                // The pre-filter returns whatever HttpManager.isRequestSuccess decides for this
                // response and interface.
                return HttpManager.isRequestSuccess(LoadingActivity.this, response, requestBankInterface);
            }

            @Override
            public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
                // A network failure hides the progress bar and shows an error dialog whose button
                // closes the activity, so the app never reaches the main screen without version
                // data.
                progressBar.setVisibility(View.GONE);
                DialogManager.getInstance().showMessageWithListener(LoadingActivity.this,
                        getString(R.string.input_error), getString(R.string.net_error_loading),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getInstance().dismissSecondary();
                                finish();
                            }
                        });
                return false;
            }

            @Override
            public boolean beforeRequest(Map<String, String> params, String requestBankInterface, String... extendInfos) {
                return false;
            }
        });
    }

    /**
     * Dismisses any open dialog first, so calling this from a dialog button leaves nothing
     * showing.
     */
    private void enterMainScreen() {
        DialogManager.getInstance().dismiss();
        launchMainActivity();
        finish();
    }

    private void launchMainActivity() {
        Intent intent = new Intent();
        // Counts launches: the stored count is read with default 0 and written back plus one, so
        // the first launch stores 1 and the fifth stores 5.
        int welcomeCount = PrefsUtil.getInt2(LoadingActivity.this, ApiConfig.welcomeCountKey, 0);
        intent.setClass(LoadingActivity.this, MainActivity.class);
        PrefsUtil.putInt(LoadingActivity.this, ApiConfig.welcomeCountKey, welcomeCount + 1);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the worker thread started in onCreate. The static list is replaced with a new empty
     * list before parsing, so it fills in gradually, and an exception partway through keeps the
     * entries added so far. Each entry is a map with cityCode and cityName. The asset stream is
     * closed in finally whether parsing succeeds or not.
     */
    private void loadCityList() {
        AssetManager am = getAssets();
        InputStream is = null;
        NetCityFragment.cityList = new ArrayList<Map<String, String>>();
        try {
            is = am.open("NetCityList.xml");
            List<City> cityList = Util.parseCityList(is);
            for (int i = 0; i < cityList.size(); i++) {
                City city = cityList.get(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("cityCode", city.getCityCode());
                map.put("cityName", city.getCityName());
                NetCityFragment.cityList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Left empty so the back key cannot leave the loading screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity_layout);
        // The push service starts before the signature check, so it runs even when that check
        // stops startup.
        startHcePushService();

        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

        BaseApplication.isRootShow = true;

        // Compares the value DeviceUtils.getLocalSignature returns with a fixed string. On a
        // mismatch it shows a dialog whose button finishes the activity, and the return skips the
        // version request and city loading.
        if(!"pvMjw8kYMYdfEyGb2cbwRSJCEnxwrbru3bLI24c+IZ2XwU/b9oH1vh9N8CIk0k/Q".equals(DeviceUtils.getLocalSignature(LoadingActivity.this))){
            DialogManager.getInstance().showMessageWithListener(LoadingActivity.this, getString(R.string.input_error), 
                    getString(R.string.tip_zuan_gai), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismissSecondary();
                            finish();
                        }
                    });
            return;
        }

        requestVersionCheck();

        // City loading runs on a separate thread so it does not hold up the version request on the
        // main thread.
        new Thread(new Runnable() {
            public void run() {
                loadCityList();
            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes this activity to AntiHijackingUtil.checkActivity every time it stops.
        AntiHijackingUtil.checkActivity(this);
    }

    

}
