/*
 * Shows the full function menu as a four-column grid in which level-1 items span a whole row as
 * headings and level-2 items fill single cells. The item list comes from the application object,
 * which FunctionMenuParser.buildAllFunctions fills beforehand. Tapping a level-2 item either hands
 * it to AllFunctionController or, when it has children and its code is not in
 * FunctionConfig.flatCodes, opens a full-screen popup listing those children in three columns. The
 * last tapped item and its position are kept so that loginSuccess can dispatch it again.
 */
package com.tellanix.m.biz.allfunction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.log.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 全部功能（菜单）
 */
public class AllFunctionFragment extends BizFragment {
    public static final String TAG = "AllFunctionFragment";

    private RecyclerView recyclerView;
    private List<FunctionItem> functions;
    private FunctionAdapter adapter;
    private PopupWindow popupWindow;
    private FunctionItem selectedItem;
    private int selectedPosition;
    private AllFunctionController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle(R.string.menu_function);
        addContentView(R.layout.all_function_fragment);

        //根据Fragment栈的深度设置返回按钮模式
        int size = 1;
        if (mActivity != null && mActivity.getmFragments() != null) {
            size = mActivity.getmFragments().size();
        }
        if (size > 1) {
            setHeadBackBtnMode(LEFT_BTN_BACK);
        } else setHeadBackBtnMode(LEFT_BTN_SHOWMENU);

        // The controller is created before loadFunctions installs the click listeners that call
        // into it.
        controller = new AllFunctionController(this);
        initRecyclerView();
        loadFunctions();

        return mMainView;
    }

    @Override
    public void loginSuccess(Map<String, Object> map) {
        super.loginSuccess(map);
        // Re-dispatches the item stored by the last grid or popup tap once login completes; for a
        // popup tap the position is the index within the sub-function list.
        controller.dispatchFunction(selectedItem, selectedPosition, false);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rview_all_function);
        GridLayoutManager gm = new GridLayoutManager(mActivity, 4);
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions beyond the list fall back to one column. Example: the items [title, a,
                // b, c, d] lay out as a full-width title row followed by a row of four cells.
                if (position < functions.size()) {
                    FunctionItem fi = functions.get(position);
                    int level = fi.getLevel();
                    if (level == 1)
                        return 4; //整行被占据
                }
                return 1; //一列
            }
        });
        recyclerView.setLayoutManager(gm);
    }

    private void onFunctionClick(FunctionItem fi, int position) {
        String code = fi.getId();
        int level = fi.getLevel();
        // Only level-2 items respond; level-1 headings have no action here, and level-3 items
        // appear only inside the popup.
        if (level == 2) {
            List<FunctionItem> subFunctions = fi.getChildren();
            boolean isExistSubFunctions = subFunctions != null && subFunctions.size() > 0;
            boolean isFlatMenu = FunctionConfig.flatCodes.contains(code);//扁平菜单
            if (isExistSubFunctions && !isFlatMenu) {
                showSubFunctions(fi.getName(), subFunctions);
            } else {
                controller.onFunctionClick(fi, position, false);
            }
        }
    }


    private void showSubFunctions(String parentFunctionName, final List<FunctionItem> subFunctions) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_all_fun, null);
        // The final true makes the popup focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_win1));
        popupWindow.showAtLocation(mMainView, Gravity.CENTER, 0, 0);
        // The inflated content fills the screen, so a tap anywhere that the inner list does not
        // consume dismisses the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_all_fun_title);
        tvTitle.setText(parentFunctionName);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rview_all_fun);
        GridLayoutManager gm = new GridLayoutManager(mActivity, 3);
        rv.setLayoutManager(gm);
        FunctionAdapter fAdapter = new FunctionAdapter(mActivity, subFunctions);
        rv.setAdapter(fAdapter);
        fAdapter.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id, Object data) {
                LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id + ", tag==" + data);
                selectedPosition = position;
                selectedItem = subFunctions.get(position);
                controller.onFunctionClick(selectedItem, position, false);

                // The popup stays up for 200 ms after the tap before the handler dismisses it.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(10, 200);
                }
            }
        });
    }

    /**
     * Message 10 dismisses the popup most recently created by showSubFunctions.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                popupWindow.dismiss();
            }
        }
    };

    private void loadFunctions() {
        BaseApplication app = (BaseApplication) mActivity.getApplication();
        functions = app.getListAllFun();
        // When the application holds no list, no adapter is set and the grid stays empty.
        if (functions != null) {
            adapter = new FunctionAdapter(mActivity, functions);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id, Object data) {
                    LogUtils.info(TAG, "点击-->position==" + position + ", id==" + id + ", tag==" + data);
                    selectedPosition = position;
                    // Indexes into the same list the adapter shows, so the position matches the
                    // tapped cell.
                    selectedItem = functions.get(position);
                    onFunctionClick(selectedItem, position);
                }
            });
        }
    }
}
