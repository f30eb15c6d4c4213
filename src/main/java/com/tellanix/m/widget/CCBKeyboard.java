/*
 * Replaces the system soft keyboard for SafeKeyBoardEditText fields with a custom board shown in a
 * full-width PopupWindow at the bottom of the screen, and shifts the activity's root view up so
 * the field stays above it. init measures the board and the screen height once. setUITextField
 * then installs key, click and focus listeners that hide the system IME, point the board at the
 * field, show the popup and call adjustLayout. The layout's first bounds are saved once, and the
 * back key, focus loss and restore lay the view out at them again.
 */
package com.tellanix.m.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tellanix.m.log.LogUtils;
import com.tellanix.m.widget.bankSortView.SafeKeyBoardEditText;

public class CCBKeyboard {

	private final View activityLayout; // 需要调整的activtiy原主view
	private int left; // activtiy左布局坐标
	private int right; // activtiy右布局坐标
	private int top; // activtiy上布局坐标
	private int bottom; // activtiy下布局坐标
	private boolean isAdjust = false; // activtiy布局是否已做调整
	private CCBKeyboardDelegate delegate = null; // 提供数字键盘方案回调

	public Context context; // 上下文
	private final BoardView board; // 数字键盘
	private final View bView; // 数字键盘view
	private PopupWindow popupWindow; // 数字键盘浮动框
	private boolean isSavedLayout = false; // activtiy 原布局是否已保存
	private int adjustHeight = 0; // 调整activtiy布局的距离
	private int hDisplay; // 屏幕高度
	private int popHeight; // 数字键盘高
	private final int delayTime = 1500; // 延时(ms)
	/**
	 * Set only by destroy; the delayed re-adjust runnables check it so they stop moving the layout
	 * after teardown.
	 */
	private boolean isDestroy = false;

