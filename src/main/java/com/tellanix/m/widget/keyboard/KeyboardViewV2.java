/*
 * Runs a four-layer on-screen keyboard (capitals, lowercase, digits, symbols) that edits
 * MbsKeyboardV2.currEt, with all state held in static fields. init_without_et must run first: it
 * inflates and measures the board and popup, loads the default key order and wires every button.
 * resetKbView then prepares the board for a field: it rebuilds the order, optionally shuffles it,
 * writes the labels and shows the first layer that inputCtrl names. Character and space keys
 * insert their own text through clickListener, and held delete keys repeat through a worker thread
 * that posts to deleteHandler. Layer switches only reach layers that inputCtrl enables, and the
 * random-order choice is stored in prefs.
 */
package com.tellanix.m.widget.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.prefs.PrefsUtil;

import java.util.Random;

/**
 * 键盘显示
 * 
 * 
 */
public class KeyboardViewV2 {

	/**
	 * Current key order for each layer. Character i of a builder becomes the label of the button
	 * whose id is at index i of the matching KeyResId array, and the builder's length sets how
	 * many buttons are wired and relabelled.
	 */
	private static StringBuilder sb_cap = new StringBuilder();
	private static StringBuilder sb_low = new StringBuilder();
	private static StringBuilder sb_sym = new StringBuilder();
	private static StringBuilder sb_dig = new StringBuilder();

	/**
	 * Layer last shown by switchStateTo. It stays unchanged when a switch is refused because the
	 * target layer is disabled.
	 */
	static MbsKeyLayer currLayer;

	/**
	 * Natural height of the whole board, measured once in init_without_et.
	 */
	static int kbHeight;
	static View boardView;
	private static View layer_cap;
	private static View layer_low;
	private static View layer_dig;
	private static View layer_sym;

	/**
	 * Measured size of the hint popup content, used to place the popup above a pressed key.
	 */
	private static int popWidth;
	private static int popHeight;
	private static View viewInPop;
	private static PopupWindow hint;
	private static TextView hintTxt;

	private static Button btnSwitch;
	private static Button btnCancel;

	/**
	 * Shared by every character key and every space key. It inserts the button's own text, so the
	 * space keys work only because their text is set to a single space. Nothing is inserted when
	 * no field is attached, when there is no selection, or when maxLen is positive and already
	 * reached.
	 */
	private static View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (null == MbsKeyboardV2.currEt) {
				return;
			}
			int pos = MbsKeyboardV2.currEt.getSelectionEnd();
			if (-1 == pos) {
				return;
			}
			// The limit is checked against the text length, so with maxLen 6 a field holding 6
			// characters blocks input.
			if ((MbsKeyboardV2.inputCtrl.maxLen > 0)
					&& (MbsKeyboardV2.currEt.getText().length() >= MbsKeyboardV2.inputCtrl.maxLen)) {
				return;
			}
			Editable editable = MbsKeyboardV2.currEt.getText();
			try {
				// Inserting at the selection end adds the text after any selected range instead of
				// replacing it.
				editable.insert(pos, ((Button) view).getText());
				// Collapses any selection to a cursor at its end point.
				MbsKeyboardV2.currEt.setSelection(MbsKeyboardV2.currEt.getSelectionEnd());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Attached to letter and symbol keys but not to digit keys. On press it puts the key's label
	 * in the hint text, and on release it dismisses the popup if it is showing. Returning false
	 * lets the click listener still fire.
	 */
	private static View.OnTouchListener touchListener_normal = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case android.view.MotionEvent.ACTION_DOWN: {
				int[] location = new int[2];
				v.getLocationOnScreen(location);

				int xx = location[0];
				int yy = location[1];

				int width = v.getWidth();

				// Centres the popup over the key and stops it at the left screen edge. For
				// example, a key at x 100 that is 60 wide, with a popup 80 wide, gives 100 + 30 -
				// 40 = 90.
				int left = Math.max(0, xx + width / 2 - popWidth / 2);
				// Raises the popup above the key by a further KeyConfig.upHeightInPixel, but never
				// past the top of the screen.
				int top = Math.max(yy - popHeight - KeyConfig.upHeightInPixel, 0);

				if (null != hint) {
					hintTxt.setText(((Button) v).getText());
				}

				break;
			}
			case android.view.MotionEvent.ACTION_UP: {
				if ((null != hint) && hint.isShowing()) {
					hint.dismiss();
				}
				break;
			}
			}

