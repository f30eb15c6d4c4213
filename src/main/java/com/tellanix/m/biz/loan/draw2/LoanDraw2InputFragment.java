/*
 * Shows the revolving-loan product and limit details from the shared loan session, takes a draw
 * amount and, when the product calls for it, a loan use, then checks them and moves on to the
 * confirm step. bindData fills the views and caches the flags and min/max draw sums that
 * validateInput reads later, so it has to run after initViews. On next-step, valid input triggers
 * getToken, and doSucess for the "getToken" reply opens the confirm fragment with request code
 * 100; when that page returns OK, this page closes too. Use selection goes through a list fragment
 * with request code 111 and comes back through onFragmentResult to onUseSelected.
 */
package com.tellanix.m.biz.loan.draw2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.loan.LoanConstants;
import com.tellanix.m.biz.loan.LoanSession;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;
import com.tellanix.m.validate.InputRule;
import com.tellanix.m.validate.RegexValidator;
import com.tellanix.m.widget.MCombinEditText;
import com.tellanix.m.widget.MTextSpanUtile;

import java.util.Map;

/**
 * 循环贷贷款第一步：输入金额，选择用途
 * 
 */
public class LoanDraw2InputFragment extends BizFragment {
	
	//贷款基本信息
    private Map<String, String> loanInfo;
    
    //产品受托标志
    private String dopatBpFlag;
    //用途明细标志
    private String purposeDetailFlag;
    //用途名称
    private String useName;
    //用途代码
    private String useCode;
    
    // 贷款产品信息
    private TextView prdNameView, prdCodeView, dopatBpView;
    // 贷款信息
    private TextView limitAmtView, usableLimitView, hasLimitView, limitDrawAmtView,
            maturityView, loanRateView, repayDatesView, repayWayView,clearanceAcctView,
            moneyTipsView;
    //输入金额
    private MCombinEditText drawMoneyEdit;
    private Button allDrawButton, nextStepButton;//全额提现、下一步
    private String drawAmt;//提现金额
    private String usableAmt;//可用额度
    private String minDrawSum, maxDrawSum;//最小、最大单笔提款金额
    
