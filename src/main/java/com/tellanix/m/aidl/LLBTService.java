/*
 * Runs a bound service whose pay call opens MainActivity with the request string and then blocks,
 * polling once per second. It waits until some caller invokes finish. finish stores its result in
 * the static playResult and clears the static loop flag, which ends the wait and returns that
 * result to the pay caller. getInstance returns the most recently created service.
 */
package com.tellanix.m.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tellanix.m.biz.MainActivity;
import com.tellanix.m.log.LogUtils;

public class LLBTService extends Service {

    public static volatile String playResult = "";

    public static volatile boolean loop = true;
    private static LLBTService mllLlbtService;


    public static LLBTService getInstance() {
        return mllLlbtService;
    }

    private AidlService.Stub mIBinder = new AidlService.Stub() {

        //清空缓存
        private void init() {
            playResult = null;
            loop = true;
        }

        @Override
        public synchronized String pay(String arg) throws RemoteException {
            Intent intent = new Intent(LLBTService.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("result", arg);
            LLBTService.this.startActivity(intent);

            //清空缓存
            init();

            while (loop) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //返回 finish 传回的结果
            return playResult;
        }

        @Override
        public void finish(String result) throws RemoteException {
            // playResult is written before loop, so once the volatile loop reads false, pay sees
            // this value.
            playResult = result;
            loop = false;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mllLlbtService = this;
        loop = true;
        playResult = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info("LLBTService", "RemoteService onBind()");
        return mIBinder;
    }

}
