/*
 * Entry screen of the shake transfer, offering a collect view and a pay view that each open their
 * own shake screen for a result. Before collecting, HomeDialogs checks the account data; if the
 * check reports a missing account number, a dialog offers SetDefaultAccFragment instead. mode is
 * only ever set to 0, and it picks the header button. In mode 0, a result of 1 from any child
 * closes this screen as well.
 */
package com.tellanix.m.biz.shake;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.mbank.biz.home.HomeDialogs;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.biz.safecenter.accmanager.debitmanager.SetDefaultAccFragment;

@SuppressLint("ValidFragment")
public class ShakeHomeFrament extends ShakeBaseFragment
{
    /**
     * Button handler for the missing-account dialog; opens the default-account screen under
     * request code 1.
     */
    private View.OnClickListener setDefaultAccListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SetDefaultAccFragment setDefaultAccFragment = new SetDefaultAccFragment();
            addFragmentForResult(setDefaultAccFragment,
                    REQUEST_CODE_COLLECTION);
        }
    };

    private int mode = 0;

    public ShakeHomeFrament()
    {
        mode = 0;
        setmHelpId(102);
    }

    private void setupViews()
    {
        // Both modes use full left sliding and differ only in the header button: back for 0, menu
        // for 1.
        switch (mode)
        {
        case 0:
            setSlidingMode(SLIDING_MODE_LEFT_FULL);
            setHeadBackBtnMode(LEFT_BTN_BACK);
            break;
        case 1:
            setSlidingMode(SLIDING_MODE_LEFT_FULL);
            setHeadBackBtnMode(LEFT_BTN_SHOWMENU);
            break;
        }
        // Taps on both views are handled by this fragment's onClick.
        findViewById(R.id.proceeds_view).setOnClickListener(this);
        findViewById(R.id.payer_view).setOnClickListener(this);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be added before setupViews, whose findViewById calls look up views
        // inside it.
        addContentView(R.layout.shake_pay_home_activity);
        setHeadTitle(R.string.trank_pay);
        setupViews();
        return mMainView;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        ShakeBaseFragment formBaseFragment = null;
        int code = REQUEST_CODE_COLLECTION;
        switch (id)
        {
        case R.id.proceeds_view:
            // isNotHAveAcc holds the result of HomeDialogs.isAccNoMissing for the selling-bank
            // response data; when it is false the collect shake screen opens.
            boolean isNotHAveAcc = HomeDialogs.isAccNoMissing(SellingBankInfo.getInstance()
                    .getResponseData());
            if (!isNotHAveAcc)
            {
                formBaseFragment = new ShakeProceedsShakeFragment();
            }
            else
            {
                String dialogTitle = getResources().getString(R.string.input_error);
                String dialogMsg = getResources().getString(R.string.shake_set_default_acc);
                DialogManager.getInstance().showSingleButtonDialog(mActivity,
                        dialogTitle, dialogMsg, setDefaultAccListener);
                // Returning here skips addFragmentForResult, so the dialog's button decides what
                // opens next.
                return;
            }
            code = REQUEST_CODE_COLLECTION;
            break;
        case R.id.payer_view:
            formBaseFragment = new ShakePayerShakeFragment();
            // The pay flow uses request code 2; the collect flow uses 1.
            code = REQUEST_CODE_PAY;
            break;
        default:
            return;
        }
        // Reached only with a non-null fragment, because the missing-account and unknown-id
        // branches return early.
        addFragmentForResult(formBaseFragment, code);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        // The request code is not checked, so in mode 0 result 1 from any child closes this screen
        // and passes 1 upward.
        if (mode == 0 && resultCode == REQUEST_CODE_COLLECTION)
        {
            setResult(REQUEST_CODE_COLLECTION);
            removeSelf();
        }
    }

}
