/*
 * Two-step gesture setup: the user draws a pattern of at least five cells, which is shown in a
 * mini preview, then draws it again to confirm. A match is saved through LockPatternUtils. For
 * part 3 the flow ends through finishSet, and for other parts it goes on to
 * GestrueSuccessFragment. The arguments flag and part decide the title, the skip controls and the
 * close button. Result code 3 is set when the user confirms closing and is forwarded upward when a
 * child page returns it.
 */
package com.tellanix.m.biz.gestruepwd;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BaseFragment;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.prefs.PrefsUtil;
import com.tellanix.m.widget.gesturepwd.LockPatternUtils;
import com.tellanix.m.widget.gesturepwd.LockPatternView;
import com.tellanix.m.widget.gesturepwd.LockPatternView.Cell;
import com.tellanix.m.widget.gesturepwd.LockPatternView.OnPatternListener;
import com.tellanix.m.widget.gesturepwd.MinLockPatternView;

import java.util.List;
import java.util.Map;

public class GestrueSetFragment extends BizFragment {

	private LockPatternView lockPatternView;	
	/**
	 * 1 waits for the first drawing and 2 for the confirmation; only the draw-again link sets it
	 * back to 1.
	 */
	private int step =1;					//步骤计数
	private MinLockPatternView minLockView;	//最小手势图样
	private LockPatternUtils lockPatternUtils;
	/**
	 * Compared by string equality with the confirmation drawing, after both pass through
	 * patternToString.
	 */
	private String firstPattern;			//第一步存储的手势密码
	private TextView drawTipView,drawAgainView,jumpView;
	private CheckBox agreeCheckBox;
	private Button closeButton;
	private boolean showClose;		//全屏是否显示关闭
	private int part;//用于区分模块，1、未设置时打开，2、改密码打开，3、登录成功后打开
	
