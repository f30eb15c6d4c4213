/*
 * Coordinates the card emulation payment client for the whole process. It lazily creates one
 * CPSClient from the stored application context, initializes it against a fixed server address,
 * starts it on demand and shuts it down together with HceClientService. getRunningCpClient is the
 * gate most client operations pass through, so card activation, card requests, revocation and
 * payment transactions all implicitly start the client and its service. The class also owns the
 * current transaction and selected card, which processCommandApdu uses to answer APDUs from
 * ApduService and which abortTransaction and closeCpClientWhenPossible reset. setContext must run
 * before any client call, and setActivity before pages or dialogs are shown.
 */
package com.tellanix.m.biz.hce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tellanix.m.base.activity.BaseActivity;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.hce.callback.CpsInitListener;
import com.tellanix.m.biz.hce.callback.HceApplicationCallback;
import com.tellanix.m.biz.hce.fragment.HceActivateFragment;
import com.tellanix.m.biz.hce.fragment.HceAddCardFragment;
import com.tellanix.m.biz.hce.fragment.HceCardFragment;
import com.tellanix.m.biz.hce.fragment.HceSuccessFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.HceUtil;
import com.gieseckedevrient.android.hceclient.CPSApplyCardInformation;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSClientImpl;
import com.gieseckedevrient.android.hceclient.CPSError;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;

import java.util.List;

/**
 * HCE管理类（单例模式）
 */
public class HceManager
{
    /**
     * 日志TAG
     */
    private static final String TAG = "b";

    /**
     * 单例模式用的HceManager对象
     */
    private static HceManager instance;

    /**
     * BaseActivity活动单元
     */
    private BaseActivity activity;

    /**
     * HceApplicationCallback,HCE传递应用
     */
    private HceApplicationCallback cpListener = null;

    /**
     * CpsInitListener,HCE初始化监听
     */
    private CpsInitListener clientCallback;

    /**
     * 当前页面
     */
    private BizFragment currentFragment = null;

    /**
     * CPSApplyCardInformation
     */
    public CPSApplyCardInformation applyCardInfo = null;

    /**
     * 启用标志
     */
    public boolean enabled = false;

    /**
     * CPSPaymentTransaction
     */
    private CPSPaymentTransaction currentTransaction;

    /**
     * CPSPaymentCard
     */
    private CPSPaymentCard selectedCard;

    /**
     * appContext的Context对象
     */
    private Context appContext;

    /**
     * CPSClient对象
     */
    private CPSClient cpsClient;

    /**
     * HceManager的构造函数
     */
    public HceManager()
    {
        // Creates the empty public applyCardInfo; no method in this class writes to it afterwards.
        applyCardInfo = new CPSApplyCardInformation();
    }

    /**
     * 获取HceManager对象，单例
     *
     * @return 当前HceManager对象
     */
    public static synchronized HceManager getInstance()
    {
        // Creation is guarded by the synchronized method, so concurrent first calls from the APDU
        // thread and the UI still share one instance.
        if (instance == null)
        {
            instance = new HceManager();
        }

        return instance;
    }

    /**
     * 确定CPS的Client存在并且已经创建，如果不存在，抛出异常
     *
     * @throws Exception 异常，如果Client不存在并且不能创建的话
     */
    private synchronized void ensureClientCreated() throws Exception
    {
        // 如果appContext存在的话，
        // 否则不允许CP client存在并且创建新的。
        if (appContext == null)
        {
            // Callers in getRunningCpClient propagate this exception, while isCpClientInitialized
            // catches it and reports false.
            throw new Exception("Context has not been saved yet.");
        }

        if (cpsClient == null)
        {
            // The callback captures whatever activity is saved at this moment, which is null if
            // setActivity was never called. The client is created once and reused until
            // closeCpClient clears it.
            cpListener = new HceApplicationCallback(appContext, activity);
            cpsClient = CPSClientImpl.factory(appContext, cpListener);
        }
    }

    /**
     * 设置appContext
     *
     * @param _context
     *            Context对象
     */
    public synchronized void setContext(Context _context)
    {
        // The first context wins; later calls, such as the one made for each ApduService command,
        // are ignored.
        if (appContext == null)
        {
            appContext = _context;
        }
    }

    /**
     * 设置BaseActivity对象
     *
     * @param _activity
     *            BaseActivity对象
     */
    public synchronized void setActivity(BaseActivity _activity)
    {
        // Unlike setContext, the latest activity replaces the stored one.
        if (activity != _activity)
        {
            activity = _activity;
        }
    }