			return false;
		}
	};

	/**
	 * Set to false on press and true on release or cancel of a delete key. The repeat thread keeps running
	 * only while it stays false.
	 */
	private static boolean isStopDelete = true;
	/**
	 * Each press starts a new worker thread. The thread posts a delete message at once and then
	 * after every sleep, so the first character is removed immediately. After release or cancel
	 * sets the flag, the thread ends on its next check. Returning false leaves the event to the
	 * button's default handling.
	 */
	private static View.OnTouchListener touchListener_delete = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
				isStopDelete = false;
				// keep deleting every 200 ms while the key is held down
				new Thread() {
					public void run() {
						while (!isStopDelete) {
							// The worker only posts messages; the text itself is edited in
							// deleteHandler on the handler's looper thread.
							Message msg = deleteHandler.obtainMessage(200);
							deleteHandler.sendMessage(msg);
							try {
								Thread.sleep(KeyConfig.delete_speed);
							} catch (InterruptedException e) {
							}
						}
					}
				}.start();
			} else if (event.getAction() == android.view.MotionEvent.ACTION_UP
					|| event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
				if (!isStopDelete) {
					isStopDelete = true;
				}
			}
			return false;
		}
	};

	/**
	 * Each message with what 200 removes the one character before the selection end. A cursor at 0
	 * has nothing before it and -1 means no selection, so both are ignored. With text "abc" and
	 * the cursor at 3, one message leaves "ab" with the cursor at 2.
	 */
	private static Handler deleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200: {
				int pos = MbsKeyboardV2.currEt.getSelectionEnd();
				if (-1 == pos) {
					return;
				}
				if (0 == pos) {
					return;
				}
				Editable editable = MbsKeyboardV2.currEt.getText();
				editable.delete(pos - 1, pos);
				// Moves the cursor to where the removed character was, so repeated messages keep
				// deleting leftward.
				MbsKeyboardV2.currEt.setSelection(pos - 1);
				break;
			}
			}
		};
	};

	/**
	 * @param context
	 */
	static void init_without_et(Context context) {
		// Drops any earlier board, so each call builds a fresh view tree, popup and set of
		// listeners.
		if (boardView != null) {
			boardView = null;
		}

		LayoutInflater li = LayoutInflater.from(context);
		boardView = li.inflate(R.layout.keyboard_layers_v2, null);

		// Unspecified specs measure the content at its natural size, so the height does not depend
		// on any parent.
		int widSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heiSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		boardView.measure(widSpec, heiSpec);
		kbHeight = boardView.getMeasuredHeight();

		// 悬浮框
		viewInPop = li.inflate(R.layout.key_pop_window, null);
		hint = new PopupWindow(viewInPop, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		hintTxt = (TextView) viewInPop.findViewById(R.id.hint_txt);
		hintTxt.setTextSize(KeyConfig.hint_txt_size);
		hintTxt.setTextColor(Color.WHITE);
		hintTxt.setTypeface(null, Typeface.BOLD);

		viewInPop.measure(widSpec, heiSpec);
		popHeight = viewInPop.getMeasuredHeight();
		popWidth = viewInPop.getMeasuredWidth();

		// The default order must be in the builders before the layers are wired, because their
		// lengths set how many key buttons each initLayer_ call binds.
		resetCharOrder();

		// These set the layer fields that switchStateTo and resetLayersView use, so they must run
		// before either of them.
		initLayer_cap();
		initLayer_low();
		initLayer_dig();
		initLayer_sym();

		btnSwitch = (Button) boardView.findViewById(R.id.key_btn_switch_imm);
		btnCancel = (Button) boardView.findViewById(R.id.key_btn_cancel);
		// The cancel key's background shows the order a tap would switch to. It shows the
		// normal-order image while random order is stored as on, and the random-order image
		// otherwise.
		if (PrefsUtil.getBoolean2(BaseApplication.getContext(), MbsKeyboardV2.KEYBOARDISRONDOM, false)) {
			btnCancel.setBackgroundResource(R.drawable.key_nomal_order);
		} else {
			btnCancel.setBackgroundResource(R.drawable.key_rd_order);
		}
		// Toggles the stored random-order flag. Turning it off restores the fixed order and
		// turning it on shuffles the current order; both paths relabel every key at once.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PrefsUtil.getBoolean2(BaseApplication.getContext(), MbsKeyboardV2.KEYBOARDISRONDOM, false)) {
					PrefsUtil.putBoolean(BaseApplication.getContext(), MbsKeyboardV2.KEYBOARDISRONDOM, false);
					resetCharOrder();
					resetLayersView();
					btnCancel.setBackgroundResource(R.drawable.key_rd_order);
				} else {
					// The flag is written only after resetLayersView, which still reads the old
					// value here. The next line therefore sets the background explicitly.
					setRdmOrder();
					resetLayersView();
					btnCancel.setBackgroundResource(R.drawable.key_nomal_order);
					PrefsUtil.putBoolean(BaseApplication.getContext(), MbsKeyboardV2.KEYBOARDISRONDOM, true);
				}
			}
		});

		Button btnConfirm = (Button) boardView.findViewById(R.id.key_btn_confirm);
		// Confirm passes the tap to MbsKeyboardV2.delegate when one is set.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MbsKeyboardDelegate delegate = MbsKeyboardV2.delegate;
				if (delegate != null) {
					delegate.doClick();
				}
			}
		});
	}

	/**
	 * Wires the capitals layer. Each of the first sb_cap.length() ids in KeyResId.resIdCapChar
	 * becomes a bold key with the insert and hint listeners, and then the shift, digit, symbol,
	 * space and delete keys are bound. Shift on this layer leads to lowercase.
	 */
	private static void initLayer_cap() {
		layer_cap = boardView.findViewById(R.id.layer_char_caps);
		int len = sb_cap.length();
		for (int i = 0; i < len; i++) {
			Button btn = (Button) layer_cap.findViewById(KeyResId.resIdCapChar[i]);
			btn.setTextSize(KeyConfig.key_txt_size);
			btn.setTypeface(null, Typeface.BOLD);
			btn.setOnClickListener(clickListener);
			btn.setOnTouchListener(touchListener_normal);
		}

		Button btnS1 = (Button) layer_cap.findViewById(R.id.cap_char_row_three_switch);
		btnS1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.LOW);
			}
		});
		btnS1.setTextSize(KeyConfig.key_txt_size);

		Button btn_switch_digit = (Button) layer_cap.findViewById(R.id.cap_char_row_four_1);
		btn_switch_digit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.DIG);
			}
		});

		Button btn_switch_sym = (Button) layer_cap.findViewById(R.id.cap_char_row_four_3);
		btn_switch_sym.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.SYM);
			}
		});

		Button btn_space = (Button) layer_cap.findViewById(R.id.cap_char_row_four_2);
		btn_space.setText(" ");
		btn_space.setOnClickListener(clickListener);

		Button btn_delete = (Button) layer_cap.findViewById(R.id.cap_char_row_three_delete);
		btn_delete.setOnTouchListener(touchListener_delete);
		btn_delete.setTextSize(KeyConfig.key_txt_size);
	}

	/**
	 * Wires the digit layer the same way, except that its character keys get no hint listener. Its
	 * switch keys lead to symbols and lowercase.
	 */
	private static void initLayer_dig() {
		layer_dig = boardView.findViewById(R.id.layer_digit);
		int len = sb_dig.length();
		for (int i = 0; i < len; i++) {
			Button btn = (Button) layer_dig.findViewById(KeyResId.resIdDigital[i]);
			btn.setTextSize(KeyConfig.key_txt_size);
			btn.setTypeface(null, Typeface.BOLD);
			btn.setOnClickListener(clickListener);
		}

		Button btn_sym = (Button) layer_dig.findViewById(R.id.digit_to_symbol);
		btn_sym.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.SYM);
			}
		});

		Button btn_alt = (Button) layer_dig.findViewById(R.id.digit_to_abc);
		btn_alt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.LOW);
			}
		});

		Button btn_space = (Button) layer_dig.findViewById(R.id.digit_space);
		btn_space.setText(" ");
		btn_space.setOnClickListener(clickListener);

		Button btn_del = (Button) layer_dig.findViewById(R.id.digit_delete);
		btn_del.setOnTouchListener(touchListener_delete);
	}

	/**
	 * Mirrors initLayer_cap for lowercase; here the shift key leads back to capitals.
	 */
	private static void initLayer_low() {
		layer_low = boardView.findViewById(R.id.layer_char_low);
		int len = sb_low.length();
		for (int i = 0; i < len; i++) {
			Button btn = (Button) layer_low.findViewById(KeyResId.resIdLowChar[i]);
			btn.setTextSize(KeyConfig.key_txt_size);
			btn.setTypeface(null, Typeface.BOLD);
			btn.setOnClickListener(clickListener);
			btn.setOnTouchListener(touchListener_normal);
		}

		Button btnS1 = (Button) layer_low.findViewById(R.id.low_char_row_three_switch);
		btnS1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.CAP);
			}
		});
		btnS1.setTextSize(KeyConfig.key_txt_size);

		Button btn_switch_digit = (Button) layer_low.findViewById(R.id.low_char_row_four_1);
		btn_switch_digit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.DIG);
			}
		});

		Button btn_switch_sym = (Button) layer_low.findViewById(R.id.low_char_row_four_3);
		btn_switch_sym.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.SYM);
			}
		});

		Button btn_space = (Button) layer_low.findViewById(R.id.low_char_row_four_2);
		btn_space.setText(" ");
		btn_space.setOnClickListener(clickListener);

		Button btn_delete = (Button) layer_low.findViewById(R.id.low_char_row_three_delete);
		btn_delete.setOnTouchListener(touchListener_delete);
		btn_delete.setTextSize(KeyConfig.key_txt_size);
	}

	/**
	 * Symbol keys get the insert and hint listeners. The switch keys lead to digits and lowercase,
	 * and this layer has no shift key.
	 */
	private static void initLayer_sym() {
		layer_sym = boardView.findViewById(R.id.layer_symbol);
		int len = sb_sym.length();
		for (int i = 0; i < len; i++) {
			Button key = (Button) layer_sym.findViewById(KeyResId.resIdsymbol[i]);
			key.setTextSize(KeyConfig.key_txt_size);
			key.setTypeface(null, Typeface.BOLD);
			key.setOnClickListener(clickListener);
			key.setOnTouchListener(touchListener_normal);
		}

		Button btn_switch_digit = (Button) layer_sym.findViewById(R.id.symbol_row_four_1);
		btn_switch_digit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.DIG);
			}
		});

		Button btn_switch_alt = (Button) layer_sym.findViewById(R.id.symbol_row_four_3);
		btn_switch_alt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchStateTo(MbsKeyLayer.LOW);
			}
		});

		Button btn_space = (Button) layer_sym.findViewById(R.id.symbol_row_four_2);
		btn_space.setText(" ");
		btn_space.setOnClickListener(clickListener);

		Button btn_del = (Button) layer_sym.findViewById(R.id.symbol_row_three_delete);
		btn_del.setOnTouchListener(touchListener_delete);
	}

	/**
	 * Reads a layer's enable flag from MbsKeyboardV2.inputCtrl; switchStateTo refuses any layer
	 * for which this returns false.
	 */
	private static boolean is_ea_layer(MbsKeyLayer target_layer) {
		boolean is_ea = false;
		switch (target_layer) {
		case CAP:
			is_ea = MbsKeyboardV2.inputCtrl.ea_cap;
			break;

		case LOW:
			is_ea = MbsKeyboardV2.inputCtrl.ea_low;
			break;

		case DIG:
			is_ea = MbsKeyboardV2.inputCtrl.ea_dig;
			break;

		case SYM:
			is_ea = MbsKeyboardV2.inputCtrl.ea_sym;
			break;
		}
		return is_ea;
	}

	/**
	 * Restores the fixed order by copying each KeyResId string in full: 26, 26, 17 and 28
	 * characters.
	 */
	private static void resetCharOrder() {
		sb_cap.delete(0, sb_cap.length());
		for (int i = 0; i < KeyResId.CHAR_CAP.length(); i++) {
			sb_cap.append(KeyResId.CHAR_CAP.charAt(i));
		}

		sb_low.delete(0, sb_low.length());
		for (int i = 0; i < KeyResId.CHAR_LOW.length(); i++) {
			sb_low.append(KeyResId.CHAR_LOW.charAt(i));
		}

		sb_dig.delete(0, sb_dig.length());
		for (int i = 0; i < KeyResId.CHAR_DIG.length(); i++) {
			sb_dig.append(KeyResId.CHAR_DIG.charAt(i));
		}

		sb_sym.delete(0, sb_sym.length());
		for (int i = 0; i < KeyResId.CHAR_SYM.length(); i++) {
			sb_sym.append(KeyResId.CHAR_SYM.charAt(i));
		}
	}

	/**
	 * Does nothing before init_without_et has run. Otherwise it detaches the board from any parent
	 * so it can be added again, rebuilds the fixed order, shuffles when isRdm is true, relabels
	 * every key and shows inputCtrl.top_layer.
	 */
	static void resetKbView(EditText editText, boolean isRdm) {
		if (null == boardView) {
			return;
		}

		KeyboardUtils.removeFromParent(boardView);
		{
			resetCharOrder();
			if (isRdm)
				setRdmOrder();
		}
		resetLayersView();
		{
			MbsKeyLayer key = MbsKeyboardV2.inputCtrl.top_layer;
			// If the top layer is disabled, the switch is refused and the previously visible layer
			// stays shown.
			switchStateTo(key);
		}
	}

	/**
	 * Writes character i of each builder onto the i-th button of its layer, then matches the
	 * cancel key's background to the stored random-order flag.
	 */
	private static void resetLayersView() {
		{
			int len = sb_cap.length();
			for (int i = 0; i < len; i++) {
				Button btn = (Button) layer_cap.findViewById(KeyResId.resIdCapChar[i]);
				btn.setText(sb_cap.substring(i, i + 1));
			}
		}

		{
			int len = sb_low.length();
			for (int i = 0; i < len; i++) {
				Button btn = (Button) layer_low.findViewById(KeyResId.resIdLowChar[i]);
				btn.setText(sb_low.substring(i, i + 1));
			}
		}

		{
			int len = sb_sym.length();
			for (int i = 0; i < len; i++) {
				Button key = (Button) layer_sym.findViewById(KeyResId.resIdsymbol[i]);
				key.setText(sb_sym.substring(i, i + 1));
			}
		}

		{
			int len = sb_dig.length();
			for (int i = 0; i < len; i++) {
				Button btn = (Button) layer_dig.findViewById(KeyResId.resIdDigital[i]);
				btn.setText(sb_dig.substring(i, i + 1));
			}
		}
		if (PrefsUtil.getBoolean2(BaseApplication.getContext(), MbsKeyboardV2.KEYBOARDISRONDOM, false)) {
			btnCancel.setBackgroundResource(R.drawable.key_nomal_order);
		} else {
			btnCancel.setBackgroundResource(R.drawable.key_rd_order);
		}

	}

	/**
	 * For each position, swaps its character with one at a random index in [i, len). A random
	 * index equal to i leaves that position unchanged.
	 */
	private static void setRdmOrder() {

		// Each step picks only from positions not yet fixed. For 26 letters the first pick falls
		// in 0 to 25, while the last step gets nextInt(1) = 0 and swaps a character with itself.
		Random ran = new Random();
		{
			int len = sb_cap.length();
			for (int i = 0; i < len; i++) {
				int ran_index = i + ran.nextInt(len - i);
				String nChar = sb_cap.substring(i, i + 1);
				String rdmChar = sb_cap.substring(ran_index, ran_index + 1);

				sb_cap.replace(i, i + 1, rdmChar);
				sb_cap.replace(ran_index, ran_index + 1, nChar);
			}
		}
		{
			int len = sb_low.length();
			for (int i = 0; i < len; i++) {
				int ran_index = i + ran.nextInt(len - i);
				String nChar = sb_low.substring(i, i + 1);
				String rdmChar = sb_low.substring(ran_index, ran_index + 1);

				sb_low.replace(i, i + 1, rdmChar);
				sb_low.replace(ran_index, ran_index + 1, nChar);
			}
		}
		{
			// only the ten digits are shuffled; the punctuation keys keep their place
			int len = 10;
			// Needs sb_dig to hold at least ten characters, since the swap index reaches at most
			// 9.
			for (int i = 0; i < len; i++) {
				int ran_index = i + ran.nextInt(len - i);
				String nChar = sb_dig.substring(i, i + 1);
				String rdmChar = sb_dig.substring(ran_index, ran_index + 1);

				sb_dig.replace(i, i + 1, rdmChar);
				sb_dig.replace(ran_index, ran_index + 1, nChar);
			}
		}
		{
			int len = sb_sym.length();
			for (int i = 0; i < len; i++) {
				int ran_index = i + ran.nextInt(len - i);
				String nChar = sb_sym.substring(i, i + 1);
				String rdmChar = sb_sym.substring(ran_index, ran_index + 1);

				sb_sym.replace(i, i + 1, rdmChar);
				sb_sym.replace(ran_index, ran_index + 1, nChar);
			}
		}

	}

	/**
	 * Hides all four layers, then makes the target visible and records it in currLayer. A disabled
	 * target returns before any visibility changes, so a refused switch leaves the board as it
	 * was.
	 */
	private static void switchStateTo(MbsKeyLayer target_key) {
		boolean is_ea_layer = is_ea_layer(target_key);
		if (!is_ea_layer) {
			return;
		}

		layer_sym.setVisibility(View.GONE);
		layer_cap.setVisibility(View.GONE);
		layer_low.setVisibility(View.GONE);
		layer_dig.setVisibility(View.GONE);

		View target = layer_sym;
		switch (target_key) {
		case CAP:
			target = layer_cap;
			break;

		case LOW:
			target = layer_low;
			break;

		case DIG:
			target = layer_dig;
			break;

		case SYM:
			target = layer_sym;
			break;
		}

		target.setVisibility(View.VISIBLE);
		currLayer = target_key;
	}

}