	/**
	 * Field the board last served; restoreSysImm reads it, so setUITextField must have run first.
	 */
	private EditText focusEt;
	/**
	 * Input type the field had before TYPE_NULL was applied; each setUITextField call overwrites
	 * it, so with several fields it holds the last field's type.
	 */
	private int defInputType;

	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
		}
	};

	/**
	 * 回调函数，用于通知上层数字键盘开关关闭状态,和提供数字键盘功能实现
	 */
	public interface CCBKeyboardDelegate {
		void doClose();

		void doClick();
	}

	/**
	 * init casts context to Activity, so both constructors need an Activity; a null activityLayout
	 * turns off all layout shifting.
	 */
	public CCBKeyboard(Context context, final View activityLayout) {
		this.context = context;
		this.activityLayout = activityLayout;
		board = new BoardView(this);
		bView = board.bView;

		init();
	}

	/**
	 * Looks the view up in the activity window; if the id is not found, activityLayout is null and
	 * only the popup is used.
	 */
	public CCBKeyboard(Context context, int activityLayoutId) {
		this.context = context;
		this.activityLayout = ((Activity) context).getWindow().findViewById(
				activityLayoutId);
		board = new BoardView(this);
		bView = board.bView;

		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		hDisplay = dm.heightPixels;

		// 测量数字键盘view的高度
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		bView.measure(w, h);
		popHeight = bView.getMeasuredHeight();

		popupWindow = new PopupWindow(this.bView, LayoutParams.MATCH_PARENT,
				popHeight);
	}

	/**
	 * Applies the shift from saveOrigLayout to the saved original bounds, not the current ones, so
	 * repeated calls never stack. A zero or negative shift leaves the layout alone but still sets
	 * isAdjust, which the delayed runnables and focus loss check.
	 */
	private void adjustLayout(View v) {
		// 调整activtiy布局到键盘上
		if (activityLayout != null) {
			saveOrigLayout(v);
			if (adjustHeight > 0) {
				LogUtils.debug("TAG", "adjustHeight................."
						+ adjustHeight);
				LogUtils.debug("TAG", "left=" + left + "  top=" + top
						+ "   right=" + right + "   bottom=" + bottom);
				activityLayout.layout(left, top - adjustHeight, right, bottom
						- adjustHeight);
				LogUtils.debug("TAG", "left=" + activityLayout.getLeft()
						+ "  top=" + activityLayout.getTop() + "   right="
						+ activityLayout.getRight() + "   bottom="
						+ activityLayout.getBottom());
			}
			isAdjust = true;
		}
	}

	/**
	 * Bounds are captured only on the first call, so later calls made while the layout is shifted
	 * do not record shifted positions as the originals. adjustHeight is how far the field's bottom
	 * would sit under the popup: with the field at screen y 1500, height 100, screen 1920 and
	 * board 600, 1500 + 100 - 1920 + 600 = 280 pixels.
	 */
	private void saveOrigLayout(View v) {
		if (!isSavedLayout) {
			left = activityLayout.getLeft();
			right = activityLayout.getRight();
			top = activityLayout.getTop();
			bottom = activityLayout.getBottom();
			isSavedLayout = true;
		}
		int[] l = new int[2];
		v.getLocationOnScreen(l);

		adjustHeight = l[1] + v.getHeight() - hDisplay + popHeight;
	}

	/**
	 * Dismisses the popup but does not put the layout back; a caller that wants the original
	 * position calls restore first.
	 */
	public void destroy() {
		isDestroy = true;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public CCBKeyboardDelegate getDelegate() {
		return delegate;
	}

	/**
	 * Acts only while the popup is showing; otherwise a shifted layout is left as it is.
	 */
	public void restore() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if (activityLayout != null) {
				activityLayout.layout(left, top, right, bottom);
				isAdjust = false;
			}
		}
	}

	/**
	 * Gives the field back its saved input type and forces the system keyboard open.
	 */
	public void restoreSysImm() {
		// 恢复系统键盘
		focusEt.setInputType(defInputType);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(focusEt, InputMethodManager.SHOW_FORCED);
	}

	public void setDelegate(CCBKeyboardDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 数字键盘使用
	 * 
	 * @param et
	 *            开启数字键盘的EditText实例
	 * @param maxLength
	 *            最大输入长度，0 或以下表示不限
	 * @param isPass
	 *            是否采用密码模式
	 */
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	public void setUITextField(final SafeKeyBoardEditText et, final int maxLength,
			final boolean isPass) {
		// focusEt and the board follow the field last passed here; the click and focus listeners
		// below point them back at their own field.
		this.focusEt = et;
		// Binding here as well as in the listeners lets the board type into this field before it
		// is tapped or focused.
		board.setEditText(et, maxLength);

		// Saved before TYPE_NULL is applied, so restoreSysImm can undo it.
		defInputType = et.getInputType();
		// 禁止软键盘
		et.setInputType(EditorInfo.TYPE_NULL);
		// 设置密码模式
		if (isPass) {
			et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		et.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consume = false;
				// The key action is not checked, so the first back event dismisses the popup and
				// is consumed; later ones pass on because the popup is no longer showing.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 处理返回键
					if (popupWindow.isShowing()) {
						// 数字输入键盘消失
						popupWindow.dismiss();
						if (activityLayout != null) {
							activityLayout.layout(left, top, right, bottom);
							isAdjust = false;
						}
						consume = true; // 阻止此事件继续传播
					}
				}
				return consume;
			}
		});
		et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The input type is TYPE_NULL while the IME is hidden, goes back to the saved type
				// while the caret moves to the end, and is TYPE_NULL again on the last line, which
				// leaves the system keyboard off.
				focusEt = et;
				board.setEditText(et, maxLength);
				focusEt.setInputType(EditorInfo.TYPE_NULL);
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focusEt.getWindowToken(), 0);
				focusEt.setInputType(defInputType);
				int index = focusEt.getText().length();
				if (index >= 0) {
					focusEt.setSelection(index);
				}

				// A click opens the popup only when the field already has focus; when it lacks
				// focus, the focus listener opens it.
				if (view.isFocused()) {
					if (!popupWindow.isShowing()) {
						board.resetView();
						if (popupWindow == null) {
							popupWindow = new PopupWindow(bView,
									LayoutParams.MATCH_PARENT, popHeight);
						}
						adjustLayout(view);
						// Repeats the adjustment 1500 ms later, recomputed from where the field
						// then is, unless the layout was restored or destroy was called in the
						// meantime.
						new Handler(Looper.getMainLooper()).postDelayed(
								new Runnable() {
									@Override
									public void run() {
										if (isAdjust && !isDestroy) {
											adjustLayout(view);
										}
									}
								}, delayTime);

						// Bottom gravity with no offset puts the popup flush with the window
						// bottom, which is the position saveOrigLayout assumes.
						popupWindow.showAtLocation(view, Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
				focusEt.setInputType(EditorInfo.TYPE_NULL);
			}
		});
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View view, boolean hasFocus) {
				if (hasFocus) {
					focusEt = et;
					board.setEditText(et, maxLength);
					LogUtils.debug("TAG", "the focus=======" + hasFocus);
					focusEt.setInputType(EditorInfo.TYPE_NULL);
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(focusEt.getWindowToken(), 0);
					focusEt.setInputType(defInputType);
					int index = focusEt.getText().length();
					if (index >= 0) {
						focusEt.setSelection(index);
					}
					// Here the popup is shown before the layout is shifted, the reverse of the
					// click path, and the shift is applied even if the popup was already open.
					if (!popupWindow.isShowing()) {
						board.resetView();
						if (popupWindow == null) {
							popupWindow = new PopupWindow(bView,
									LayoutParams.MATCH_PARENT, popHeight);
						}

						popupWindow.showAtLocation(view, Gravity.BOTTOM
								| Gravity.CENTER_HORIZONTAL, 0, 0);
					}
					adjustLayout(view);
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								@Override
								public void run() {
									if (isAdjust && !isDestroy) {
										adjustLayout(view);
									}
								}
							}, delayTime);

					et.setInputType(EditorInfo.TYPE_NULL);
				} else {
					// On focus loss the layout is restored only if a shift was applied, and then
					// the board is hidden.
					if (activityLayout != null && isAdjust) {
						// 还原activtiy布局位置
						activityLayout.layout(left, top, right, bottom);
						isAdjust = false;
					}
					if (popupWindow.isShowing()) {
						// 数字输入键盘消失
						popupWindow.dismiss();
					}
				}
			}
		});
	}
}