    /**
     * 激活卡片
     *
     * @param cardID
     *            当前卡状态
     * @param activationCode
     *            激活码
     * @throws Exception
     *             异常，如果CP Client没有被初始化
     */
    public void activateCard(String cardID, String activationCode) throws Exception
    {
        // The check runs getRunningCpClient, so it can also start the client and HceClientService
        // as a side effect.
        if (!isCpClientInitialized())
        {
            // isCpClientInitialized never throws, so this exception is how an uninitialized client
            // is reported to the caller.
            throw new Exception("CP Client is not initialized.");
        }

        // getRunningCpClient runs a second time here; with a ready client it just returns it.
        getRunningCpClient().activateCard(cardID, activationCode);
    }

    /**
     * 绑定银联卡
     *
     * @param productCode
     *            产品代码
     * @param pan
     *            账号/卡号
     * @param expiryDate
     *            有效期
     * @param verificationNumber
     *            CVN码
     * @param verificationPin
     *            密码
     * @param cardHolderName
     *            证件名称
     * @param cardHolderID
     *            证件号码
     * @param cardHolderIDType
     *            证件类型
     * @param mailBox
     *            邮箱
     * @param phoneNo
     *            移动号码
     * @throws Exception
     *             异常
     */
    public void requestCloudCard(String productCode, String pan, String expiryDate, String verificationNumber, String verificationPin, String cardHolderName, String cardHolderID, String cardHolderIDType,
            String mailBox, String phoneNo) throws Exception
    {
        // This check only logs. The client below comes from getRunningCpClient, which throws if
        // the client is not initialized or cannot start.
        if (!isCpClientInitialized())
        {
            LogUtils.verbose(TAG, "this is requestCloudCard, isCpClientInitialized() not initialized, exception: " );
        }
        // Any exception from getRunningCpClient stops the request before card details are
        // assembled.
        CPSClient client = getRunningCpClient();
        // A fresh object is filled for each request, leaving the shared applyCardInfo field
        // untouched.
        CPSApplyCardInformation applyCardInfo = new CPSApplyCardInformation();
        applyCardInfo.productCode = productCode;
        applyCardInfo.pan = pan;
        applyCardInfo.expiryDate = expiryDate;
        applyCardInfo.verificationNumber = verificationNumber;
        applyCardInfo.verificationPin = verificationPin;
        applyCardInfo.cardHolderName = cardHolderName;
        applyCardInfo.cardHolderID = cardHolderID;
        applyCardInfo.cardHolderIDType = cardHolderIDType;
        applyCardInfo.mailBox = mailBox;
        applyCardInfo.phoneNo = phoneNo;

        // applyCard receives the ten values exactly as passed; no validation happens here.
        client.applyCard(applyCardInfo);
    }

    /**
     * 根据CardID获取CPSPaymentCard
     *
     * @param cardID
     *            CardID
     * @return CPSPaymentCard
     */
    public CPSPaymentCard getPaymentCardWithId(String cardID) throws Exception
    {
        // Returns null when no card has the given id; the first matching card wins.
        CPSPaymentCard returnObject = null;
        // Goes through getRunningCpClient, so it throws if the client cannot be started.
        for (CPSPaymentCard card : this.getPaymentCards())
        {
            if (card.getCardId().equals(cardID))
            {
                LogUtils.verbose(TAG, "getPaymentCardWithId() card exists");
                returnObject = card;
                break;
            }
        }
        return returnObject;
    }

    /**
     * 跳转到成功界面
     *
     * @param part
     *            业务类型
     * @param cardID
     *            CardID
     * @param requestCode
     *            请求码
     */
    public void showSuccessPage(int part, String cardID, int requestCode)
    {
        HceSuccessFragment fragment = new HceSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PART", part);
        bundle.putString("KEY_CARDID", cardID);
        fragment.setArguments(bundle);
        // The caller's request code is passed through, unlike showActivatePage, which always uses
        // 20; both need an activity stored with setActivity.
        activity.addFragmentForResult(fragment, requestCode);
    }

    /**
     * 跳转到激活界面
     *
     * @param cardID
     *            CardID
     * @param pan
     *            卡号
     * @param part
     *            业务类型
     */
    public void showActivatePage(String cardID, String pan, int part)
    {
        HceActivateFragment fragment = new HceActivateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PART", part);
        bundle.putString("KEY_CARDID", cardID);
        bundle.putString("KEY_PAN", pan);
        fragment.setArguments(bundle);
        // The activation page's result always comes back under request code 20.
        activity.addFragmentForResult(fragment, 20);
    }

