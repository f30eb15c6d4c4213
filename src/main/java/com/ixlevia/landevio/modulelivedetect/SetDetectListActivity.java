/*
 * Lets the user build an ordered sequence of liveness actions and saves it to preferences.
 * onCreate loads the saved sequence into the shared list, and the adapter displays that list. The
 * action buttons append to the list through LiveDetectUtils.addAction, and item clicks remove from
 * it; each change is followed by notifyDataSetChanged so the ListView keeps up. The done button
 * writes each entry's type and repeat count by index, then the count, and returns RESULT_OK. Back
 * returns RESULT_CANCELED without saving.
 */
package com.ixlevia.landevio.modulelivedetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlevia.landevio.modulelivedetect.adapter.DetectListAdapter;
import com.ixlevia.landevio.modulelivedetect.data.LiveDetectPreferenceUtil;
import com.ixlevia.landevio.modulelivedetect.util.LiveDetectUtils;
import com.ixlevia.landevio.moduleutil.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class SetDetectListActivity extends Activity {

    private ListView listView;

    /**
     * Shared working sequence: the adapter shows this exact instance and every listener changes
     * it, so it must be the same list passed to DetectListAdapter.
     */
    private List<ActionBean> list;
    private DetectListAdapter myadapter;

    private Button blinkBtn, nodBtn, mouthBtn, yawBtn, smileBtn, doneBtn;

    private StringBuffer mStringBuffer = new StringBuffer();

    /**
     * Looks up views by resource name through MResource and wires the button listeners. It runs
     * before list and myadapter are assigned in onCreate, which works because the listeners read
     * those fields only when clicked.
     */
    public void init() {
        blinkBtn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "blinkBtn"));
        nodBtn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "nodBtn"));
        mouthBtn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "mouthBtn"));
        yawBtn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "yawBtn"));
        smileBtn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "smileBtn"));
        doneBtn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "doneBtn"));
        listView = (ListView) findViewById(MResource.getIdByName(getApplication(), "id", "lv_show"));

        blinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveDetectUtils.addAction(list, 0);   //0表示眨眼
                // The adapter only redraws after notifyDataSetChanged; without it the ListView
                // would keep showing the old sequence.
                myadapter.notifyDataSetChanged();
            }
        });

        // Each button passes its own action code to addAction: nodBtn 6, mouthBtn 2, yawBtn 3,
        // smileBtn 1.
        nodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveDetectUtils.addAction(list, 6);
                myadapter.notifyDataSetChanged();
            }
        });

        mouthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveDetectUtils.addAction(list, 2);
                myadapter.notifyDataSetChanged();
            }
        });

        yawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveDetectUtils.addAction(list, 3);
                myadapter.notifyDataSetChanged();
            }
        });

        smileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveDetectUtils.addAction(list, 1);
                myadapter.notifyDataSetChanged();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty sequence is refused with a toast, leaving the saved preferences and the
                // activity as they are.
                if (list.isEmpty())
                {
                    Toast.makeText(SetDetectListActivity.this, "活体检测动作序列不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                //动作预存
                for (int i = 0; i < list.size(); i++) {
                    // Each entry is stored under its list index, so the displayed order is the
                    // saved order; the count written after the loop tells readers how many indexed
                    // slots to read.
                    LiveDetectPreferenceUtil.writeActionType(SetDetectListActivity.this, i, list.get(i).getAction_type());
                    LiveDetectPreferenceUtil.writeActionTimes(SetDetectListActivity.this, i, list.get(i).getAction_times());
                }
                LiveDetectPreferenceUtil.writeActionCount(SetDetectListActivity.this, list.size());

                Intent resultIntent = new Intent();
                // RESULT_OK tells the caller the new sequence is now in preferences.
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    /**
     * Reports RESULT_CANCELED so the caller knows nothing was saved; edits made to the list since
     * opening are not written.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved by name at run time, like every view id in init.
        setContentView(MResource.getIdByName(getApplication(), "layout", "mpjar_flpn_livedetect_activity_setdetectlist"));

        // init only wires listeners here; the list and adapter it relies on are created just
        // below.
        init();

        list = new ArrayList<>();
        Intent intent = getIntent();

        // Rebuilds the sequence from the indexed preference slots written by the done button; a
        // saved count of zero gives an empty list.
        int count = LiveDetectPreferenceUtil.readActionCount(SetDetectListActivity.this);
        for (int i = 0; i < count; i++) {
            ActionBean m = new ActionBean(LiveDetectPreferenceUtil.readActionType(SetDetectListActivity.this, i), LiveDetectPreferenceUtil.readActionTimes(SetDetectListActivity.this, i));
            list.add(m);
        }

        myadapter = new DetectListAdapter(this, list);

        listView.setAdapter(myadapter);

        /**
         *
         * 点击一个条目，删除条目
         *
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Removal is requested by the tapped entry's action type, not its position, so
                // which entries go depends on how removeAction matches that type.
                LiveDetectUtils.removeAction(list, list.get(position).getAction_type());
                myadapter.notifyDataSetChanged();
            }
        });
    }

}
