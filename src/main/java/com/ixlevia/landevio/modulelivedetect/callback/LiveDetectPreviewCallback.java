/*
 * Runs liveness detection on camera preview frames and reports progress through registered
 * callbacks. On each frame, while LiveDetectUtils.startFlag and
 * ConstantsUtilLiveDetect.isInitFaceLiveless are set, it takes the current action from
 * LiveDetectUtils.mlsActionsArith at mIdxAction and passes a one-step strategy to
 * livedetect.setLDStrategy. It then runs liveDetectProcess on the frame. The face rectangle is
 * scaled for DetectFaceCallback, the prompt and progress go to ActionCallback, and the raw return
 * code goes to ResultCallback. The face, action and result callbacks are called without checks, so
 * they must be set before both flags are true.
 */
package com.ixlevia.landevio.modulelivedetect.callback;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mp.liveface.export.Common;
import com.path.android.jobqueue.JobManager;
import com.ixlevia.landevio.modulelivedetect.ActionBean;
import com.ixlevia.landevio.modulelivedetect.recorder.IPreviewCamera;
import com.ixlevia.landevio.modulelivedetect.util.ConstantsUtilLiveDetect;
import com.ixlevia.landevio.modulelivedetect.util.LiveDetectUtils;
import com.ixlevia.landevio.moduleutil.util.AppHelper;
import com.ixlevia.landevio.moduleutil.util.LogUtil;

import java.io.File;

import org.opencv.livedetect;

/**
 * 功能描述：相机预览回调接口实现类，逐帧进行活体检测
 *
 */
public class LiveDetectPreviewCallback implements IPreviewCamera {
    private static final String TAG = "kakaldpc" + LiveDetectPreviewCallback.class.getSimpleName();
    private int mJobCount = 0;
    /**
     * Counts every frame received, including frames before detection starts; it drives the
     * frame-rate log and the every-fifth-frame sound check.
     */
    private int mFrameCount = 0;
    private double mFrameRate = 0;
    private long mFrameStartTime = 0;
    /**
     * Static, so shared by all instances; start sets it, and stop or a finished detection clears
     * it.
     */
    public static boolean isRecorder = false;           //是否正在录像

    private File h264File;

    private boolean isStop = false;
    private boolean isLiveStrategyInited = false;

    /**
     * One-element out parameter: liveDetectProcess writes how many repetitions of the current
     * action it has counted.
     */
    private int[] actionCount = new int[1];
    private int[] actionTypes = new int[2];   /* 检测的活体动作序列                  */
    private int[] repeatTimes = new int[2];           /* 每个动作需要重复的次数              */
    /**
     * Out parameter filled by liveDetectProcess, read below as left, top, width, height.
     */
    private int[] faceRect = new int[4];

    private int dstWidth = 352;
    private int dstHeight = 288;

    /**
     * Screen size divided by a fixed 1280x720 reference, used to map faceRect to the screen; on a
     * 1920x1080 screen both ratios are 1.5.
     */
    private float ratiow;
    private float ratioh;

    private DetectFaceCallback _detectFaceCallback = null;
    private ActionCallback _actionCallback = null;
    private ResultCallback _resultCallback = null;
    private LiveDetectTakePicCallback _liveDetectTakePicCallback = null;
    private AlgInitCallback _algInitCallback = null;

    private boolean isVideoSaveNeeded;
    private String videoSavePath = null;

    private RecordStopedCallback _recordStopedCallback = null;
    private RecordProblemCallback _recordProblemCallback = null;

    private JobManager jobManager;

    /**
     * Guards the per-frame work: a frame that arrives while this is true is skipped.
     */
    boolean misProcessing = false;
    /**
     * A value of -1 means no action yet; both are reset while startFlag is off, so the next start
     * resets the timer and the sound prompt.
     */
    int cur_action_type = -1;
    int cur_action_idx = -1;
    /**
     * Start time and limit for the current action, logged on each processed frame; the limit is
     * detectTimeLimit times the action's repeat count.
     */
    long detect_time_start_cur_action = 0;
    long detect_time_limit_cur_action = 0;
    private long detectTimeLimit = 0;
    private Context mContext;

