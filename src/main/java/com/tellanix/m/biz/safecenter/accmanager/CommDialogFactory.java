/*
 * Builds the content view for a shared two-button prompt that shows a title, a hint and an account
 * number formatted by StringUtil.forSpacefor. Both buttons close the dialog through DialogManager,
 * and only the confirm button then calls the caller's listener; the caller is left to display the
 * returned view.
 */
package com.tellanix.m.biz.safecenter.accmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.utils.StringUtil;

public class CommDialogFactory {

	/**
	 * 公用对话框工厂方法
	 * @param title 标题
	 * @param hintInfo 提示信息
	 * @param acctNo 账号（每4位加空格显示）
	 * @param clickl 确定按钮监听器，可事先设置好
	 */
	public static View createCommDialog(Context context, String title, String hintInfo, String acctNo, final OnClickListener clickl){
        // Inflated with no parent, so the caller decides where the view is placed.
        View dview = LayoutInflater.from(context).inflate(R.layout.safecenter_comm_dialog, null);
		TextView title_tv=(TextView) dview.findViewById(R.id.fail_title_tv);
        
      //确定取消按钮
        Button confirm_btn=(Button) dview.findViewById(R.id.confirm_btn);
        Button consern_btn=(Button) dview.findViewById(R.id.consern_btn);
        // One listener serves both buttons and tells them apart by id; the cancel button only
        // dismisses.
        OnClickListener l = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.confirm_btn:
					// The dismiss comes first, so clickl runs after the shared dialog has been
					// told to close; a null clickl makes confirm behave like cancel.
					DialogManager.getInstance().dismiss();
					if(clickl != null){
						clickl.onClick(v);
					}
					break;
				case R.id.consern_btn:
					DialogManager.getInstance().dismiss();
					break;
				}
			}
		};
        confirm_btn.setOnClickListener(l);
        consern_btn.setOnClickListener(l);
        
        TextView tv_metion_msg=(TextView) dview.findViewById(R.id.tv_metion_msg);
        TextView acctNoTv=(TextView) dview.findViewById(R.id.error_code_tv);
        
        //赋值
        tv_metion_msg.setText(hintInfo);
        title_tv.setText(title);
        // The account number is shown in the view with the error code id, formatted by
        // StringUtil.forSpacefor rather than as passed in.
        acctNoTv.setText(StringUtil.forSpacefor(acctNo));
        return dview;
	}

}
