/*
 * Runs a vertically swiped guide of three full-screen image pages. The button on every page but
 * the last moves the pager one page on, through PageClickListener. The button on the last page
 * closes the guide. Unless the intent's "flag" extra is "about", it first starts MainActivity.
 */
package com.tellanix.m.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tellanix.m.R;
import com.tellanix.m.widget.PagerAdapter;
import com.tellanix.m.widget.VerticalViewPager;

public class WelcomeActivity extends Activity {
	/**
	 * Stays null when the intent has no "flag" extra, and null counts as not "about".
	 */
	private String flag;// 用于标记是否从关于页面跳转过来

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		flag = getIntent().getStringExtra("flag");
		final VerticalViewPager viewPager = (VerticalViewPager) this.findViewById(R.id.viewpager);
		int[] drawables = new int[] { R.drawable.bg_guide_0, R.drawable.bg_guide_0, R.drawable.bg_guide_0 };
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this, drawables);
		// The listener is only reached from the pages before the last, so position + 1 always
		// stays within the adapter's range.
		pagerAdapter.setPageClickListener(new PageClickListener() {
			@Override
			public void onPageClick(int position) {
				// For example, tapping the button on page 0 shows page 1.
				viewPager.setCurrentItem(position + 1);
			}
		});
		viewPager.setAdapter(pagerAdapter);
	}

	class GuidePagerAdapter extends PagerAdapter {
		private int[] drawableIds;
		private Context context;
		private LayoutInflater inflater;
		PageClickListener listener;

		public void setPageClickListener(PageClickListener listener) {
			this.listener = listener;
		}

		public GuidePagerAdapter(Context context, int[] drawableIds) {
			this.drawableIds = drawableIds;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((VerticalViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return drawableIds.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The view is inflated without a parent and added to the container by hand further
			// down. It is also the key object returned to the pager, which destroyItem removes and
			// isViewFromObject compares.
			View view = inflater.inflate(R.layout.welcomeitem, null);
			// With three drawables the last index is 2, so only page 2 gets the exit behaviour.
			if (position == drawableIds.length - 1) {
				view.findViewById(R.id.btn_use).setVisibility(View.VISIBLE);
				view.findViewById(R.id.btn_use).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Putting the constant first keeps a null flag from throwing. The guide
						// then goes on to MainActivity.
						if (!"about".equals(flag)) {
							Intent intent = new Intent(context, MainActivity.class);
							startActivity(intent);
						}
						finish();
					}
				});
			} else {
				view.findViewById(R.id.btn_use).setVisibility(View.VISIBLE);
				view.findViewById(R.id.btn_use).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onPageClick(position);
					}
				});
			}
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			imageView.setImageResource(drawableIds[position]);
			((VerticalViewPager) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}
	}

	public interface PageClickListener {
		void onPageClick(int position);
	}
}