    /**
     * Screen size is read only here, so ratiow and ratioh keep the dimensions from construction
     * time.
     */
    public LiveDetectPreviewCallback(Context context, JobManager jobManager, boolean isVideoSaveNeeded, long detectTimeLimit) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        ratiow = screenWidth / 1280f;
        ratioh = screenHeight / 720f;
        mContext = context;
        this.jobManager = jobManager;
        this.isVideoSaveNeeded = isVideoSaveNeeded;
        this.detectTimeLimit = detectTimeLimit;

    }

    public String getVideoSavePath() {
        return videoSavePath;
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        mFrameCount += 1;

        if (!LiveDetectUtils.startFlag) {//未开始检测时重置当前动作
            cur_action_idx = -1;
            cur_action_type = -1;
            return;
        }

        // The first active frame only starts the clock; after that, every tenth frame logs frames
        // per second.
        if (mFrameStartTime == 0) {
            mFrameStartTime = System.currentTimeMillis();
        } else if (mFrameCount % 10 == 0) {  //每10帧打印下帧率
            long timeElapsed = System.currentTimeMillis() - mFrameStartTime;
            // Long division truncates before the result is stored in the double; for example, 30
            // frames over 1500 ms gives 30000 / 1500 = 20.
            mFrameRate = mFrameCount * 1000 / timeElapsed;
            LogUtil.e(TAG, "mFrameRate = " + mFrameRate);

        }
        LogUtil.e(TAG, "misProcessing = " + misProcessing);
        if (misProcessing == false) {
            misProcessing = true;

            LogUtil.e(TAG, "ConstantsUtilLiveDetect.isInitFaceLiveless = " + ConstantsUtilLiveDetect.isInitFaceLiveless + "-----isLiveStrategyInited:"+isLiveStrategyInited);
            // The strategy is rebuilt on every processed frame from the shared action list: slot 0
            // holds the current action, and slot 1 is fixed at type -1 with one repetition.
            if (ConstantsUtilLiveDetect.isInitFaceLiveless == true) {
                ActionBean actionBean = LiveDetectUtils.mlsActionsArith.get(LiveDetectUtils.mIdxAction);
                actionTypes[0] = actionBean.getAction_type();
                repeatTimes[0] = actionBean.getAction_times();
                // The start time and limit are reset only when mIdxAction moves to a new index;
                // for example, detectTimeLimit 5000 with 2 repeats gives a limit of 10000.
                if (cur_action_idx != LiveDetectUtils.mIdxAction) {
                    cur_action_idx = LiveDetectUtils.mIdxAction;
                    detect_time_start_cur_action = System.currentTimeMillis();
                    detect_time_limit_cur_action = detectTimeLimit * repeatTimes[0];
                }
                actionTypes[1] = -1;
                repeatTimes[1] = 1;
                // The last argument is 1 only for the first action in the sequence (index 0),
                // otherwise 0.
                livedetect.setLDStrategy(actionTypes, repeatTimes, cur_action_idx == 0 ? 1 : 0);
                LogUtil.d("[live]", "actionTypes[0]=" + actionTypes[0] + ",repeatTimes[0]=" + repeatTimes[0]);
            }

            LogUtil.e(TAG, "kakatimelimit detect_time_start_cur_action:" + detect_time_start_cur_action + "--detect_time_limit_cur_action:" + detect_time_limit_cur_action + "---timeelapsed:" + (System.currentTimeMillis() - detect_time_start_cur_action));

            LogUtil.e(TAG, "ConstantsUtilLiveDetect.isInitFaceLiveless = " + ConstantsUtilLiveDetect.isInitFaceLiveless + "-----ConstantsUtilLiveDetect.isDetectFinish:" + ConstantsUtilLiveDetect.isDetectFinish);
            // Frames are analysed only after initialisation and until isDetectFinish is set;
            // otherwise the else branch runs.
            if (ConstantsUtilLiveDetect.isInitFaceLiveless == true && ConstantsUtilLiveDetect.isDetectFinish == false) {
                Common.image_ inputRaw_ = new Common.image_();
                // Stays ERROR_EXCEPTION if liveDetectProcess throws, and that value still reaches
                // ResultCallback.
                int resultCommon = livedetect.ERROR_EXCEPTION;
                inputRaw_.rows = height;
                inputRaw_.cols = width;
                inputRaw_.chns = 3;

                inputRaw_.data = data;

                try {
                    // Orientation is read on every frame: portrait passes 1 and landscape passes 0
                    // as the camera id argument.
                    boolean isPortrait = AppHelper.isScreenOriatationPortrait(mContext);
                    final int virtualCameraId = (isPortrait ? 1 : 0);
                    resultCommon = livedetect.liveDetectProcess(inputRaw_.data, inputRaw_.cols, inputRaw_.rows, 4,virtualCameraId, ConstantsUtilLiveDetect.PATH_FACE_FROM_LIVE_DETECT, faceRect, actionCount);
                } catch (Exception e) {

                }

                LogUtil.e(TAG, "kakaldRet:" + resultCommon + "actionCount[0]:" + actionCount[0]);
                LogUtil.e(TAG, "kakaldleft:" + faceRect[0] + "--top:" + faceRect[1] + "--wdith:" + faceRect[2] + "--height:" + faceRect[3]);


                // Scaled with the constructor's ratios; for example, left 100 on a 1920-wide
                // screen becomes 150.
                _detectFaceCallback.onDetectFaceCallback((int) (faceRect[0] * ratiow), (int) (faceRect[1] * ratioh), (int) (faceRect[2] * ratiow), (int) (faceRect[3] * ratioh));
                int actionType;
                int actionTimes;
                // Once the counted repetitions reach the required number, the prompt moves to slot
                // 1 and the required count is subtracted; for example, 2 required and 2 counted
                // reports type -1, times 1, count 0.
                if (actionCount[0] >= repeatTimes[0]) {
                    actionType = actionTypes[1];
                    actionTimes = repeatTimes[1];
                    actionCount[0] -= repeatTimes[0];
                } else {
                    actionType = actionTypes[0];
                    actionTimes = repeatTimes[0];

                }
                // A prompt is sent whenever the chosen slot needs at least one repetition; slot 1
                // always has 1.
                if (actionTimes > 0) {
                    _actionCallback.onActionCallback(actionType, actionTimes, actionCount[0]);
                    // The sound plays once per action: on a frame number divisible by 5, until
                    // cur_action_type matches the current slot-0 type.
                    if (mFrameCount % 5 == 0 && (cur_action_type != actionTypes[0])) {
                        _actionCallback.onActionCallbackPlaySound(actionType);
                        cur_action_type = actionTypes[0];
                    }
                }

                // Every analysed frame reports its raw return code, including ERROR_EXCEPTION.
                _resultCallback.onResultCallback(resultCommon);

            }
            else {
                // After detection finishes the recording flag is cleared, so start must be called
                // again to set it.
                if (ConstantsUtilLiveDetect.isDetectFinish == true) {
                    if (isRecorder == true) {
                        isRecorder = false;
                    }
                }
            }
            // Cleared after both branches so the next frame is accepted.
            misProcessing = false;
        }
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this._actionCallback = actionCallback;
    }

    public void setAlgInitCallback(AlgInitCallback algInitCallback) {
        this._algInitCallback = algInitCallback;
    }

    public void setDetectFaceCallback(DetectFaceCallback detectFaceCallback) {
        this._detectFaceCallback = detectFaceCallback;
    }

    public void setLiveDetectTakePicCallback(LiveDetectTakePicCallback liveDetectTakePicCallback) {
        this._liveDetectTakePicCallback = liveDetectTakePicCallback;
    }

    /**
     * Writes the same field as setLiveDetectTakePicCallback, so whichever is called last wins.
     */
    public void setLiveDetectTakePicStatusCallback(LiveDetectTakePicCallback liveDetectTakePicCallback) {
        this._liveDetectTakePicCallback = liveDetectTakePicCallback;
    }

    public void setRecordProblemCallback(RecordProblemCallback recordProblemCallback) {
        this._recordProblemCallback = recordProblemCallback;
    }

    public void setRecordStopedCallback(RecordStopedCallback recordStopedCallback) {
        this._recordStopedCallback = recordStopedCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this._resultCallback = resultCallback;
    }

    public void setVideoSavePath(String videoSavePath) {
        this.videoSavePath = videoSavePath;
    }

    /**
     * Only sets the shared isRecorder flag.
     */
    public void start(String filePath) {
        isRecorder = true;
    }

    /**
     * Clears isDetectFinish so the analysis branch of onPreviewFrame can run again, and clears
     * isRecorder.
     */
    public void stop() {
        ConstantsUtilLiveDetect.isDetectFinish = false;
        isRecorder = false;
    }

    public interface RecordStopedCallback {
        void onRecordStoped(int stopFlag);
    }

    public interface RecordProblemCallback {
        void onRecordProblem(int problem);
    }
}