    /**
     * 设置启用标志
     */
    public void setEnabled(boolean enable)
    {
        // The flag is only stored and read; nothing in this class acts on it.
        enabled = enable;
    }

    /**
     * 是否启用
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * 跳转到卡片界面
     * 跳转到绑卡界面
     * @throws Exception
     */
    public synchronized void navigateToCardPage() throws Exception
    {
        // hasPaymentCards throws if the client cannot run, so navigation needs a running client.
        if (!hasPaymentCards())
        {
        	LogUtils.debug(TAG, "无卡跳转");
            // Only the add-card page is kept in currentFragment; the card page below is not
            // stored.
            currentFragment = new HceAddCardFragment();
            activity.addFragment(currentFragment);
        }
        else
        {
        	LogUtils.debug(TAG, "有卡跳转");
            HceCardFragment cardFragment = new HceCardFragment();
            activity.addFragment(cardFragment);
       }
    }

    /**
     * 申请激活
     *
     * @param cardId
     *            卡片ID，为其申请激活码
     * @throws Exception
     *             异常
     */
    public void applyActivation(String cardId) throws Exception
    {
        if (!isCpClientInitialized())
        {
            throw new Exception("CP Client is not initialized.");
        }
        getRunningCpClient().applyActivationCode(cardId);
    }

    /**
     * 初始化CP Client
     * @throws Exception 异常
     */
    public synchronized void initializeCpClient() throws Exception
    {
        // Throws before anything else if no context has been stored.
        ensureClientCreated();

        if (cpsClient.isInitialized() == true)
        {
        	LogUtils.debug(TAG, "CP client is already initialized. You can simply call start().");
        	// An already initialized client goes straight to navigation, which also starts it
        	// through hasPaymentCards.
        	navigateToCardPage();
        }
		else{
			LogUtils.debug(TAG, "this is initializeCpClient method,next cpClient  initialize ");
			// Both the dialog and CpsInitListener use the stored activity, so setActivity must
			// come first; the outcome of initialize is reported through clientCallback.
			ProgressDialogHelper.getInstance().showDefault(activity);
		    clientCallback = new CpsInitListener(activity);
		    cpsClient.initialize("https://203.0.113.10:11001/appgw/clientService/clientRegister", clientCallback);
		}
    }

    /**
     * 吊销绑定
     *
     * @param _cardID
     *            CardID
     * @throws Exception
     *             异常
     */
    public void revokeCard(String _cardID) throws Exception
    {
        if (!isCpClientInitialized())
        {
            throw new Exception("CP Client is not initialized.");
        }
        // As in activateCard, an exception here means the client is neither initialized nor
        // startable.
        getRunningCpClient().revokeCard(_cardID);
    }

    /**
     * 获取运行的CP Client
     *
     * @return CP Client
     * @throws Exception  异常
     */
    public synchronized CPSClient getRunningCpClient() throws Exception
    {
        // May create the client on first use but never initializes it; only initializeCpClient
        // does that.
        ensureClientCreated();

        if (!cpsClient.isInitialized())
        {
            // Stopping the CpClientService.
            closeCpClientWhenPossible();
            // Every operation built on this method fails until initializeCpClient has succeeded.
            throw new Exception("CP Client has not been initialized.");
        }
        // start runs only when the client is not READY, so repeated calls on a ready client cost
        // only these state checks.
        if (cpsClient.getState() != CPSClient.ClientState.READY)
        {
            CPSError error = cpsClient.start();
            if (error == CPSError.ERROR_NONE)
            {
                // 启动HceClientService服务
                LogUtils.verbose(TAG, "getRunningCpClient() start successful. Starting also the CpClientService.");
                // The service is started only after a successful start, not when the client
                // reports it was already started.
                Intent intent = new Intent(appContext, HceClientService.class);
                appContext.startService(intent);

            }
            else if (error != CPSError.ERROR_ALREADY_STARTED)
            {
                LogUtils.error(TAG, "getRunningCpClient() could not start the CP Client. error: " + error + "启动失败");
                // The error value appears in the dialog text before the exception is thrown.
                DialogManager.getInstance().showErrorDialog(activity, "温馨提示", error + "，云闪付启动失败", null, null);
                throw new Exception("Could not start the CP Client.");
            }
        }
        return cpsClient;
    }

