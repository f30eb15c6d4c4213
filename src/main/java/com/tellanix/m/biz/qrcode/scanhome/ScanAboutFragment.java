/*
 * Shows the help and usage page: onCreateView runs the base setup, sets the header title, inflates
 * the about layout into the content area, then calls initViews and readArguments before returning
 * the base class's main view.
 */
package com.tellanix.m.biz.qrcode.scanhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;

public class ScanAboutFragment extends BizFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHeadTitle("帮助/使用说明");
        addContentView(R.layout.scan_about_fragment);
        initViews();
        readArguments();
        return mMainView;
    }

    private void readArguments() {
        getArguments();
    }

    private void initViews() {

    }
}
