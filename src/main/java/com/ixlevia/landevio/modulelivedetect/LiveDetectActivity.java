/*
 * Runs a timed face-liveness check: it reads the action list, per-action time limit and countdown
 * from the starting intent, saves the actions to preferences, and copies model and license files
 * from raw resources to storage. It then feeds the camera preview into a
 * LiveDetectPreviewCallback, whose callbacks update prompts and advance a static action index.
 * Finishing the last action compresses the captured bitmaps to JPEG and returns resultLiveDetect
 * 0; a countdown expiry or a failure returns -1. Call order matters: onCreate reads extras, then
 * initData builds the job manager that initView hands to the preview callback, and onResume opens
 * the engine and camera and starts.
 */
package com.ixlevia.landevio.modulelivedetect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mp.liveface.export.LiveFace;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import com.ixlevia.landevio.modulelivedetect.callback.ActionCallback;
import com.ixlevia.landevio.modulelivedetect.callback.AlgInitCallback;
import com.ixlevia.landevio.modulelivedetect.callback.DetectFaceCallback;
import com.ixlevia.landevio.modulelivedetect.callback.LiveDetectPreviewCallback;
import com.ixlevia.landevio.modulelivedetect.callback.LiveDetectTakePicCallback;
import com.ixlevia.landevio.modulelivedetect.callback.ResultCallback;
import com.ixlevia.landevio.modulelivedetect.data.LiveDetectPreferenceUtil;
import com.ixlevia.landevio.modulelivedetect.jobqueue.Events;
import com.ixlevia.landevio.modulelivedetect.recorder.LiveSoundPlayer;
import com.ixlevia.landevio.modulelivedetect.recorder.MediaCameraLiveDetect;
import com.ixlevia.landevio.modulelivedetect.util.ConstantsUtilLiveDetect;
import com.ixlevia.landevio.modulelivedetect.util.LiveDetectUtils;
import com.ixlevia.landevio.moduleutil.util.App_Util;
import com.ixlevia.landevio.moduleutil.util.Constant;
import com.ixlevia.landevio.moduleutil.util.FileUtil;
import com.ixlevia.landevio.moduleutil.util.LogUtil;
import com.ixlevia.landevio.moduleutil.util.MResource;
import com.wmslivedetectlib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

/**
 * Returns its outcome through setResult with RESULT_OK in both cases, so callers must read the
 * resultLiveDetect extra, 0 or -1, to tell success from failure.
 */
public class LiveDetectActivity extends Activity {
    private static final String TAG = "LiveDetectActivity";
    /**
     * Message codes handled by mHandler; codes 33 to 39 in handleMessage have no constants and
     * arrive as raw numbers.
     */
    private static final int MSG_CAMERA_FACE_HIDE = 1;
    private static final int MSG_CAMERA_FACE_SHOW = 2;
    private static final int MSG_LIVE_DETECT_SUCCESS = 3;
    private static final int MSG_LIVE_DETECT_FAIL = 4;
    private static final int MSG_CAMERA_OPEN_ERROR = 7;
    private static final int MSG_CAMERA_CAPTURE_SUCCESS = 8;
    private static final int MSG_FAIL_FINISH = 13;
    private static final int MSG_DELAY_FINISH = 14;
    private MediaCameraLiveDetect mCamera;
    private LiveSoundPlayer mSoundPlayer;
    private SurfaceView mSurfaceView;
    private boolean iscopySuccess = false;
    /**
     * Set once the failure sequence has started, so later MSG_FAIL_FINISH messages are ignored
     * until a restart clears it.
     */
    private boolean failFlag = false;
    private FrameLayout layoutDigit;
    private TextView tvDigit, infoView, infoInfoView;
    private GifImageView gifivGuide, gifivTime;
    private AudioManager mAudioManager;

    private TextView noteText;
    private Button startBtn, restartBtn;

    private ProgressDialog mDlgProgressUpload = null;

    private boolean isVideoSaveNeeded = false;
    /**
     * Flat list of (action type, repeat count) pairs from the intent; it may be null, and an odd
     * trailing element is never read.
     */
    private int[] actionSequence;
    private long detectTimeLimit;

    /**
     * currentTimer counts down in seconds while a run is active, and timeoutTimer keeps the
     * starting value so a restart can refill it.
     */
    private int currentTimer = 15;
    private int timeoutTimer = 15;

