/*
 * Shows the check-in result after a successful sign request: the waiting count, the formatted
 * number-taking time and the ticket number, all parsed from the "result" argument string. The OK
 * button sets RESULT_OK and removes this fragment, and NPMyDateRecordFragment treats that result
 * under request code 27 as a signal to close as well.
 */
package com.tellanix.m.biz.net;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DataUtil;

import java.util.Map;

public class NPSignSuccessFragment extends SuccessFragment {

    private TextView waitNumText;
    private TextView getNumberTimeText;
    private TextView ticketNoText;

    private void initViews() {
        setHeadTitle(getString(R.string.net_pre_sign_title));

        waitNumText = (TextView) findViewById(R.id.tv_waitNum);
        getNumberTimeText = (TextView) findViewById(R.id.tv_getNumberTime);
        ticketNoText = (TextView) findViewById(R.id.tv_ticketNo);

        findViewById(R.id.btn_ok_pre_date_succ).setOnClickListener(this);
    }

    private void fillData() {
        Bundle args = getArguments();
        // Without arguments the three text views keep whatever the layout gives them.
        if (args != null) {
            MBSResponse mbsResponse = getMBSResponse(args.getString("result"));
            Map<String, Object> result = mbsResponse.getData();

            waitNumText.setText((String) result.get("waitNum"));
            String getNumberTime = (String) result.get("getNumberTime");
            // The raw getNumberTime value is reformatted by DataUtil before it is shown.
            getNumberTimeText.setText(DataUtil.changeShowFormateWithTime(getNumberTime));
            ticketNoText.setText((String) result.get("ticketNo"));
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok_pre_date_succ:
                // 设置返回码成功
                setResult(RESULT_OK);
                removeSelf();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.net_point_sign_success);
        initViews();
        fillData();
        showAd("030001E");

        return mMainView;
    }

}
