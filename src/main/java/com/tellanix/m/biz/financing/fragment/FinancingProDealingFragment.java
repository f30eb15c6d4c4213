/*
 * Lists the financing products that are still being processed. It reads them from the
 * FinanceProductCache singleton, which FinancingProFragment.showDealingInfo fills, and sends no
 * network request of its own.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.adapter.DealingAdapter;
import com.tellanix.m.biz.financing.invest.FinanceProductCache;

import java.util.List;
import java.util.Map;

public class FinancingProDealingFragment extends BizFragment{

    private void showDealingList() {
        ListView listView = (ListView)findViewById(R.id.list_view);
        List<Map<String, String>> data = FinanceProductCache.getInstance().getDealingProducts();
        // With a null or empty cache no adapter is set, so the list simply stays blank.
        if (data != null && data.size() > 0) {
            listView.setAdapter(new DealingAdapter(mActivity, data));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle("详情");
        addContentView(R.layout.financing_pro_dealing_fragment);
        showDealingList();
        return mMainView;
    }
}
