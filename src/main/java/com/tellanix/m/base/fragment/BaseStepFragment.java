/*
 * Draws a two-, three- or four-step progress row in a page's layout and marks steps with a circled
 * background. Each setStepN call looks the step views up again in the given view, shows the first
 * N containers and hides the rest. It gives the circled background to every step whose flag is
 * true. A false flag leaves the background as it was, so on the same views a step marked by an
 * earlier call stays marked.
 */
package com.tellanix.m.base.fragment;

import android.view.View;
import android.widget.TextView;

import com.tellanix.m.R;

public class BaseStepFragment extends BizFragment {

	protected View viewStep1;

	protected View viewStep2;

	protected View viewStep3;

	protected View viewStep4;

	protected TextView tvStep1;

	protected TextView tvStep2;

	protected TextView tvStep3;

	protected TextView tvStep4;

	/**
	 * Runs on every setStepN call, so the fields always point into the view passed most recently.
	 */
	private void initView(View view) {
		viewStep1 = view.findViewById(R.id.ll_step1);
		viewStep2 = view.findViewById(R.id.ll_step2);
		viewStep3 = view.findViewById(R.id.ll_step3);
		viewStep4 = view.findViewById(R.id.ll_step4);
		tvStep1 = (TextView) view.findViewById(R.id.tv_step1);
		tvStep2 = (TextView) view.findViewById(R.id.tv_step2);
		tvStep3 = (TextView) view.findViewById(R.id.tv_step3);
		tvStep4 = (TextView) view.findViewById(R.id.tv_step4);
	}
	
	/**
	 * The third and fourth containers are hidden, not just left unmarked.
	 */
	protected void setStep2(View view, boolean checked1, boolean checked2) {
		initView(view);
		viewStep1.setVisibility(View.VISIBLE);
		viewStep2.setVisibility(View.VISIBLE);
		viewStep3.setVisibility(View.GONE);
		viewStep4.setVisibility(View.GONE);
		if (checked1) {
			tvStep1.setBackgroundResource(R.drawable.bg_icon_circler);
		}
		if (checked2) {
			tvStep2.setBackgroundResource(R.drawable.bg_icon_circler);
		}
	}

	/**
	 * Only the fourth container is hidden.
	 */
	protected void setStep3(View view, boolean checked1, boolean checked2, boolean checked3) {
		initView(view);
		viewStep1.setVisibility(View.VISIBLE);
		viewStep2.setVisibility(View.VISIBLE);
		viewStep3.setVisibility(View.VISIBLE);
		viewStep4.setVisibility(View.GONE);
		if (checked1) {
			tvStep1.setBackgroundResource(R.drawable.bg_icon_circler);
		}
		if (checked2) {
			tvStep2.setBackgroundResource(R.drawable.bg_icon_circler);
		}
		if (checked3) {
			tvStep3.setBackgroundResource(R.drawable.bg_icon_circler);
		}
	}
	
	/**
	 * Shows all four containers; each flag independently marks its step.
	 */
	protected void setStep4(View view, boolean checked1, boolean checked2, boolean checked3, boolean checked4) {
		initView(view);
		viewStep1.setVisibility(View.VISIBLE);
		viewStep2.setVisibility(View.VISIBLE);
		viewStep3.setVisibility(View.VISIBLE);
		viewStep4.setVisibility(View.VISIBLE);
		if (checked1) {
			tvStep1.setBackgroundResource(R.drawable.bg_icon_circler);
		}
		if (checked2) {
			tvStep2.setBackgroundResource(R.drawable.bg_icon_circler);
		}
		if (checked3) {
			tvStep3.setBackgroundResource(R.drawable.bg_icon_circler);
		}
		if (checked4) {
			tvStep4.setBackgroundResource(R.drawable.bg_icon_circler);
		}
	}
}