    /**
     * 关闭CP client,如果可能的话
     */
    public synchronized void closeCpClientWhenPossible()
    {
        // Only an initialized client is closed; an existing but uninitialized client is left in
        // place.
        if (cpsClient == null || !cpsClient.isInitialized())
        {
            LogUtils.warn(TAG, "closeCpClientWhenPossible() CP Client is not running.");
            return;
        }

        // 中断当前交易，这样Client能够被关闭。
        abortTransaction();

        // 重置选择的卡片
        selectedCard = null;

        // Closing comes after the abort and card reset, so no transaction is left on a closed
        // client.
        closeCpClient();
    }

    /**
     * 关闭CP Client
     * 这个方法只能被closeCpClientWhenPossible()调用
     */
    private synchronized void closeCpClient()
    {
        // 关闭CP客户端
        if (cpsClient != null)
        {
            LogUtils.verbose(TAG, "closeCpClient() closing the client.");
            cpsClient.close();
            // Clearing the reference makes the next ensureClientCreated build a new client and
            // callback.
            cpsClient = null;
        }

        // 停止CpClientService的服务。
        if (HceClientService.getInstance() != null)
        {
            LogUtils.verbose(TAG, "closeCpClient() closing the CpClientService.");
            // stop leads to onDestroy, which clears the service instance.
            HceClientService.getInstance().stop();
        }
    }

    /**
     * 判断CP Client是否已经被初始化
     *
     * @return boolean类型是否被初始化
     */
    public synchronized boolean isCpClientInitialized()
    {
        try
        {
            // Even a status query can start the client and HceClientService, or close them if the
            // client is not initialized.
            getRunningCpClient();
        }
        catch (Exception e)
        {
            LogUtils.verbose(TAG, "isCpClientInitialized() not initialized, exception: " + e);
        }

        // The answer is read after the attempt, so a client that is initialized but failed to
        // start still counts as initialized.
        return cpsClient != null && cpsClient.isInitialized();
    }
    /**
     * 是否拥有支付卡
     *
     * @return boolean类型，是否拥有支付卡
     * @throws Exception 异常
     */
    public boolean hasPaymentCards() throws Exception
    {
        // An empty list means no cards; an exception propagates if the client cannot run.
        return getRunningCpClient().getPaymentCards().size() > 0;
    }

    /**
     * 获取CPSPaymentCard
     *
     * @return CPSPaymentCard 支付卡
     * @throws Exception 异常
     */
    public List<? extends CPSPaymentCard> getPaymentCards() throws Exception
    {
        // Goes through the singleton rather than this, which is the same object.
        return HceManager.getInstance().getRunningCpClient().getPaymentCards();
    }

    /**
     * 中断当前交易
     */
    public synchronized void abortTransaction()
    {
        // Only a STARTED transaction is aborted, but the reference is cleared in every case so a
        // new transaction can begin.
        if (currentTransaction != null && currentTransaction.getState() == CPSPaymentTransaction.TransactionState.STARTED)
        {
            currentTransaction.abortPaymentTransaction(CPSPaymentTransaction.AbortReason.APPLICATION_ABORT);
        }
        currentTransaction = null;
    }

    /**
     * 如果没有的话，开始一笔交易
     *
     * @throws Exception  异常
     */
    public synchronized void startPaymentTransaction() throws Exception
    {
        LogUtils.verbose(TAG, "startPaymentTransaction() begin.");

        // Besides checking, this starts the client if needed before any transaction begins.
        if (!isCpClientInitialized())
        {
            LogUtils.error(TAG, "startPaymentTransaction() error: the CP client is not initialized. Cannot process start a transaction yet.");
            throw new Exception("CP Client is not initialized.");
        }

        // 如果交易已经存在，抛出异常。
        if (currentTransaction != null)
        {
        	LogUtils.debug(TAG, "startPaymentTransaction() transaction is already ongoing. ");
            // The old transaction must be cleared first, as processCommandApdu and
            // abortTransaction do.
            throw new Exception("Transaction is already ongoing.");
        }
        LogUtils.debug(TAG, "startPaymentTransaction() starting a new transaction.");

        // selectedCard persists across transactions until closeCpClientWhenPossible resets it.
        // The default card is used only when none is chosen.
        if (selectedCard == null)
        {
        	LogUtils.debug(TAG, "startPaymentTransaction() payment card is not selected. Using the default card.");
            // The default card may be null, which is rejected below.
            selectedCard = getRunningCpClient().getDefaultPaymentCard();
        }
        //只允许卡片完全准备好，才能支付
        if (selectedCard != null && selectedCard.getState() != CPSPaymentCard.CardState.READY)
        {
            // A card in any state other than READY is refused and stays selected for the next
            // attempt.
            throw new Exception("payment card is not ready.");
        }

        if (selectedCard == null)
        {
            LogUtils.error(TAG, "startPaymentTransaction() No payment card is selected and default card is not set.");
            throw new Exception("No payment card is selected or as default card.");
        }
        //开始一笔非接触支付交易
        currentTransaction = selectedCard.startPaymentTransaction(CPSPaymentCard.PaymentMode.CONTACTLESS_PAYMENT);

        // A null from the card leaves currentTransaction null, so the next APDU tries again.
        if (currentTransaction == null)
        {
        	LogUtils.error(TAG, "startPaymentTransaction() starting a transaction failed.");
            throw new Exception("Could not start a transaction.");
        }

		LogUtils.debug(TAG, "startPaymentTransaction() starting a transaction successed.currentTransaction === " + currentTransaction);

        LogUtils.debug(TAG,  "startPaymentTransaction() end.");
    }

