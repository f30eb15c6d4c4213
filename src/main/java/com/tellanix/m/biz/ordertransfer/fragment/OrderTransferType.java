/*
 * Lets the user pick one entry from the order_type string array, with the entry equal to the
 * "ordertype" argument preselected. The chosen string is handed back as result data with
 * RESULT_OK, and the fragment closes.
 */
package com.tellanix.m.biz.ordertransfer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.adapter.CommStringAdapter;
import com.tellanix.m.base.fragment.BizFragment;

public class OrderTransferType extends BizFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.order_transfer_type);
        setHeadTitle(R.string.order_type_hint);
        setupTypeList();
        return mMainView;
    }

    private void setupTypeList() {
        ListView list = (ListView) findViewById(R.id.list_type);

        Bundle bundle = getArguments();
        String type = bundle.getString("ordertype");
        String[] types = getResources().getStringArray(R.array.order_type);
        // Stays -1 when the argument is null or matches no entry, so the adapter gets no checked
        // position; if the array repeats a value, the first equal entry wins.
        int checkedPostion = -1;
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                checkedPostion = i;
                break;
            }
        }

        CommStringAdapter adapter = new CommStringAdapter(mActivity, types, checkedPostion);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK);
                // Returns the array entry itself, not its index, as the result data.
                removeSelfWithResultData(types[position]);
            }
        });

    }
}
