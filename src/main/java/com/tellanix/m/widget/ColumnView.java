/*
 * Draws a bar as one child view that fills this layout's width (or height) and grows to a fraction
 * of its height (or width) given by progress. invalidateProgress computes the target size from
 * comWidth and comHeight, which onSizeChanged sets. It either applies that size at once or starts
 * a background thread that posts increasing sizes to a Handler. The Handler runs on the view's
 * thread, resizes the child and reports each step and the end to ProgressCompleteListener.
 * setProgress only stores the value; it is drawn on the next size change.
 */
package com.tellanix.m.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Column bar: the child rateView grows from the bottom (orientation LinearLayout.VERTICAL) or
 * from the left to a fraction of this view's size.
 */
public class ColumnView extends RelativeLayout {
	private View rateView; // 进度view，用户呈现进度的view
	private boolean isAnim = true; // 是否播放进度动画
	private int animRate = 1; // 进度动画每一步增加的像素值
	private int rateHeight; // 根据进度百分比计算出的进度长度
	private int rateWidth; // 根据进度百分比计算出的进度长度
	private int comWidth; // 控件宽度
	private int comHeight; // 控件高度
	private double progress; // 进度
	private int orientation; // 方向 (1 为竖直方向，其余为水平方向)
	private ProgressCompleteListener progressCompleteListener; // 进度完成后的监听器

	private static final String TAG = "ColumnView";

	// //////////////////////////// 构造方法 ///////////////////////////////////////

