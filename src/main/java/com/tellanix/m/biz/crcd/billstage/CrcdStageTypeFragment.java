/*
 * Lists instalment types from CrcdStageCache with the current one marked. Returns the tapped
 * type's code and name as KEY_MPTYPE and KEY_MPTYPENAME.
 */
package com.tellanix.m.biz.crcd.billstage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.crcd.CrcdStageCache;
import com.tellanix.m.biz.crcd.adapter.StageTypeAdapter;

import java.util.List;
import java.util.Map;

public class CrcdStageTypeFragment extends BizFragment {

    private ListView typeListView;

    private List<Map<String, String>> typeList;
    /**
     * Code of the type already chosen; it stays null without arguments, and the adapter then
     * receives null.
     */
    private String mpType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.title_crcd_stagequery);
        addContentView(R.layout.crcd_stage_type_fragment);

        initViews();
        loadTypes();

        return mMainView;
    }

    private void initViews() {

        typeListView = (ListView) findViewById(R.id.lv_deposit_list);
    }

    /**
     * 加载期数类型列表
     */
    private void loadTypes() {

        Bundle args = getArguments();
        if (args != null) {
            mpType = args.getString("KEY_MPTYPE");
        }

        typeList = CrcdStageCache.getStageTypeList();
        StageTypeAdapter typeAdapter = new StageTypeAdapter(mActivity, typeList, mpType);
        typeListView.setAdapter(typeAdapter);

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the same cached list that backs the adapter, so row n
                // returns typeList entry n.
                Map<String, String> map = typeList.get(position);

                Intent data = new Intent();
                data.putExtra("KEY_MPTYPE", map.get(CrcdStageCache.KEY_STAGETYPE_CODE));

                data.putExtra("KEY_MPTYPENAME", map.get(CrcdStageCache.KEY_STAGETYPE_NAME));
                // The result code is set before the screen removes itself with the data.
                setResult(RESULT_OK);

                removeSelfWithResultData(data);
            }
        });
    }
}