    /**
     * CP Client对可能产生的上下文，如APDUS命令的处理
     * 有2中情况：
     * 1.第一次连接时APDUS的处理，对应SELECT命令，并且开始一个新的交易
     * 2.之后的APDUS连接时的处理，之前有建立的交易。
     *
     * @param commandApdu apdu命令
     * @return APDU命令的返回值
     */
    public byte[] processCommandApdu(byte[] commandApdu)
    {
        // The hex form is used only for logging.
        String hex = HceUtil.binaryArrayToHexString(commandApdu, false);
        LogUtils.debug(TAG, "processCommandApdu() apduAsHexString: " + hex);

        byte[] response = null;
        String responseHex = null;

        try
        {

            // This check may start the client and HceClientService from the APDU thread.
            if (!isCpClientInitialized())
            {
                // With no initialized client the response stays null, and ApduService then sends
                // nothing.
                LogUtils.error(TAG, "processCommandApdu() error: the CP client is not initialized. Cannot process APDUs yet.");
            }
            else
            {
                // 1.第一次连接时APDUS的处理，对应SELECT命令，并且开始一个新的交易
                // 如果已经处理交易了，这个交易必须被中断。
                if (currentTransaction != null)
                {
                	LogUtils.error(TAG, "processCommandApdu() :" + (commandApdu[0] == 0x00));
                	LogUtils.error(TAG, "processCommandApdu() :" + (commandApdu[1] == (byte) 0xA4));
                	LogUtils.error(TAG, "processCommandApdu() :" + (currentTransaction.getState() != CPSPaymentTransaction.TransactionState.STARTED));
                    // 检查，如果command就是SELECT命令处理，并且当前交易的状态不是STARTED，所以我们必须重启。
                    if (commandApdu != null && commandApdu.length > 4 && commandApdu[0] == 0x00 && commandApdu[1] == (byte) 0xA4 && currentTransaction.getState() != CPSPaymentTransaction.TransactionState.STARTED)
                    {
                        LogUtils.error(TAG, "processCommandApdu() transaction need to be reset.");
                        // A SELECT (first byte 0x00, second 0xA4, more than four bytes) arriving
                        // on a transaction no longer STARTED drops it so the block below starts a
                        // fresh one; example: 00 A4 04 00 … after a finished transaction resets
                        // it, while a non-SELECT command keeps the old transaction.
                        currentTransaction = null;
                    }
                }

                // 2.之后的APDUS连接时的处理，之前有建立的交易。
                if (currentTransaction == null)
                {
                    LogUtils.verbose(TAG, "processCommandApdu() There is no current transaction. Starting a new one.");
                    try
                    {
                        // Failures are only logged; currentTransaction stays null and the command
                        // gets no response.
                        startPaymentTransaction();
                    }
                    catch (Exception e)
                    {
                        LogUtils.error(TAG, "processCommandApdu() Could not start a transaction. Exception: " + e);
                    }
                }

                if (currentTransaction != null) // 这将是过程的普遍APDU连接事务。
                {
                    LogUtils.verbose(TAG, "processCommandApdu() passing the APDU to the CP client.");

                    // CP Client处理APDU，并且提供一个响应。
                    response = currentTransaction.processCommandApdu(commandApdu);
                    // The hex conversion only feeds the log line below and the final log.
                    responseHex = HceUtil.binaryArrayToHexString(response, false);

                    LogUtils.debug(TAG, "Response: " + responseHex);
                }
            }
        }
        catch (Exception e)
        {
            // 处理过程中出现异常
            LogUtils.error(TAG, e.getMessage());
        }

        // 发送响应到POS终端
        LogUtils.verbose(TAG, "processCommandApdu() end. response: " + responseHex);
        // Null when the client was not initialized, no transaction could start, or any exception
        // occurred.
        return response;
    }
}