    //选择用途
    private View useLayout;//用途视图
    private TextView repayUseView;//用途名称
    private View useArrowView, useLineView, useTipView;
    /**
     * -1 means no use has been picked yet. It is handed to the list page as the current selection
     * and is replaced by every pick returned under request code 111.
     */
    private int selectedUseIndex = -1;//用途选择的索引值
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	
    	setHeadTitle(R.string.loan_title_draw);
    	addContentView(R.layout.loan_draw2_input_fragment);
    	loanInfo = LoanSession.getInstance().getUserInfo();
    	// initViews must come first because bindData writes into these views and attaches the
    	// click listeners.
    	initViews();
    	bindData();
        return mMainView;
    }
    
    private void initViews() {
        //产品信息
        prdNameView = (TextView) findViewById(R.id.tv_prd_name);
        prdCodeView = (TextView) findViewById(R.id.tv_prd_code);
        dopatBpView = (TextView) findViewById(R.id.tv_isdopatbp);
        //贷款信息
        limitAmtView = (TextView) findViewById(R.id.tv_limit_amt);
        usableLimitView = (TextView) findViewById(R.id.tv_usable_limit);
        hasLimitView = (TextView) findViewById(R.id.tv_has_limit);
        limitDrawAmtView = (TextView) findViewById(R.id.tv_limit_draw_amt);
        maturityView = (TextView) findViewById(R.id.tv_maturity);
        loanRateView = (TextView) findViewById(R.id.tv_loan_rate);
        repayDatesView = (TextView) findViewById(R.id.tv_repay_dates);
        repayWayView = (TextView) findViewById(R.id.tv_repay_way);
        clearanceAcctView = (TextView) findViewById(R.id.tv_clearance_acctno);
        //提现金额
        moneyTipsView = (TextView) findViewById(R.id.tv_money_tips);
        drawMoneyEdit = (MCombinEditText) findViewById(R.id.edt_draw_money);//输入提现金额
        drawMoneyEdit.setMyInputType(MCombinEditText.MInputType.RMBAMOUNT);
        drawMoneyEdit.setHint(getString(R.string.draw2_input_draw_amt1));
        allDrawButton = (Button) findViewById(R.id.btn_all_draw);
        nextStepButton = (Button) findViewById(R.id.btn_next_step);
        //用途
        useLayout = findViewById(R.id.view_use_layout);
        repayUseView = (TextView) findViewById(R.id.tv_repay_use);
        useArrowView = findViewById(R.id.view_use_arrow);
        useLineView = findViewById(R.id.view_use_line);
        useTipView = findViewById(R.id.view_use_tip);
    }
    
	private void bindData() {
        Map<String, String> map = LoanSession.getInstance().getUserInfo();
        //产品信息
        prdNameView.setText(map.get("prdName"));
        prdCodeView.setText(map.get("prdCode"));
        // Cached because validateInput blocks the draw for the values "0", "2" and "3" before it
        // checks any amount.
        dopatBpFlag = map.get("isDopatBp");//受托标志
        dopatBpView.setText(LoanConstants.statusNames.get(dopatBpFlag));
        //贷款信息
        limitAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("amt")));
        usableLimitView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("usableAmt")));
        hasLimitView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("hasLimit")));
        limitDrawAmtView.setText(MTextSpanUtile.getParseStringSpaneWithRMB(map.get("limitDrawAmt")));
        maturityView.setText(DataUtil.getYYYY_MM_DD(map.get("maturity")));
        loanRateView.setText(map.get("loanDateRate") + "");
        repayDatesView.setText(getString(R.string.draw2_input_dates_string, map.get("defaultPayDate")));
        repayWayView.setText(map.get("paymentMethod"));
        clearanceAcctView.setText(StringUtil.forSpaceforSpecial(map.get("clearanceAcctNo")));
        // Kept as the raw session string so the full-draw button can format it into the amount
        // field later.
        usableAmt = map.get("usableAmt");//可用额度
        //按钮监听
        nextStepButton.setOnClickListener(this);
        allDrawButton.setOnClickListener(this);
        //提现金额
        minDrawSum = map.get("minDrawSum");//最小单笔提款金额
        maxDrawSum = map.get("maxDrawSum");//最大单笔提款金额
        // The tip text shows the min and max single-draw sums. The same two strings are parsed as
        // doubles in validateInput.
        String tipString = getString(R.string.draw2_input_money_tips, 
        		"" + MTextSpanUtile.getSpannableString(minDrawSum),
        		"" + MTextSpanUtile.getSpannableString(maxDrawSum));
        moneyTipsView.setText(tipString);
        //用途信息
        purposeDetailFlag = map.get("isPurposeDetail");
        String orgInfo = map.get("prodFlag");
        // The use row appears only when the purpose flag is "0hide", and validateInput then also
        // requires a use code. With prodFlag "2" the row opens the use list. Otherwise use is
        // fixed to a default name and code, clicks are removed and the arrow is hidden, so the
        // use-code check passes at once.
        if ("0hide".equals(purposeDetailFlag)) {
        	useLayout.setVisibility(View.VISIBLE);//显示用途布局
        	if ("2".equals(orgInfo)) {//可选择用途
        		useLayout.setOnClickListener(this);
        	} else {//默认用途
        		useName = "经营";
        		useCode = "010";
        		repayUseView.setText(useName);
        		useLayout.setOnClickListener(null);
        		useArrowView.setVisibility(View.GONE);
        	}
        }else{//隐藏用途布局
        	// With the row and its divider hidden, useCode stays unset and validateInput does not
        	// ask for it.
        	useLayout.setVisibility(View.GONE);
        	useLineView.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		// Request 100 is the confirm page. Its OK is passed up to this page's caller and this page
		// is removed, so the whole flow closes.
		if(100 == requestCode && RESULT_OK == resultCode){//确认页面回退
			setResult(RESULT_OK);
			removeSelf();//移除当前Fragment
		}else if(RESULT_OK == resultCode && requestCode == 111){
			//选择用途回退
			Intent intent = (Intent) data;
			int selectIndex = intent.getIntExtra("BKEY_CHECKED",-1);
			onUseSelected(selectIndex);
		}
		// super runs after both cases, whatever the request code.
		super.onFragmentResult(requestCode, resultCode, data);
	}
	
	/**
	 * 确认用途
	 * @param position
	 */
	public void onUseSelected(int position){
		// Name and code come from the same index of two parallel LoanConstants lists, so position
		// has to be a valid index in both.
		selectedUseIndex = position;
		useName = LoanConstants.productTypes.get(position);
		useCode = LoanConstants.productCodes.get(position);
		repayUseView.setText(useName);
		
		// The extra tip is shown only for the last entry in the use list; every other pick hides
		// it again.
		if(position == LoanConstants.productTypes.size() - 1){
			useTipView.setVisibility(View.VISIBLE);
		}else{
			useTipView.setVisibility(View.GONE);
		}
	}
	
    /******************************获取授权令牌*********************************/
    
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
                            String... extendInfos) {
        // The progress dialog is dismissed for every reply. Only the token reply moves the flow
        // on.
        ProgressDialogHelper.getInstance().dismiss();
        if ("getToken".equals(requestBankInterface)) {//请求到了授权令牌
            goToConfirm();
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }
    
    /**
     * 验证输入的金额
     * @return
     */
    private boolean validateInput() {
    	// Checks run in a fixed order: product flag first, then the use, then the amount. Each
    	// failure fills msg and falls through to the shared dialog at the end. A format failure
    	// instead returns false at once, without that dialog.
    	String msg = "";
        if ("2".equals(dopatBpFlag) || "3".equals(dopatBpFlag)) {
        	msg = getString(R.string.draw2_input_verify_tip1);
        } else if ("0".equals(dopatBpFlag)) {
        	msg = getString(R.string.draw2_input_verify_tip2);
        } else if ("0hide".equals(purposeDetailFlag) && StringUtil.isNullOrEmpty(useCode)) {
        	//有用途选项，但没有选择用途
        	msg = getString(R.string.draw2_input_use_msg);
		} else {//验证输入的金额
			// Stored in a field because goToConfirm sends this same text to the confirm page.
			drawAmt = drawMoneyEdit.getText().trim();//提现金额
			String title = getString(R.string.draw2_input_draw_amt2);
			InputRule rule = new InputRule(title, drawAmt, "price", getString(R.string.input_error));
			if (!RegexValidator.validate(mActivity, rule)) {
				return false;
			}
			
			// Compared as doubles with inclusive bounds. For example, with min 1000 and max 50000,
			// an input of 500 gets tip3, 60000 gets tip4, and 1000 or 50000 passes.
			double amt = DoubleUtil.valueOf(drawAmt);
			double minAmt = DoubleUtil.valueOf(minDrawSum);
			double maxAmt = DoubleUtil.valueOf(maxDrawSum);
			
			if(amt < minAmt){//小于最小提现金额
				msg = getString(R.string.draw2_input_verify_tip3);
			}else if (maxAmt < amt) {//大于最大提现金额
				msg = getString(R.string.draw2_input_verify_tip4);
			} else {
				return true;//验证通过
			}
		}
    	DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), msg);
    	return false;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step://下一步
			// The confirm page is not opened here; it opens only when the token reply arrives in
			// doSucess.
			if (validateInput()) {//验证输入
				getToken();//请求授权令牌
			}
			break;
		case R.id.btn_all_draw://全额提现
			// Full draw fills the field with the formatted usable amount; the user still has to
			// press next.
			drawMoneyEdit.setText(MTextSpanUtile.getParseStringSpaneWithRMB(usableAmt));
			break;
		case R.id.view_use_layout://选择用途
			// Opens the use list with the current index as the selection. Request code 111 is
			// matched in onFragmentResult.
			BasePageController.addListFragment(this, 
					getString(R.string.draw2_use_title),
					LoanConstants.productTypes,//用途名称数据
					selectedUseIndex,//当前选择索引
					111);//选择用途，请求码
			break;
		default:
			break;
		}
		// super.onClick runs for every click, including the three handled above.
		super.onClick(v);
	}
	
    /*******************************验证通过进入下一步********************************/
	
	/**
	 * 进入第二步：信息确认
	 */
	private void goToConfirm() {
		BizFragment fragment = new LoanDraw2ConfirmFragment();
		Bundle args = new Bundle();
		// Use name and code can still be unset here when the use row is hidden. Request code 100
		// is matched in onFragmentResult.
		args.putString("KEY_DRAWAMT", drawAmt);//提现金额
		args.putString("KEY_USENAME", useName);//用途名称
		args.putString("KEY_USECODE", useCode);//用途代码
		fragment.setArguments(args);
		addFragmentForResult(fragment, 100);
	}

}
