/*
 * Confirms a head-photo upload by showing the locally cached photo, or the default avatar when
 * none is cached, under the head-photo title, with an ad and no right header button.
 */
package com.tellanix.m.biz.safecenter.editobligate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.SuccessFragment;
import com.tellanix.m.utils.Util;

public class ObligateHeadSuccessFragment extends SuccessFragment {

    private void setupViews() {
        ImageView headPhotoView = (ImageView) findViewById(R.id.iv_head_photo);
        Bitmap headPhoto = Util.getHeadPhoto(mActivity);
        if (headPhoto == null)
            headPhotoView.setImageResource(R.drawable.avatar);
        else
            headPhotoView.setImageBitmap(headPhoto);
        // OK returns RESULT_FIRST_USER, which ObligateHeadFragment treats under request code 10 as
        // the signal to close itself too.
        findViewById(R.id.btn_head_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_FIRST_USER);
                removeSelf();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.obligate_head_success);
        setHeadTitle(getString(R.string.e_head));
        setHeadRightBtnMode(RIGHT_BIN_NONE);
        setupViews();
        showAd("068001E");
        return mMainView;
    }
}