	public ColumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRateView();
	}

	// //////////////////////////// private 方法 ///////////////////////////////////////
	private void initRateView() {
		// The child is added without params, so it gets RelativeLayout.LayoutParams, which
		// invalidateProgress relies on when it casts them.
		rateView = new View(getContext());
		this.addView(rateView);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message carries a size in pixels for the growing dimension, or -1 as the end
			// signal.
			int rate = (Integer) msg.obj;
			/**
			 * rate等于-1表示全部完成
			 */
			if (rate != -1) {
				ViewGroup.LayoutParams layoutParams = rateView
						.getLayoutParams();
				if (orientation == LinearLayout.VERTICAL) {
					layoutParams.height = rate;
				} else {
					layoutParams.width = rate;
				}
				rateView.setLayoutParams(layoutParams);
				/**
				 * 回调接口
				 */
				if (progressCompleteListener != null) {
					progressCompleteListener.progressCompleting(rate);
				}
			} else {
				if (progressCompleteListener != null) {
					progressCompleteListener.progressComplete();
				}
			}
		}
	};

	public int getAnimRate() {
		return animRate;
	}

	/************************************************************************
	 * Getter and Setter Method
	 *************************************************************************/
	public int getComHeight() {
		return comHeight;
	}

	public int getComWidth() {
		return comWidth;
	}

	public int getOrientation() {
		return orientation;
	}

	public double getProgress() {
		return progress;
	}

	public ProgressCompleteListener getProgressCompleteListener() {
		return progressCompleteListener;
	}

	public int getRateHeight() {
		return rateHeight;
	}

	public View getRateView() {
		return rateView;
	}

	public int getRateWidth() {
		return rateWidth;
	}

	// //////////////////////////////// public method //////////////////////////////////////////
	public void invalidateProgress(double progress) {
		// This is the same params object the child holds, so in the animated path the rule and
		// sizes set below stay on it and the handler applies them along with each step.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rateView
				.getLayoutParams();

		/**
		 * addRule 的值为 align 属性的值，根据 orientation 设定进度条的方向
		 */
		int adaptRule;

		// orientation defaults to 0, so the bar is horizontal unless set to LinearLayout.VERTICAL.
		// Height 200 at progress 0.25 gives a 50-pixel bar anchored to the bottom; width 300 at
		// 0.5 gives 150 pixels from the left.
		if (orientation == LinearLayout.VERTICAL) { // 竖向

			this.rateWidth = comWidth;
			this.rateHeight = (int) Math.floor(comHeight * progress);
			adaptRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
		} else {
			this.rateWidth = (int) Math.floor(comWidth * progress);
			this.rateHeight = comHeight;
			adaptRule = RelativeLayout.ALIGN_PARENT_LEFT;
		}
		params.addRule(adaptRule);

		params.width = rateWidth;
		params.height = rateHeight;
		/**
		 * 新开一个线程播放进度动画
		 */
		if (isAnim) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int tempRate = 0;
					int maxRate = 0;
					if (orientation == LinearLayout.VERTICAL) {
						maxRate = rateHeight;
					} else {
						maxRate = rateWidth;
					}

					Message msg;
					// Steps from 0 by animRate with a 3 ms pause, then sends maxRate itself if the
					// last step fell short: with animRate 4 and maxRate 10 it sends 0, 4, 8, then
					// 10; with maxRate 12 it sends 0, 4, 8, 12 and nothing more.
					while (tempRate <= maxRate) {
						msg = new Message();
						msg.obj = tempRate;
						handler.sendMessage(msg);
						tempRate += animRate;
						try {
							/**
							 * 每隔3ms
							 */
							Thread.sleep(3);
						} catch (InterruptedException e) {
						}
					}
					if (tempRate - animRate < maxRate) {
						msg = new Message();
						msg.obj = maxRate;
						handler.sendMessage(msg);
					}
					// The -1 end message is sent only if a listener is set when the loop finishes;
					// progressComplete then runs on the handler's thread.
					if (progressCompleteListener != null) {
						msg = new Message();
						msg.obj = -1;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
		/**
		 * 不进行动画
		 */
		else {
			// Without animation the final size is applied at once and progressComplete is called
			// directly, with no progressCompleting calls.
			rateView.setLayoutParams(params);
			if (progressCompleteListener != null) {
				progressCompleteListener.progressComplete();
			}
		}
	}

	public boolean isAnim() {
		return isAnim;
	}

	/******************************************************************
	 * Override Method
	 ******************************************************************/

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		// Stores the new size and redraws with the stored progress, which is how the bar first
		// appears once the view is laid out.
		comWidth = w;
		comHeight = h;

		invalidateProgress(progress);
	}

	public void setAnim(boolean isAnim) {
		this.isAnim = isAnim;
	}

	public void setAnimRate(int animRate) {
		this.animRate = animRate;
	}

	public void setComHeight(int comHeight) {
		this.comHeight = comHeight;
	}

	public void setComWidth(int comWidth) {
		this.comWidth = comWidth;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	/*
	 * 设置进度完成后的回调接口
	 */
	public void setProgressCompleteListener(
			ProgressCompleteListener progressCompleteListener) {
		this.progressCompleteListener = progressCompleteListener;
	}

	@SuppressWarnings("deprecation")
	public void setRateBackground(int background) {
		rateView.setBackgroundResource(background);
	}

	public void setRateBackground(Drawable background) {
		rateView.setBackgroundDrawable(background);
	}

	public void setRateColor(int color) {
		rateView.setBackgroundColor(color);
	}

	public void setRateColor(String color) {
		rateView.setBackgroundColor(Color.parseColor(color));
	}

	public void setRateHeight(int rateHeight) {
		this.rateHeight = rateHeight;
	}

	public void setRateView(View rateView) {
		this.rateView = rateView;
	}

	public void setRateWidth(int rateWidth) {
		this.rateWidth = rateWidth;
	}

	/**
	 * progressCompleting receives each applied size in pixels; progressComplete fires at the end
	 * of each invalidateProgress run, but on the animated path only if a listener is set when the
	 * thread finishes.
	 */
	public interface ProgressCompleteListener {
		/*
		 * 进度完成后的回调函数
		 */
		public void progressComplete();

		/**
		 * 进度进行时的回调函数
		 */
		public void progressCompleting(int rate);
	}
}