	private void initUtils(){
		lockPatternUtils = new LockPatternUtils(getActivity());
	}
	
	
	private void initViews(){
		agreeCheckBox = (CheckBox)findViewById(R.id.agree_checkbox);
		minLockView = (MinLockPatternView)findViewById(R.id.min_lock_view);//小块手势密码view
		lockPatternView = (LockPatternView)findViewById(R.id.lock_view);//手势密码view
		drawTipView = (TextView)findViewById(R.id.draw_gestrue);
		drawAgainView = (TextView)findViewById(R.id.draw_again);
		drawAgainView.setVisibility(View.GONE);
		jumpView = (TextView)findViewById(R.id.jump);		//跳过设置
		jumpView.setVisibility(View.GONE);
		findViewById(R.id.ll_no_tip).setVisibility(View.GONE);
		closeButton = (Button)findViewById(R.id.btn_left_head);		//关闭按钮
				
		//设置主标题
		setHeadTitle(part==2?R.string.modGesturesPassword:R.string.setGesturesPassword);
		
		// From the login flow, the skip link and its tip are shown and the left head button is
		// hidden, so the page is left by skipping or finishing.
		if(part==3){
			findViewById(R.id.ll_no_tip).setVisibility(View.VISIBLE);
			jumpView.setVisibility(View.VISIBLE);
			leftHeadBtn.setVisibility(View.INVISIBLE);
		}
		
		//显示关闭按钮，点击弹出确认框
		if(showClose){
			// Only callers that pass flag true, such as the lock screen's password path, get this
			// close button.
			closeButton.setBackgroundColor(Color.WHITE);
			closeButton.setText(getString(R.string.close));		//显示关闭
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogManager.getInstance().showSingleButtonDialog(getActivity(), getString(R.string.input_error), getString(R.string.close_confrim),new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_confirm:
								// Confirm removes any saved gesture, reports 3 and closes, then
								// falls through into the cancel case, which only breaks.
								lockPatternUtils.saveLockPattern(null);	//用户取消设置，则清空已设置手势的
								setResult(3);
								removeSelf();
							case R.id.btn_cancle:
								break;
							default:
								break;
							}
						}
					});
				}
			});
		}
	}
	
	
	@SuppressLint("NewApi")
	private void bindListeners() {
		
		agreeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				// Writes every change of the box to the gestrueflag preference at once.
				PrefsUtil.putBoolean(getActivity(), "gestrueflag", isChecked);
			}
		});
		
		jumpView.setOnClickListener(new OnClickListener() {	//跳过，稍后设置手势密码
			@Override
			public void onClick(View v) {
				// Skipping acts only for part 3, the only case where the link is shown.
				if(part == 3){
					finishSet();
				}
			}
		});
		
		drawAgainView.setOnClickListener(new OnClickListener() {	//重新绘制
			@Override
			public void onClick(View v) {
				if(part == 3){
					findViewById(R.id.ll_no_tip).setVisibility(View.VISIBLE);
					jumpView.setVisibility(View.VISIBLE);
				}
				// Goes back to the first step and clears both the large pattern and the mini
				// preview.
				step =1;
				lockPatternView.resetPattern();
				minLockView.clearPattren();
				drawTipView.setTextColor(getResources().getColor(R.color.black));
				drawTipView.setText(getString(R.string.drawgesture));
				drawAgainView.setVisibility(View.GONE);
			}
		});
		
		bindPatternListener();
		
	}
	
	private void bindPatternListener(){
		
		lockPatternView.setOnPatternListener(new OnPatternListener() {
			@Override
			public void onPatternStart() {
				
			}
			@Override
			public void onPatternDetected(List<Cell> pattern) {
				if(step == 1){	//首次绘制
						// A short first drawing keeps step at 1 and leaves firstPattern as it was.
						if(pattern.size()<5){
							drawTipView.setTextColor(getResources().getColor(R.color.btn_red_color));
							drawTipView.setText(getString(R.string.gestrue_length));
							lockPatternView.resetPattern();
						}else{
							// The skip link disappears once a valid first pattern exists;
							// draw-again shows it again for part 3.
							jumpView.setVisibility(View.GONE);
							findViewById(R.id.ll_no_tip).setVisibility(View.GONE);
							byte[] minLockPatterns = lockPatternUtils.patternToArrays(pattern);	//手势密码转换为最小块手势密码
							minLockView.setPatternChoose(minLockPatterns);		//设置最小块样式的手势
							step =2;		//进入第二步，再绘制
							drawTipView.setTextColor(getResources().getColor(R.color.black));
							drawTipView.setText(getString(R.string.drawgestrue_again));	//设定提示
							firstPattern = LockPatternUtils.patternToString(pattern);	//存储手势密码
							lockPatternView.resetPattern();	//清除原始密符
							drawAgainView.setVisibility(View.VISIBLE);
						}
				}else{	//第二次绘制
					// A short confirmation keeps step 2 and the stored first pattern.
					if(pattern.size()<5){
						lockPatternView.resetPattern();
						drawTipView.setTextColor(getResources().getColor(R.color.btn_red_color));
						drawTipView.setText(getString(R.string.gestrue_length));
					}else{
						String patternString = LockPatternUtils.patternToString(pattern);	//转换为字符串
						if(patternString.equals(firstPattern)){	//两次手势密码一样
							lockPatternUtils.saveLockPattern(pattern);
							// In the login flow, a matched gesture skips the success page and
							// hands control straight to finishSet.
							if(part == 3){
								finishSet();
								return;
							}
							GestrueSuccessFragment gestrue = new GestrueSuccessFragment();
							Bundle bundle = new Bundle();
							// The success page gets the same part. If it returns 3,
							// onFragmentResult forwards that to this page's caller.
							bundle.putInt("part", getArguments().getInt("part"));
							gestrue.setArguments(bundle);
							addFragmentForResult(gestrue, 1);
							
						}else{	//图案不一致
							// A mismatch keeps step 2 and the first pattern, so the user can only
							// try again or use draw-again to start over.
							lockPatternView.resetPattern();
							drawTipView.setTextColor(getResources().getColor(R.color.btn_red_color));
							drawTipView.setText(getString(R.string.setgestrue_set_wrong));
						}
					}
				}
				
			}
			@Override
			public void onPatternCleared() {
			}
			@Override
			public void onPatternCellAdded(List<Cell> pattern) {
				
			}
		});
		
	}
	/**
	 * 完成设置
	 */
	private void finishSet(){
		// This page is removed first, then the activity's current fragment gets the stored login
		// response through loginSuccess. If there is no current fragment, the new home page is
		// started, and the progress dialog is dismissed on both paths.
		removeSelf();
		mActivity.setDefaultPosition();
		BaseFragment currentFragment = mActivity.getCurrentFragment();		
		Map<String,Object> responseData = SellingBankInfo.getInstance().getResponseData();
		if(currentFragment!=null){//不为空，交给当前页后续处理
			ProgressDialogHelper.getInstance().dismiss();
			((BizFragment)currentFragment).loginSuccess(responseData);		
		}else{//回到首页
			ProgressDialogHelper.getInstance().dismiss();
			mActivity.startNewHome();			
		}			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.gestrue_set);//加内容
		setmHelpId(177);
		setSlidingMode(SLIDING_MODE_NONE);
		// Both values are read before initViews, which uses them. A missing part reads as 0, so
		// the lock screen's call gets the set title and no skip link.
		showClose = getArguments().getBoolean("flag");
		part = getArguments().getInt("part");	//打开来源
		initViews();
		// Creating lockPatternUtils after initViews is enough, since the close dialog and pattern
		// listeners only use it once the user acts.
		initUtils();
		bindListeners();
		return mMainView;
	}
	
	@Override
	public void onFragmentResult(int requestCode, int resultCode, Object data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Forwarding 3 lets the success, set and settings pages close together.
		if (resultCode == 3) {
			setResult(3);
			removeSelf();
		}
	}
	

	
}
