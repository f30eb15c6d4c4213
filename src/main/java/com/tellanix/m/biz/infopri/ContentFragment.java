/*
 * Detail page for one info item that shows its date, text, author, optional image and like count,
 * with like and share actions. The item comes from InfoPriCache's current selection, which open
 * sets. The item is also kept in a static list shared by all instances, so a like toggled here is
 * still shown when the same item is opened again. Toggling a like updates the view and the stored
 * map at once, then sends ts060701 (like) or ts060801 (unlike). Server replies whose status is not
 * "0000" are routed to doFailure.
 */
package com.tellanix.m.biz.infopri;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.http.image.ImageUtil;
import com.tellanix.m.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentFragment extends BaseContentFragment {
	public static final String LOG_TAG = ContentFragment.class.getSimpleName();
	/**
	 * Static, so it lives as long as the class and holds every item opened since then; it is
	 * created lazily in bindData.
	 */
	public static List<Map<String, Object>> contentList;
	private Map<String, Object> currentItem;
	private TextView timeText;
	private TextView contentText;
	private TextView praiseText;
	private TextView authorText;
	private ImageView picImage;
	private ImageView praiseImage;
	private ImageView shareImage;
	/**
	 * These mirror the item's "isParise" and "parise" values and are the state that onClick
	 * toggles.
	 */
	private boolean praised = false;	
	private int praiseCount = 0;
	/**
	 * Stores the item as the cache's selection before the fragment is added, because bindData
	 * reads that selection.
	 */
	public static void open(BizFragment fragment, Map<String, Object> item) {
		InfoPriCache.getInstance().setSelected(item);
		ContentFragment frg = new ContentFragment();
		fragment.addFragment(frg);
	}

	private void bindViews() {
		timeText = (TextView)findViewById(R.id.tv_time_msg_content);
		contentText = (TextView)findViewById(R.id.tv_content_msg_content);
		praiseText = (TextView) findViewById(R.id.tv_parise_msg_content);
		authorText = (TextView)findViewById(R.id.tv_author_content);
		picImage = (ImageView) findViewById(R.id.iv_pic_msg_content);
		praiseImage = (ImageView)findViewById(R.id.iv_parise_msg_content);
		shareImage = (ImageView)findViewById(R.id.iv_share_msg_content);
		findViewById(R.id.ll_parise_msg_content).setOnClickListener(this);
		findViewById(R.id.ll_share_msg_content).setOnClickListener(this);
	}

	private void bindData() {
		currentItem = InfoPriCache.getInstance().getSelected();
		if (contentList == null) {
			contentList = new ArrayList<Map<String, Object>>();
		}
		// contains compares the maps by their content. A fresh map whose like fields differ from a
		// stored one is therefore appended, even when the two share an id.
		if (!contentList.contains(currentItem)) {
			contentList.add(currentItem);
		}
		
		// This swaps in the first stored map with the same id, so changes made earlier by onClick
		// win. For example, if stored id "7" has isParise "1" and the cache's new copy has "0",
		// the stored one is used. The match works when the id is kept as a String, because "" +
		// item.get("id") is compared with the raw value.
		for (int i = 0, size = contentList.size(); i < size; i++) {
			Map<String, Object> item = contentList.get(i);
			if (("" + item.get("id")).equals(currentItem.get("id"))) {
				currentItem = item;
				break;
			}
		}
		
		shareTitle = "" + currentItem.get("title");
		setHeadTitle(shareTitle);
		shareContent = "" + currentItem.get("content");
		timeText.setText("" + currentItem.get("date"));
		contentText.setText(shareContent);
		LogUtils.debug(LOG_TAG, currentItem + "  ");
		praiseText.setText(""+currentItem.get("parise"));
		authorText.setText("" + currentItem.get("author"));
		Object img = currentItem.get("img");
		// With no "img" entry, the image view is hidden instead of being left empty.
		if (img == null) {
			picImage.setVisibility(View.GONE);
		} else {
			picImage.setVisibility(View.VISIBLE);
			ImageUtil.showImage(mActivity, img.toString(), picImage);
		}

		if ("1".equals("" + currentItem.get("isParise"))) {
			praised = true;
			praiseImage.setImageResource(R.drawable.ip_praise_red_big);
			praiseText.setTextColor(getResources().getColorStateList(R.color.btn_red_color));
		} else {
			praised = false;
			praiseImage.setImageResource(R.drawable.ip_praise_gray_big);
			praiseText.setTextColor(getResources().getColorStateList(R.color.black));
		}
		// parseInt throws if "parise" is missing or not numeric, since "" + null gives the text
		// "null".
		praiseCount = Integer.parseInt("" + currentItem.get("parise"));
		praiseText.setText("" + praiseCount);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addContentView(R.layout.info_invt_msg_content_fragment);
		bindViews();
		bindData();
		return mMainView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_share_msg_content:
				showShareDialog();
				break;
			// The view, the counters and the stored map are all updated before the request is
			// sent. For example, when the item is liked with a count of 5, it becomes unliked with
			// a count of 4 and code ts060801 is sent.
			case R.id.ll_parise_msg_content:
				String tranCode = null;
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", "" + currentItem.get("id"));
				if (praised) {
					praiseImage.setImageResource(R.drawable.ip_praise_gray_big);
					praiseText.setTextColor(getResources().getColorStateList(R.color.black));
					praiseCount--;
					praiseText.setText("" + praiseCount);
					praised = false;
					tranCode = "ts060801";
					
					currentItem.put("isParise", "0");
					currentItem.put("parise", "" + praiseCount);
				} else {
					praiseImage.setImageResource(R.drawable.ip_praise_red_big);
					praiseText.setTextColor(getResources().getColorStateList(R.color.btn_red_color));
					praiseCount++;
					praiseText.setText("" + praiseCount);
					tranCode = "ts060701";

					currentItem.put("isParise", "1");
					currentItem.put("parise", "" + praiseCount);
					praised = true;
				}
				HttpManager.requestMBSServer(params, tranCode, this);
				break;
		}
	}

	@Override
	public boolean doFailure(int errCode, String requestBankInterface, String... extendInfos) {
		return false;
	}

	@Override
	public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
		return super.doSucess(response, requestBankInterface, extendInfos);
	}

	/**
	 * Status "0000" returns false. Any other status calls doFailure and returns true.
	 */
	@Override
	public boolean httpCallBackPreFilter(MBSResponse response, String requestBankInterface, String... extendInfos) {
		String status = response.getStatus();
		if ("0000".equals(status)) {
			return false;
		} else {
			doFailure(0, "", extendInfos);
			return true;
		}
	}
}