    private JobManager jobManager;

    /**
     * Created in initView and shared by every callback below; it needs jobManager, so initData has
     * to run first.
     */
    private LiveDetectPreviewCallback _mppreview = null;

    /**
     * Shows a modal error dialog whose OK button only dismisses it; nothing else happens after it
     * is closed.
     */
    private void Alert(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("错误报告").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Linear scan that returns true on the first element equal to b, and false for an empty array.
     */
    private boolean IntArrayContains(int[] a, int b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == b)
                return true;
        }
        return false;
    }

    /**
     * Re-encodes at lower quality until the output is at most 30 KB: qualities 50, 40, 30 and 20
     * are tried in turn, and when the next step would fall below 20 the method returns true even
     * if the file is still larger.
     */
    private boolean compressBitmap(String path, String path_out) {
        int percent = 50;
        if (!compressBitmap(path, path_out, percent))
            return false;

        File f_out = new File(path_out);
        long lenOut = f_out.length();
        // Example: a 90 KB file at 50, then 60 KB at 40, 45 KB at 30 and 35 KB at 20; percent then
        // becomes 10, which is below 20, so the method returns true with the 35 KB file left in
        // place.
        while (lenOut > 30 * 1024) {
            percent = percent - 10;
            if (percent < 20)
                return true;
            LogUtil.d("[compress]", "percent=" + percent + ",lenOut=" + lenOut);
            if (!compressBitmap(path, path_out, percent))
                return false;
            f_out = new File(path_out);
            lenOut = f_out.length();
        }

        return true;
    }

    /**
     * Decodes the whole source image and writes it as a JPEG at the given quality over path_out;
     * it returns false when the source is missing or the stream cannot be opened, flushed or
     * closed.
     */
    private boolean compressBitmap(String path, String path_out, int percent) {
        File f = new File(path);
        if (!f.exists())
            return false;
        Bitmap bm = BitmapFactory.decodeFile(path);
        File myCaptureFile = new File(path_out);

        FileOutputStream bos;
        try {
            bos = new FileOutputStream(myCaptureFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        bm.compress(Bitmap.CompressFormat.JPEG, percent, bos);
        try {
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Converts the three capture files with indices 0, 1 and 2 from .bmp to .jpg, and deletes each
     * .bmp only when its own conversion succeeded. The result is true only if all three succeed;
     * the success handler ignores it.
     */
    private boolean compressLiveDetectBmp() {
        String path_out = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/mp/faraccount/face_from_live_detect_0.bmp";
        String path_destin_jpg = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/mp/faraccount/face_from_live_detect_0.jpg";
        boolean result_day = compressBitmap(path_out, path_destin_jpg);
        if (result_day) {
            FileUtil.deleteDirectory(path_out);
        }

        path_out = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/mp/faraccount/face_from_live_detect_1.bmp";
        path_destin_jpg = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/mp/faraccount/face_from_live_detect_1.jpg";
        boolean result_blink = compressBitmap(path_out, path_destin_jpg);
        if (result_blink) {
            FileUtil.deleteDirectory(path_out);
        }

        path_out = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/mp/faraccount/face_from_live_detect_2.bmp";
        path_destin_jpg = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/mp/faraccount/face_from_live_detect_2.jpg";
        boolean result_mouth = compressBitmap(path_out, path_destin_jpg);
        if (result_mouth) {
            FileUtil.deleteDirectory(path_out);
        }

        return result_day && result_blink && result_mouth;
    }

    /**
     * The logger drops all messages. The queue keeps between one and three consumers, adding one
     * per three pending jobs, and an idle consumer is kept for 120 seconds.
     */
    private void configureJobManager() {
        Configuration configuration = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                    }

                    @Override
                    public void e(String text, Object... args) {
                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(3)//up to 3 consumers at a time
                .loadFactor(3)//3 jobs per consumer
                .consumerKeepAlive(120)//wait 2 minute
                .build();
        jobManager = new JobManager(this, configuration);
    }

    /**
     * Streams a raw resource into localPath. It returns false without copying when there is no
     * storage path or the base directory cannot be made, and it lets read or write IOExceptions
     * propagate to the caller.
     */
    private static boolean copyResToSdcard(Context context, int rawRes, String localPath) throws IOException {
        if (FileUtil.getStoragePath() == null || FileUtil.makeDir(Constant.MP_PATH) == null) {
            return false;
        }
        InputStream is = context.getResources().openRawResource(rawRes);
        if (is != null) {
            int size = is.available();
            FileOutputStream fos = new FileOutputStream(localPath);
            // available() only sizes the buffer; the loop keeps reading until read returns 0 or
            // less, so the whole resource is copied even if available() undercounts.
            byte[] buffer = new byte[size + 100];
            while (true) {
                int length = is.read(buffer);
                if (length <= 0) {
                    break;
                }
                fos.write(buffer, 0, length);
            }
            fos.close();
            is.close();
            return true;
        }
        return false;
    }

    /**
     * Routes the hardware back key through the normal back handling, which dispatchKeyEvent
     * invokes on key down.
     */
    private void goto_back() {
        onBackPressed();
    }

    /**
     * Registers for events, builds the job manager, persists the action plan, prepares storage
     * files and resets the static detection state; it must run before initView.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        configureJobManager();
        // Example: {0,1, 2,0, 3,2}, with types 0 and 3 in the valid list, stores count 2 with slot
        // 0 as (0,1) and slot 1 as (3,2). The pair (2,0) is skipped because its count is not
        // positive, and the valid pairs are packed into consecutive slots.
        if (actionSequence != null) {
            int cntActionsValid = 0;
            for (int i = 0; i < actionSequence.length / 2; i++) {
                if (IntArrayContains(LiveDetectUtils.action_types_valid, actionSequence[i * 2]) && actionSequence[i * 2 + 1
                ] > 0) {
                    cntActionsValid++;
                    LiveDetectPreferenceUtil.writeActionCount(this, cntActionsValid);
                    LiveDetectPreferenceUtil.writeActionType(this, cntActionsValid - 1, actionSequence[i * 2]);
                    LiveDetectPreferenceUtil.writeActionTimes(this, cntActionsValid - 1, actionSequence[i * 2
                            + 1]);
                }
            }
        }
        // When no stored count exists, and either no sequence was given or none of its pairs were
        // valid, the plan falls back to every valid type once. A previously stored plan is kept
        // otherwise.
        if (LiveDetectPreferenceUtil.readActionCount(this) == 0) {
            LiveDetectPreferenceUtil.writeActionCount(this, LiveDetectUtils.action_types_valid.length);
            for (int i = 0; i < LiveDetectUtils.action_types_valid.length; i++) {
                LiveDetectPreferenceUtil.writeActionType(this, i, LiveDetectUtils.action_types_valid[i]);
                LiveDetectPreferenceUtil.writeActionTimes(this, i, 1);
            }
        }

        mSoundPlayer = new LiveSoundPlayer(this, mHandler);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The countdown reposts itself on this handler, and onDestroy and the finish path cancel
        // it through the same handler.
        timerUpdateHandler = new Handler();
        if (!FileUtil.isSdcardExist()) {
            Alert("找不到sdcard");
        } else {
            // An IOException skips the remaining copies and marks the copy as failed.
            try {
                iscopySuccess = copyResToSdcard(this, MResource.getIdByName(
                        getApplication(), "raw", "model_feat"), Constant.MP_PATH
                        + "/model_feat.bin");//复制算法文件到sdcard
                iscopySuccess = copyResToSdcard(this, MResource.getIdByName(
                        getApplication(), "raw", "model_landmark"),
                        Constant.MP_PATH + "/model_landmark.bin");//复制算法文件到sdcard
                iscopySuccess = copyResToSdcard(this, MResource.getIdByName(
                        getApplication(), "raw", "wms_license"), Constant.MP_PATH
                        + "/wms_license.lic");//复制授权文件到sdcard
                iscopySuccess = copyResToSdcard(this, MResource.getIdByName(
                        getApplication(), "raw", "wms_license_so"),
                        Constant.MP_PATH + "/wms_license_so.lic");//复制授权文件到sdcard
            } catch (IOException e) {
                e.printStackTrace();
                iscopySuccess = false;
            }
            if (!iscopySuccess) {
                Alert("拷贝策略文件到sdcard不成功");
            }
        }

        // These static fields are shared with the preview callback, so they are cleared here
        // before the list is rebuilt from preferences in slot order.
        LiveDetectUtils.mlsActionsArith.clear();
        LiveDetectUtils.mIdxAction = 0;
        ConstantsUtilLiveDetect.isDetectFinish = false;
        for (int i = 0; i < LiveDetectPreferenceUtil.readActionCount(this); i++) {
            int tp = LiveDetectPreferenceUtil.readActionType(this, i);
            int times = LiveDetectPreferenceUtil.readActionTimes(this, i);
            LiveDetectUtils.mlsActionsArith.add(new ActionBean(tp, times));
        }

        // Captures left over from an earlier run are removed so that only images from this run can
        // be compressed and returned.
        String[] path_temps = LiveDetectUtils.getFacePaths(ConstantsUtilLiveDetect.PATH_FACE_FROM_LIVE_DETECT);
        for (String path_temp : path_temps) {
            File f = new File(path_temp);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Looks up views by resource name, wires the camera to the preview callback and mHandler, and
     * installs every detection callback before start is called at the end.
     */
    private void initView() {
        Button titleBackBtn = (Button) findViewById(MResource.getIdByName(
                getApplication(), "id", "titleBackBtn"));
        titleBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LiveDetectActivity.this.finish();
            }
        });

        noteText = (TextView) this.findViewById(MResource.getIdByName(
                getApplication(), "id", "noteText"));
        gifivGuide = (GifImageView) findViewById(MResource.getIdByName(
                getApplication(), "id", "gifiv_guide"));

        mSurfaceView = (SurfaceView) this.findViewById(MResource.getIdByName(
                getApplication(), "id", "sv_live"));
        // Uses the extras read in onCreate and the job manager from initData, so this order must
        // be kept.
        _mppreview = new LiveDetectPreviewCallback(this, jobManager, isVideoSaveNeeded, detectTimeLimit);
        mCamera = new MediaCameraLiveDetect(mSurfaceView, this);
        mCamera.setDefaultImageName("test_media_live.jpg");
        mCamera.setMsgHandler(mHandler);
        mCamera.setCallbackPreview(_mppreview);

        infoInfoView = (TextView) this.findViewById(MResource.getIdByName(
                getApplication(), "id", "info_info_tv"));
        infoInfoView.setTextColor(Color.WHITE);
        infoInfoView.setTextSize(20);
        infoView = (TextView) this.findViewById(MResource.getIdByName(
                getApplication(), "id", "info_tv"));
        infoView.setTextColor(Color.WHITE);
        infoView.setTextSize(20);

        layoutDigit = (FrameLayout) this.findViewById(MResource
                .getIdByName(getApplication(), "id", "layoutDigit"));
        gifivTime = (GifImageView) this.findViewById(MResource
                .getIdByName(getApplication(), "id", "gifiv_time"));
        tvDigit = (TextView) this.findViewById(MResource.getIdByName(getApplication(),
                "id", "tv_digit"));
        // Shows the full starting value; the first timer tick immediately lowers it by one. A
        // timeout of zero or less hides the countdown and never starts the timer.
        tvDigit.setText(currentTimer + "");
        if (currentTimer <= 0) {
            gifivTime.setVisibility(View.INVISIBLE);
            tvDigit.setVisibility(View.INVISIBLE);
        }
        startBtn = (Button) this.findViewById(MResource.getIdByName(getApplication(),
                "id", "start_button"));
        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startBtnClick();
            }
        });
        restartBtn = (Button) this.findViewById(MResource.getIdByName(getApplication(),
                "id", "restart_button"));
        restartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A restart resets the action index, the finish flag and failFlag, refills the
                // countdown from timeoutTimer, and then starts the timer the same way
                // startBtnClick does.
                LiveDetectUtils.mIdxAction = 0;
                ConstantsUtilLiveDetect.isDetectFinish = false;
                LiveDetectUtils.startFlag = true;
                failFlag = false;
                startBtn.setVisibility(View.INVISIBLE);
                restartBtn.setVisibility(View.INVISIBLE);
                gifivGuide.setVisibility(View.VISIBLE);
                currentTimer = timeoutTimer;
                if (currentTimer > 0) {
                    mHandler.post(timerUpdateTask);
                    layoutDigit.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 检测到人脸回调
         */
        _mppreview.setDetectFaceCallback(new DetectFaceCallback() {
            @Override
            public void onDetectFaceCallback(int left, int top, int width, int height) {
            }
        });

        /**
         * 在活体下一个动作回调
         */
        _mppreview.setActionCallback(new ActionCallback() {

            @Override
            public void onActionCallback(int actionType, int repeatTimes, int actionCount) {
                // Maps action types 0, 2, 3 and 6 to on-screen prompts; any other type leaves the
                // previous prompt unchanged.
                switch (actionType) {
                    case 0:
                        noteText.setText("请眨眼");
                        break;
                    case 2:
                        noteText.setText("请张嘴闭嘴");
                        break;
                    case 3:
                        noteText.setText("请摇头");
                        break;
                    case 6:
                        noteText.setText("请仰头低头");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onActionCallbackPlaySound(int action) {
                // The guide animation is swapped only when gifGuide has an entry under
                // "actiontype" plus the action number; otherwise the current animation stays.
                if (LiveDetectUtils.gifGuide.containsKey("actiontype" + action)) {
                    gifivGuide.setImageResource(MResource.getIdByName(getApplication(), "drawable", LiveDetectUtils
                            .gifGuide.get("actiontype" + action)));
                }
                switch (action) {
                    case 0://眨眼
                        mSoundPlayer.playSound(MResource.getIdByName(getApplication(), "raw", "live_eye_blink"), true, true);
                        break;
                    case 2://张闭嘴
                        mSoundPlayer.playSound(MResource.getIdByName(getApplication(), "raw", "live_mouth_open_close"), true, true);
                        break;
                    case 3://摇头
                        mSoundPlayer.playSound(MResource.getIdByName(getApplication(), "raw", "live_yaw_left_right"), true, true);
                        break;
                    case 6://仰俯头
                        mSoundPlayer.playSound(MResource.getIdByName(getApplication(), "raw", "live_pitch_up_down"), true, true);
                        break;
                }
            }
        });

        /**
         * 活体检测结果回调
         */
        _mppreview.setResultCallback(new ResultCallback() {

            @Override
            public void onResultCallback(int result) {
                // Results 1 and 2 are handled the same way. Example with three actions: the first
                // two results move mIdxAction from 0 to 1 and then to 2, and the third sets
                // isDetectFinish, stops the countdown and posts MSG_LIVE_DETECT_SUCCESS after 200
                // ms. Any other result is ignored.
                switch (result) {
                    case 1:
                        // With an empty action list, size minus one is -1, so the first result
                        // goes straight to the finish branch.
                        if (LiveDetectUtils.mIdxAction < LiveDetectUtils
                                .mlsActionsArith.size() - 1) {
                            LiveDetectUtils.mIdxAction++;
                            ConstantsUtilLiveDetect.isDetectFinish = false;
                            break;
                        }
                        ConstantsUtilLiveDetect.isDetectFinish = true;

                        if (timerUpdateHandler != null)
                            timerUpdateHandler.removeCallbacks(timerUpdateTask);
                        mHandler.sendEmptyMessageDelayed(MSG_LIVE_DETECT_SUCCESS, 200);
                        break;
                    case 2:
                        if (LiveDetectUtils.mIdxAction < LiveDetectUtils
                                .mlsActionsArith.size() - 1) {
                            LiveDetectUtils.mIdxAction++;
                            ConstantsUtilLiveDetect.isDetectFinish = false;
                            break;
                        }
                        ConstantsUtilLiveDetect.isDetectFinish = true;
                        if (timerUpdateHandler != null)
                            timerUpdateHandler.removeCallbacks(timerUpdateTask);
                        mHandler.sendEmptyMessageDelayed(MSG_LIVE_DETECT_SUCCESS, 200);
                        break;
                    default:
                        break;
                }

            }
        });

        /**
         * 算法初始化回调
         */
        _mppreview.setAlgInitCallback(new AlgInitCallback() {
            @Override
            public void onAlgInitCallback() {
                // Shown when the preview callback reports an initialization failure; OK only
                // closes the dialog and the screen stays open.
                AlertDialog.Builder builder = new AlertDialog.Builder(LiveDetectActivity
                        .this);
                builder.setTitle("错误报告").setMessage("算法初始化失败，加密期限已到，请联系示例科技！").setPositiveButton("确定", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

            }
        });

        /**
         * 录像出错回调
         */
        _mppreview.setRecordProblemCallback(new LiveDetectPreviewCallback.RecordProblemCallback() {

            @Override
            public void onRecordProblem(int error) {
                // The error code is used directly as the message code, so values such as 33 to 39
                // reach the matching toast branches in mHandler.
                mHandler.sendEmptyMessage(error);
            }
        });
        /**
         * 录像停止回调
         */
        _mppreview.setRecordStopedCallback(new LiveDetectPreviewCallback.RecordStopedCallback() {

            @Override
            public void onRecordStoped(final int error) {
            }
        });

        _mppreview.setLiveDetectTakePicCallback(new LiveDetectTakePicCallback() {
            @Override
            public void onTakePic(final String path, int iDetectSeq) {
            }
        });

        _mppreview.start("");
    }

    /**
     * Returns true for any ringer mode other than normal, such as silent or vibrate, and false
     * when the audio service is unavailable.
     */
    private boolean isSilentMode() {
        if (mAudioManager == null) {
            return false;
        }
        //It's not RINGER_MODE_NORMAL mode?
        return !(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Lets detection proceed and starts the countdown, if one is set. The first tick is posted on
     * mHandler, and later ticks repost themselves on timerUpdateHandler.
     */
    private void startBtnClick() {
        LiveDetectUtils.startFlag = true;
        startBtn.setVisibility(View.INVISIBLE);
        gifivGuide.setVisibility(View.VISIBLE);
        if (currentTimer > 0) {
            mHandler.post(timerUpdateTask);
            layoutDigit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event is handled and consumed, so one press calls goto_back once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            goto_back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout is found by name at runtime, while the title view just below uses R.id.title
        // directly.
        setContentView(MResource.getIdByName(getApplication(), "layout", "mpjar_flpn_livedetect_activity_live_detect_new"));
        Intent starter = getIntent();
        if (starter != null) {
            // These extras must be read before initData and initView, which use them. Their
            // defaults are no video saving, a null sequence, a 120000 per-action limit and a 15
            // second countdown.
            isVideoSaveNeeded = starter.getBooleanExtra("video_save_needed_livedetect", false);
            actionSequence = starter.getIntArrayExtra("action_sequence_livedetect");
            detectTimeLimit = starter.getLongExtra("detect_time_limit_action_once_livedetect", 120000);
            currentTimer = starter.getIntExtra("timeout", 15);
            timeoutTimer = currentTimer;
            String title = starter.getStringExtra("title");
            if (!TextUtils.isEmpty(title))
                ((TextView) findViewById(R.id.title)).setText(title);
        }
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pending jobs are cleared before the pframes directory is deleted.
        if (jobManager != null) {
            jobManager.clear();
            LiveDetectMainActivity.deleteFiles(Constant.MP_PATH + "/pframes");

        }
        if (mDlgProgressUpload != null && mDlgProgressUpload.isShowing()) {
            mDlgProgressUpload.dismiss();
            mDlgProgressUpload = null;
        }
        if (timerUpdateHandler != null)
            timerUpdateHandler.removeCallbacks(timerUpdateTask);
        // Any Throwable from unregistering is ignored, so a failed registration cannot crash
        // teardown.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(Events.VideoEncodeFinishedEvent event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases sound, camera and the face engine, then finishes the activity, so leaving the
        // screen always ends the check and never resumes it.
        if (mSoundPlayer != null) {
            mSoundPlayer.releaseMediaPlayer();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.releaseCamera();
        }
        // The open-state flag is static and shared, so it is cleared here to let the next onResume
        // open the engine again.
        if (ConstantsUtilLiveDetect.isInitFaceLiveless) {
            LiveFace.faceClose();
            ConstantsUtilLiveDetect.isInitFaceLiveless = false;
        }
        LiveDetectActivity.this.finish();
    }

    @Override
    protected void onResume() {
        // The engine is opened only when the shared static flag says it is closed, which avoids a
        // second open.
        if (!ConstantsUtilLiveDetect.isInitFaceLiveless) {
            LiveFace.faceOpen(Constant.MP_PATH, 990241024, LiveDetectActivity.this);
            ConstantsUtilLiveDetect.isInitFaceLiveless = true;
        }
        if (mCamera != null) {
            mCamera.OpenCamera();
            mCamera.startPreview();
        }
        // In silent or vibrate mode the music stream is muted, which silences the spoken prompts
        // played by the sound player.
        if (mAudioManager != null && isSilentMode()) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        // Detection starts automatically on every resume, without waiting for the start button.
        startBtnClick();
        super.onResume();
    }

    protected void showMsg(String info) {
        Toast toast = Toast.makeText(LiveDetectActivity.this, info,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Runs on the main thread. It handles messages posted by this activity, by the camera and
     * sound player it was passed to, and by the record-problem callback.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                // Compression runs on the main thread before the result is set, so the returned
                // JPEG files are in place by the time the caller resumes.
                case MSG_LIVE_DETECT_SUCCESS:// 活体识别成功
                    intent = new Intent();
                    intent.putExtra("resultLiveDetect", 0);
                    compressLiveDetectBmp();
                    setResult(RESULT_OK, intent);
                    LiveDetectActivity.this.finish();
                    break;
                // Clears pending jobs and their frame files, then moves to the common failure
                // ending.
                case MSG_LIVE_DETECT_FAIL:
                    if (jobManager != null) {
                        jobManager.clear();
                        LiveDetectMainActivity.deleteFiles(Constant.MP_PATH + "/pframes");
                    }
                    mHandler.sendEmptyMessage(MSG_FAIL_FINISH);
                    break;
                case MSG_CAMERA_FACE_SHOW:
                case MSG_CAMERA_FACE_HIDE:
                case MSG_CAMERA_CAPTURE_SUCCESS:
                    break;
                case MSG_CAMERA_OPEN_ERROR:
                    Toast.makeText(LiveDetectActivity.this, "相机打开失败，请检查权限设置",
                            Toast.LENGTH_LONG).show();
                    break;
                case 33:
                    App_Util.showMsg(LiveDetectActivity.this, "初始化检测算法失败");
                    break;
                case 34:
                    App_Util.showMsg(LiveDetectActivity.this, "建立视频文件不成功");
                    break;
                case 35:
                    App_Util.showMsg(LiveDetectActivity.this, "登录失败");
                    break;
                case 36:
                    App_Util.showMsg(LiveDetectActivity.this, "写视频文件不成功");
                    break;
                case 37:
                    App_Util.showMsg(LiveDetectActivity.this, "算法已过期，请联系示例科技解决");
                    break;
                case 38:
                    App_Util.showMsg(LiveDetectActivity.this, "非法授权，请联系示例科技解决");
                    break;
                case 39:
                    App_Util.showMsg(LiveDetectActivity.this, "初始化视频编码错误");
                    break;
                case MSG_DELAY_FINISH:
                    intent = new Intent();
                    intent.putExtra("resultLiveDetect", -1);
                    setResult(RESULT_OK, intent);
                    LiveDetectActivity.this.finish();
                    break;
                case MSG_FAIL_FINISH:
                    // Only the first failure message plays the end sound. It stops detection,
                    // hides the countdown and schedules MSG_DELAY_FINISH 2000 ms later, which
                    // returns -1.
                    if (failFlag)
                        return;
                    mSoundPlayer.playSound(MResource.getIdByName(getApplication(), "raw", "live_fail_end"), true);
                    failFlag = true;
                    LiveDetectUtils.startFlag = false;
                    layoutDigit.setVisibility(View.INVISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY_FINISH, 2000);
                    break;
            }
        }

    };
    private Handler timerUpdateHandler;
    /**
     * Lowers currentTimer once per second while it is above 1, and sends MSG_FAIL_FINISH when it
     * is not. Example with a timeout of 3: the ticks show 2 and then 1, and the third tick about
     * two seconds in ends the run; a timeout of 1 fails on the first tick.
     */
    private Runnable timerUpdateTask = new Runnable() {
        @Override
        public void run() {

            if (currentTimer > 1) {
                --currentTimer;
                if (timerUpdateHandler != null) {
                    timerUpdateHandler.postDelayed(timerUpdateTask, 1000);
                }
                if (tvDigit != null)
                    tvDigit.setText(currentTimer + "");
            } else {
                mHandler.sendEmptyMessage(MSG_FAIL_FINISH);
            }
        }
    };
}
