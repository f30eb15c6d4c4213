/*
 * Lets the user replace the customer head photo with a camera shot or a gallery pick, crops it
 * square, compresses it and uploads it, then moves on to a message page or a success page.
 * onCreateView binds the views and calls setupContent, which shows the cached photo or, when the
 * shared login data holds custImg "-1", asks the server for it; doSucess handles the replies to
 * both the query and the upload. headBitmap holds the photo as loaded and newHeadBitmap the
 * candidate, and commit is refused while the two are equal. Camera, gallery and crop results come
 * back through onFragmentResult under codes 101, 102 and 103, and a RESULT_FIRST_USER from a page
 * opened with code 10 closes this page as well.
 */
package com.tellanix.m.biz.safecenter.editobligate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.bitmap.BitmapTools;
import com.tellanix.m.biz.login.SellingBankInfo;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.utils.DeviceUtils;
import com.tellanix.m.utils.Util;
import com.tellanix.m.widget.RoundAngleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObligateHeadFragment extends BizFragment {

    private View topLayout;
    private TextView nameText;
    private View topDivider;
    private RoundAngleImageView headPhotoView;
    private View middleDivider;
    private Button commitButton;
    private TextView skipText;

    /**
     * Page mode from the "part" argument: 1 runs the page as a setup step with a top layout, a
     * skip link and no back button, while any other value (0 when the argument is absent) runs it
     * as a standalone edit.
     */
    private int part;

    /**
     * Image the crop step reads: the camera's output file, or the Uri the gallery returned; case
     * 101 of onFragmentResult reads it from this field, not from the result data.
     */
    private Uri photoUri;

    /**
     * headBitmap is the photo as loaded from the server or the local cache; newHeadBitmap starts
     * equal to it and is replaced only by a cropped pick, which lets onClick detect an unchanged
     * photo.
     */
    private Bitmap headBitmap = null;
    private Bitmap newHeadBitmap = null;

    public ObligateHeadFragment() {
        setSlidingMode(SLIDING_MODE_LEFT_PART);
        setmHelpId(121);
    }

    /**
     * Re-encodes the image as JPEG, lowering quality in steps of 10 until the data is at most
     * 51200 bytes (50 KB) or quality reaches 0, then decodes the last attempt into a new Bitmap.
     * Trace: the first pass is at 100; if too big, the loop encodes at 100 again, then 90, 80 and
     * so on, with 10 as the last try, so the result can still exceed 50 KB. Once the loop has run,
     * the logged value is 10 below the quality that was kept.
     */
    private Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos); //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().length > 51200 && options > 0) {    //循环判断如果压缩后图片是否大于50kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        LogUtils.info("HAI", "compressBitmap-->options==" + options + ", size==" + baos.toByteArray().length / 1024);
        return bitmap;
    }

    /**
     * Requests a 1:1 crop scaled to 100 by 100 pixels with return-data set, so the cropped image
     * comes back as the "data" extra that case 103 of onFragmentResult reads.
     */
    private void startCropPhoto(Uri imageUri) {
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(imageUri, "image/*");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 100);
        i.putExtra("outputY", 100);
        i.putExtra("scale", true);
        i.putExtra("scaleUpIfNeeded", true);
        i.putExtra("return-data", true);
        mActivity.startActivityForResult(i, 103);
    }

    /**
     * Opens the page in standalone mode, since no "part" argument is set; the calling fragment
     * receives its result under request code 101.
     */
    public static void open(BizFragment fragment) {
        ObligateHeadFragment f = new ObligateHeadFragment();
        fragment.addFragmentForResult(f, 101);
    }

    /**
     * Applies a head-photo query reply. An isCustImgNew of "1" decodes custImg and caches it with
     * modifyTime, "0" reuses the cached photo, and any other value leaves headBitmap unchanged.
     * Missing keys become the text "null" through the string concatenation. Last, custImg is
     * written into the shared login data, which setupContent checks for "-1".
     */
    private void showHeadInfo(Map<String, Object> results){
        String custImg = "" + results.get("custImg");//客户头像
        String isCustImgNew = "" + results.get("isCustImgNew");//是否有新头像
        if (isCustImgNew.equals("1")) {
            headBitmap = BitmapTools.base64ToBitmap(custImg);
            String modifyTime = "" + results.get("modifyTime");//头像修改时间
            Util.saveHeadPhotoAndTime(mActivity, headBitmap, modifyTime);
        } else if (isCustImgNew.equals("0")) {
            headBitmap = Util.getHeadPhoto(mActivity);
        }
        // A custImg of "-1" shows the default avatar even when a bitmap was loaded.
        if("-1".equals(custImg) || headBitmap == null)
            headPhotoView.setImageResource(R.drawable.avatar);
        else
            headPhotoView.setImageBitmap(headBitmap);
        // Resets the candidate, so commit stays refused until a new photo is cropped.
        newHeadBitmap = headBitmap;

        Map<String, Object> responseBody = SellingBankInfo.getInstance().getResponseData();
        responseBody.put("custImg", custImg);
        mActivity.setLoginInfo(responseBody);
    }

    /**
     * Only the photo, the commit button and the skip link take clicks, and onClick dispatches
     * them.
     */
    private void bindViews() {
        topLayout = findViewById(R.id.ll_top);
        nameText = (TextView) findViewById(R.id.tv_name);
        topDivider = findViewById(R.id.ll_top_divide);
        headPhotoView = (RoundAngleImageView) findViewById(R.id.iv_head_photo);
        headPhotoView.setOnClickListener(this);
        middleDivider = findViewById(R.id.ll_middle_divide);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        skipText = (TextView) findViewById(R.id.tv_skip);
        skipText.setOnClickListener(this);
    }

    /**
     * Puts custName between two string resources for the greeting, and starts a server query only
     * when the stored custImg is "-1". That reply reaches showHeadInfo through doSucess and may
     * replace the avatar that step mode sets below.
     */
    private void setupContent() {
        Map<String,Object> dataInfo = SellingBankInfo.getInstance().getResponseData();
        String custName = "" + dataInfo.get("custName");
        nameText.setText(getString(R.string.reset_pass_tip1) + custName + getString(R.string.reset_pass_tip2));


        // 从server更新头像
        if ("-1".equals(dataInfo.get("custImg"))){
            fetchHeadInfo();
        }

        Bundle args = getArguments();
        if (args != null) {
            part = args.getInt("part");
        }
        if (part == 1) {
            setHeadTitle(getString(R.string.e_set_your_msg_title));
            setSlidingMode(SLIDING_MODE_NONE);
            setHeadBackBtnMode(LEFT_BTN_NONE);
            topLayout.setVisibility(View.VISIBLE);
            topDivider.setVisibility(View.VISIBLE);
            headPhotoView.setImageResource(R.drawable.avatar);
            middleDivider.setVisibility(View.GONE);
            skipText.setVisibility(View.VISIBLE);
        } else {
            setHeadTitle(getString(R.string.e_head));
            topLayout.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
            // Standalone mode starts from the locally cached photo and makes it the baseline for
            // the change check.
            headBitmap = Util.getHeadPhoto(mActivity);
            if(headBitmap == null)
                headPhotoView.setImageResource(R.drawable.avatar);
            else
                headPhotoView.setImageBitmap(headBitmap);

            newHeadBitmap = headBitmap;

            middleDivider.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the camera a file in the external cache dir as its output target. Without external
     * storage, only a toast is shown.
     */
    private void takePhoto() {
        if (DeviceUtils.isHasSdcard()) {
            // 直接使用uri传到相机
            photoUri = Uri.fromFile(new File(mActivity.getExternalCacheDir() + File.separator + "temp.JPEG"));
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", photoUri);
            mActivity.startActivityForResult(intent, 101);
        } else {
            mActivity.showToast(R.string.sdcard_error, Toast.LENGTH_LONG);
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, 102);
    }

    /**
     * Shows a progress dialog, which doSucess dismisses, and sends the head-photo query with no
     * parameters.
     */
    private void fetchHeadInfo() {
        ProgressDialogHelper.getInstance().showDefault(mActivity);
        HttpManager.requestMBSServer(null, "ts050205", this);
    }

    /**
     * Uploads the candidate as encoded by BitmapTools.bitmap2String. onClick calls this only after
     * checking that newHeadBitmap is non-null, so custImg is always sent.
     */
    private void uploadHead() {
        ProgressDialogHelper.getInstance().showDefault(getActivity());
        HashMap<String, String> map = new HashMap<>();
        if (newHeadBitmap != null) {
            map.put("custImg", BitmapTools.bitmap2String(newHeadBitmap));
        }
        HttpManager.requestMBSServer(map, "ts050202", this);
    }

    /**
     * Opens the message page as the next step (part 1) under code 10, which onFragmentResult
     * watches.
     */
    private void openMsgPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("part", 1);
        ObligateMsgFragment fragment = new ObligateMsgFragment();
        fragment.setArguments(bundle);
        addFragmentForResult(fragment, 10);
    }

    private void openSuccessPage() {
        ObligateHeadSuccessFragment f = new ObligateHeadSuccessFragment();
        addFragmentForResult(f, 10);
    }

    /**
     * Position 0 starts the camera and position 1 the gallery, so the order of the two list
     * entries must match these checks.
     */
    public void showHeadSourceDialog() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("从相册选择");
        DialogManager.showButtonListDialog(mActivity,
                list,
                new DialogManager.ItemClickListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        if (position == 0) {
                            takePhoto();
                        } else if (position == 1) {
                            pickPhoto();
                        }
                    }
                });
    }

    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();

        Map<String,Object> result = response.getData();
        // Query reply: show the photo, and warn with a dialog when custImg is "-1".
        if ("ts050205".equals(requestBankInterface)) {
            // 查询头像，返回
            showHeadInfo(result);

            String custImg = "" + result.get("custImg");//客户头像
            if("-1".equals(custImg)){
                DialogManager.getInstance().showErrorDialog(mActivity, mActivity.getString(R.string.str_photo_title), mActivity.getString(R.string.str_photo_msg), null, null);
            }

        } else if ("ts050202".equals(requestBankInterface)) {
            // 更新头像，成功，刷新页面
            if (newHeadBitmap != null) {
                // Upload reply: the encoded new photo goes into the shared login data.
                Map<String, Object> responseBody = SellingBankInfo.getInstance().getResponseData();
                responseBody.put("custImg", BitmapTools.bitmap2String(newHeadBitmap));
                mActivity.setLoginInfo(responseBody);
            }

            // The photo is cached with the server's modifyTime before the next page opens, because
            // ObligateHeadSuccessFragment reads the cached photo.
            String modifyTime = "" + result.get("modifyTime");//头像修改时间
            Util.saveHeadPhotoAndTime(mActivity, newHeadBitmap, modifyTime);

            // Step mode continues to the message page; standalone mode shows the success page.
            if (part == 1) {
                openMsgPage();
            } else {
                openSuccessPage();
            }
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_photo:
                showHeadSourceDialog();
                break;
            // Skip goes to the message page without uploading anything.
            case R.id.tv_skip:
                openMsgPage();
                break;
            case R.id.btn_commit:
                // Example: right after loading, newHeadBitmap is headBitmap, so tapping commit
                // shows an error; after a crop it holds the bitmap decoded by compressBitmap, and
                // the upload goes ahead.
                if (newHeadBitmap == null || newHeadBitmap.equals(headBitmap)) {
                    DialogManager.getInstance().showMessage(getActivity(), getString(R.string.input_error),
                            getString(R.string.regexp_obligate_null1));
                    return;
                }
                uploadHead();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.obligate_new_head);
        bindViews();
        setupContent();
        return mMainView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Code 10 covers both the message page and the success page. When either one finishes with
        // RESULT_FIRST_USER, this page passes the same result up and closes, unwinding the chain.
        if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 10) {
            // 后续页面已完成，关闭当前页面
            setResult(Activity.RESULT_FIRST_USER);
            removeSelf();
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera wrote to photoUri, so that file is cropped.
                case 101:
                    startCropPhoto(photoUri);
                    break;
                case 102:
                    if (data != null) {
                         // The gallery returns the picked image's Uri. Without a data Intent,
                         // the previous photoUri is kept.
                         photoUri = ((Intent) data).getData();
                    }
                    startCropPhoto(photoUri);
                    break;
                case 103:
                    if (data != null) {
                        // Reads the cropped image from the "data" extra, which is present because
                        // startCropPhoto set return-data.
                        Bitmap cropped = (Bitmap) ((Intent) data).getParcelableExtra("data");
                        if (cropped != null) {
                            // Compressing also produces a new object, so the commit check sees a
                            // change.
                            newHeadBitmap = compressBitmap(cropped);
                            headPhotoView.setImageBitmap(newHeadBitmap);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
