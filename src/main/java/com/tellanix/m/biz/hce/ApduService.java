/*
 * Receives contactless APDU commands from the NFC stack as a host card emulation service and hands
 * each one to a single background thread. On that thread the shared HceManager singleton produces
 * the reply, which is sent with sendResponseApdu. Commands therefore run one at a time, in arrival
 * order. When the NFC field is lost, the manager's current transaction is aborted, and the
 * executor is shut down when the service is destroyed.
 */
package com.tellanix.m.biz.hce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.tellanix.m.log.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * APDU服务
 *
 */
@SuppressLint("NewApi")
public class ApduService extends HostApduService
{
    /**
     * 日志TAG
     */
    private static final String logTag = "ApduService";

    /**
     * executor对象，为发送命令的线程池
     */
    private ExecutorService executor;

    /**
     * 构造函数
     */
    public ApduService()
    {
        LogUtils.info(logTag, "ApduService-->ApduService()");
        // A single thread processes commands strictly in submission order, so replies cannot
        // overtake each other.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDeactivated(int reason)
    {
        LogUtils.info(logTag, "ApduService-->onDeactivated()");
        // Only link loss aborts the transaction; losing selection to another service just logs a
        // warning.
        if (reason == DEACTIVATION_LINK_LOSS)
        {
            LogUtils.info(logTag, "ApduService-->onDeactivated() the NFC field is lost.");
            getApplicationContext();
            HceManager.getInstance().abortTransaction();
            LogUtils.info(logTag, "ApduService-->onDeactivated() the NFC field is lost end.");
        }
        else
        {
            LogUtils.warn(logTag, "ApduService-->onDeactivated() another payment application has been selected for the APDU service.");
        }

    }

    @Override
    public void onDestroy()
    {
        // shutdown lets commands already submitted finish but rejects new ones.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public byte[] processCommandApdu(final byte[] commandApdu, Bundle extras)
    {
        LogUtils.info(logTag, "ApduService-->processCommandApdu()");

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                Context appContext = getApplicationContext();
                HceManager hceManager = HceManager.getInstance();
                // setContext keeps only the first context it receives, so repeating the call for
                // every command has no effect once one is stored.
                hceManager.setContext(appContext.getApplicationContext());

                byte[] response = hceManager.processCommandApdu(commandApdu);
                // A null response means no reply is sent for this command.
                if (response != null)
                {
                    sendResponseApdu(response);
                }
            }
        };

        executor.submit(r);

        //sendResponseApdu()方法将由executor线程执行，所以processCommandApdu()马上返回null。
        return null;
    }
}
