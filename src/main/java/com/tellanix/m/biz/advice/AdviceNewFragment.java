/*
 * Lets the user write advice text and give a star rating, then sends both to server interface
 * ts140101. The submit handler refuses an empty form; otherwise it shows a progress dialog and
 * sends the request with this fragment as the callback. doSucess then closes that dialog and adds
 * AdviceSuccessFragment. A text watcher keeps a count of the characters left out of 140.
 */
package com.tellanix.m.biz.advice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.base.fragment.CommFragment;
import com.tellanix.m.biz.safecenter.fragment.AdviceSuccessFragment;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.Map;

public class AdviceNewFragment extends CommFragment {
    private EditText editAdvice;
    private TextView numberView;
    private RatingBar ratingBar;

    /**
     * Adds a new instance through the given fragment's addFragment.
     */
    public static void open(BizFragment fragment) {
        fragment.addFragment(new AdviceNewFragment());
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface,
            String... extendInfos) {
        // Closes the progress dialog opened on submit before moving on to the success screen.
        ProgressDialogHelper.getInstance().dismiss();
        addFragment(new AdviceSuccessFragment());
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    protected void findViewById() {
        this.editAdvice = (EditText) findViewById(R.id.edt_advice);
        this.numberView = (TextView) findViewById(R.id.tv_num);
        this.ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        init(R.layout.safe_advice_new);
        setHeadBackBtnMode(LEFT_BTN_BACK);
        setHeadTitle(R.string.advice);
        return mMainView;
    }

    @Override
    protected void processBiz() {
        return;
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String advice = AdviceNewFragment.this.editAdvice.getText().toString();
                String marksLevel = "" + AdviceNewFragment.this.ratingBar.getRating();
                // Only the whole part of the rating is sent: 3.5 becomes "3.5" and then "3". The
                // string form of a rating such as 0.0 or 3.5 always contains a point, so indexOf
                // finds one.
                marksLevel = marksLevel.substring(0, marksLevel.indexOf("."));
                // The form is refused only when the rating is 0 and the text is empty; either one
                // alone is enough to submit. The text is sent as typed, without trimming.
                if (("0".equals(marksLevel)) && ("".equals(advice))) {
                    DialogManager.getInstance().showMessage(
                            AdviceNewFragment.this.mActivity,
                            AdviceNewFragment.this.getString(R.string.input_error),
                            AdviceNewFragment.this.getString(R.string.advice_notice));
                } else {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("advice", advice);
                    params.put("marksLevel", marksLevel);
                    ProgressDialogHelper.getInstance().showDefault(mActivity);
                    HttpManager.requestMBSServer(params, "ts140101", AdviceNewFragment.this);
                }
            }
        });


        // 显示剩余可输入字数
        this.editAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // The counter shows 140 minus the current length, so 25 typed characters show 115.
                int number = 140 - temp.length();
                AdviceNewFragment.this.numberView.setText(number + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                    int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                    int start, int before, int count) {
            }
        });
    }
}
