/*
 * Lists the available instalment counts from CrcdStageCache, marks the one already chosen and
 * returns the tapped row's position to the caller as KEY_STAGE_CHECK.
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
import com.tellanix.m.biz.crcd.adapter.StageNumAdapter;

import java.util.List;
import java.util.Map;

/**
 * 期数选择
 *
 */
public class CrcdStageNumFragment extends BizFragment implements AdapterView.OnItemClickListener {

    private ListView stageListView;

    private StageNumAdapter stageAdapter;

    private List<Map<String, String>> stageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setHeadTitle(R.string.title_crcd_stage);
        addContentView(R.layout.crcd_stage_num_fragment);

        initViews();
        loadStages();

        return mMainView;
    }

    private void initViews() {

        stageListView = (ListView) findViewById(R.id.lv_list);
        stageListView.setOnItemClickListener(this);
    }

    /**
     * 加载期数列表
     */
    private void loadStages() {

        // 获取被选中的期数
        int index = -1;
        // -1 means nothing is marked. When arguments exist but lack the key, getInt yields 0, so
        // the first row is marked.
        Bundle args = getArguments();

        if (args != null) {
            index = args.getInt("KEY_STAGE_CHECK");
        }

        stageList = CrcdStageCache.getStageNumList();

        stageAdapter = new StageNumAdapter(mActivity, stageList, index);
        stageListView.setAdapter(stageAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // The raw list position is returned, and the caller uses it as an index into the same
        // cached list.
        intent.putExtra("KEY_STAGE_CHECK", position);

        // The result code is set before the fragment removes itself with the data.
        setResult(RESULT_OK);
        removeSelfWithResultData(intent);
    }
}
