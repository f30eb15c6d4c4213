/*
 * Presents survey questions as an expandable list. Each group is one SurveyQuestion titled
 * "question、subject", and its children are that question's option maps, shown as
 * "riskOption、subject" with a check image. The check is hidden only where the question's answers
 * array holds "NO" at the child's index, so the answers array must be at least as long as the
 * options list. Every id method returns 0 and getGroup and getChild return null, so rows are
 * identified by position alone.
 */
package com.tellanix.m.biz.financing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.biz.financing.fragment.FinancingSurveyFragment;

import java.util.List;
import java.util.Map;

public class FinancingSurveyAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference, so the group count and row contents track the caller's list.
	 */
	private List<FinancingSurveyFragment.SurveyQuestion> groups;

	public FinancingSurveyAdapter(Context context, List<FinancingSurveyFragment.SurveyQuestion> groups) {
		super();
		this.groups = groups;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Read before any view work, so an out-of-range group or child position throws here.
		Map<String, String> choice = groups.get(groupPosition).getOptions().get(childPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_survey_children, null);
			TextView tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			ImageView iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			// Both subviews are stored under their own id keys with setTag(int, Object), so one
			// row holds two references without a holder class.
			convertView.setTag(R.id.tv_answer, tv_answer);
			convertView.setTag(R.id.iv_right, iv_right);
		}
		TextView tv_answer = (TextView) convertView.getTag(R.id.tv_answer);
		ImageView iv_right = (ImageView) convertView.getTag(R.id.iv_right);
		tv_answer.setText(choice.get("riskOption") + "、" + choice.get("subject"));
		// Example: answers {"NO","YES"} hides the image on the first option and shows it on the
		// second. Any value other than "NO", including null, shows it.
		iv_right.setVisibility("NO".equals(groups.get(groupPosition).getAnswers()[childPosition]) ? View.GONE : View.VISIBLE);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getOptions().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return null;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_survey_title, null);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_title);
			// Group rows keep their single TextView as the plain tag, which the line below reads
			// back for fresh and recycled rows alike.
			convertView.setTag(textView);
		}
		((TextView) convertView.getTag()).setText(groups.get(groupPosition).getQuestion() + "、" + groups.get(groupPosition).getSubject());

		return convertView;
	}

	/**
	 * Matches the constant zero ids, which cannot tell rows apart.
	 */
	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {

		return true;
	}

	/**
	 * Combined ids are also always 0, consistent with getGroupId and getChildId.
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {

		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {

		return 0;
	}

}
