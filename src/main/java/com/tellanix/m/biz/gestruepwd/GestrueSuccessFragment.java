/*
 * Shows the success screen after a gesture password is set or modified, choosing the title and
 * message from the "part" argument. On confirm it returns result 3, removes itself and, only for
 * part 3, opens the new home screen.
 */
package com.tellanix.m.biz.gestruepwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;

/**
 * 手势密码设置成功页面
 * 
 */
public class GestrueSuccessFragment extends SuccessFragment {

	/**
	 * Copied from the arguments in initViews and read again later by the confirm click handler.
	 */
	private int part;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		TextView label = (TextView) findViewById(R.id.success_info);
		// Needs a non-null arguments bundle; getInt yields 0 when "part" is absent, and 0 falls to
		// the set-password branch.
		part = getArguments().getInt("part");
		if (part == 2) {
			setHeadTitle(R.string.modGesturesPassword);
			label.setText(R.string.modify_success);
		} else {
			setHeadTitle(R.string.setGesturesPassword);
		}
		findViewById(R.id.gestrue_confirm_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(3);
				removeSelf();
				// Parts other than 3 only close the page; part 3 also gets the set-password title
				// from the else branch above.
				if (part == 3) {
					mActivity.startNewHome();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before addContentView and initViews, which find their views inside the layout added
		// here.
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.gestrue_set_success);
		setmHelpId(177);// 该页面属于帮助文档第几条
		initViews();
		showAd("069001E");
		return mMainView;
	}
}
