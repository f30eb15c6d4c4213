/*
 * Turns a view into a picker trigger: each click opens a new RightDialog that lists plain strings
 * and writes the chosen one into a target TextView. The optional OnTextChangeListenner is notified
 * after the text changes. setRightListenner must be called to attach the click handler. Because
 * each dialog reads the TextView's text when it is built, it starts from the text shown at that
 * moment.
 */
package com.tellanix.m.widget.rightspinner;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class MTextViewUtil {
	private static final String TAG = "MTextViewUtil";
	private Context mContext;
	private List<String> mDataList;
	private TextView mTextView;
	private View mView;
	private String mHeaderStr;
	private View.OnClickListener mOnClickListener;
	private OnTextChangeListenner onTextChangeListenner;

	/**
	 *
	 * @param context
	 * @param dataList
	 *            表单列表数据
	 * @param textView
	 *            要显示的TextView
	 * @param view
	 *            需要设置事件监听的控件
	 * @param headerStr
	 *            对话框表头信息
	 */
	public MTextViewUtil(Context context, List<String> dataList,
                         TextView textView, View view, String headerStr) {
		// Delegates with a null listener, so choosing a row changes the text without any callback.
		this(context, dataList, textView, view, headerStr, null);
	}
	/**
	 *
	 * @param context
	 * @param dataList
	 *            表单列表数据
	 * @param textView
	 *            要显示的TextView
	 * @param view
	 *            需要设置事件监听的控件
	 * @param headerStr
	 *            对话框表头信息
	 * @param textChangeListenner
	 *            文字改变监听
	 */
	public MTextViewUtil(Context context, List<String> dataList,
                         TextView textView, View view, String headerStr,
                         OnTextChangeListenner textChangeListenner) {
		mContext = context;
		mDataList = dataList;
		mTextView = textView;
		mView = view;
		mHeaderStr = headerStr;
		onTextChangeListenner = textChangeListenner;
	}

	public void setRightListenner() {

		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new dialog is built on every click from the same list reference and the
				// TextView's current text. Changes made to that list before a click therefore
				// appear in the next dialog.
				RightDialog rightDialog = new RightDialog(mContext, mDataList,
						mTextView, mHeaderStr, onTextChangeListenner);
				rightDialog.show();
			}
		};

		mView.setOnClickListener(mOnClickListener);
	}

	/**
	 * Called with no arguments after the TextView has already received the chosen text, so read
	 * the TextView to get the new value.
	 */
	public interface OnTextChangeListenner {
		public void onTextChanger();
	}
}
