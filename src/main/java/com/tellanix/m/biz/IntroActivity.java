/*
 * Shows the intro layout and finishes when the start button is tapped. It first opens MainActivity
 * unless the launching intent carried the string extra "flag" equal to "about".
 */
package com.tellanix.m.biz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.tellanix.m.R;

public class IntroActivity extends Activity{
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		flag = getIntent().getStringExtra("flag");
		findViewById(R.id.btn_start_app).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!"about".equals(flag)){
					Intent intent = new Intent(IntroActivity.this,MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}
}
