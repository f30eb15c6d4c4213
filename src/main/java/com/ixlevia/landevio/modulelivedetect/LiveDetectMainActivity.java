/*
 * Start screen for liveness detection. onCreate reads options from the launching intent, stores a
 * validated action sequence in preferences (falling back to every valid type once) and shows that
 * list as text. The test button checks the camera permission on Android 6 and later and launches
 * LiveDetectActivity for a result. onActivityResult turns that result into handler messages that
 * update tvResult. The settings row opens SetDetectListActivity, and when it returns RESULT_OK the
 * list text is rebuilt from preferences, so preferences are the state the two screens share.
 */
package com.ixlevia.landevio.modulelivedetect;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.landevio.modulelivedetect.data.LiveDetectPreferenceUtil;
import com.ixlevia.landevio.modulelivedetect.util.LiveDetectUtils;
import com.ixlevia.landevio.modulelivedetect.view.CustomDialog;
import com.ixlevia.landevio.moduleutil.util.MResource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LiveDetectMainActivity extends Activity {

	private final static String TAG = "LiveDetectMainActivity";

	/**
	 * Message codes for mHandler: the first three show a toast and result text, while the
	 * BACK_TO_CALLER codes finish this activity with a result. In this file only MSG_OK and
	 * MSG_NOT_LIVE are ever sent.
	 */
	protected final static int MSG_OK = 0x01;
	protected final static int MSG_ERR_CONNECT = 0x02;
	protected final static int MSG_NOT_LIVE = 0x03;
	protected final static int MSG_OK_BACK_TO_CALLER = 0x04;
	protected final static int MSG_NOT_LIVE_BACK_TO_CALLER = 0x05;

	private int[] actionSequence;

	private Button btnGuide;
	private TextView detectListText, tvResult, tvSettingIcon;
	private Switch noticeSwitch;
	private LinearLayout setDetectList;
	private String sequence;
	private boolean soundNotice = true;
	/**
	 * Same value as EngineLiveDetect.START_DETECT_REQUEST_CODE; together with
	 * SET_DETECT_LIST_REQUEST_CODE it tells onActivityResult which screen has returned.
	 */
	private static final int START_DETECT_REQUEST_CODE = 1;
	private static final int SET_DETECT_LIST_REQUEST_CODE = 0;

	private ProgressDialog mDlgProgressAuth = null;
	private long detectTimeLimit;
	private boolean isVideoSaveNeeded = false;
	//是否可设置动作列表
	private boolean isActionSettingNeeded = true;


	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread building
	 * the activity, and its messages update views on that thread.
	 */
	public final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK:
				Toast.makeText(LiveDetectMainActivity.this, "活体检测通过",
						Toast.LENGTH_LONG).show();
				tvResult.setText("活体检测通过");
				break;
			case MSG_NOT_LIVE:
				Toast.makeText(LiveDetectMainActivity.this, "检测到非活体",
						Toast.LENGTH_LONG).show();
				tvResult.setText("检测到非活体");
				break;
			case MSG_ERR_CONNECT:
				Toast.makeText(LiveDetectMainActivity.this, "连接网络失败，请重新检测",
						Toast.LENGTH_LONG).show();
				tvResult.setText("连接网络失败，请重新检测");
				break;

			case MSG_OK_BACK_TO_CALLER : {
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
			case MSG_NOT_LIVE_BACK_TO_CALLER : {
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			}
			default:
				break;
			}

		};
	};

	/**
	 * Request code for the runtime camera request: a grant starts detection at once, and a denial
	 * only shows a toast.
	 */
	private static final int PERMISSION_REQUEST_CAMERA = 0; //access camera
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CAMERA) {
			// grantResults can be empty when the request is interrupted, so its length is checked
			// before index 0 is read.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLiveness();
			} else {
				Toast.makeText(this, "Camera 权限被拒绝, 不能启动活体检测.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Adds a fixed contact sentence to the message and shows it in the dialog built by
	 * dialogReCreate.
	 */
	private void ShowAuthFail(String message) {
		dialogReCreate(message + "请联系示例科技解决，谢谢！");
	}

	/**
	 * 删除目录下的所有文件
	 * */
	public static void deleteFiles(String dirPath) {
		// Deletes only regular files directly inside dirPath; subdirectories and their contents
		// stay. A missing path or a non-directory does nothing, and the results of the individual
		// deletes are ignored.
		File dir = new File(dirPath);
		if (dir.exists() && dir.isDirectory() && dir.listFiles() != null) {
			for (File file : dir.listFiles()) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 去除字符串中的空白字符
	 * */
	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// The pattern strips all whitespace, so " a\tb\n" becomes "ab"; a null input yields an
			// empty string.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	/**
	 * Any open progress dialog is closed first. The new dialog cannot be closed by touching
	 * outside it, and both its button and any dismissal end the process with System.exit(0).
	 */
	private void dialogReCreate(String message) {
		if (null != mDlgProgressAuth && mDlgProgressAuth.isShowing()) {
			mDlgProgressAuth.dismiss();
		}

		CustomDialog.Builder dialog = new CustomDialog.Builder(this);
		dialog.setTitle("温馨提示");
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});
		CustomDialog alertDialog = dialog.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				System.exit(0);
			}
		});
		alertDialog.show();
	}
	/**
	 * 解析返回xml
	 * */
	private ResultCommon parseXmlResult(String ret) {
		// Returns null for null or empty input and on any parse or IO error; otherwise returns a
		// ResultCommon whose resCd and resMsg come from text events.
		ResultCommon resultAuthInfo = null;
		if (ret == null || ret.isEmpty())
			return null;
		// tagName keeps the name of the last start tag, because END_TAG events leave it unchanged;
		// each text event is attributed to that tag.
		String tagName = "not null";
		// Every path through the body returns, so this loop runs at most once.
		while (!ret.isEmpty()) {
			try {
				resultAuthInfo = new ResultCommon();
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new StringReader(ret));
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						tagName = parser.getName();
					} else if (eventType == XmlPullParser.END_TAG) {

					} else if (eventType == XmlPullParser.TEXT) {
						if ("resCd".equals(tagName)) {
							resultAuthInfo.resCd = parser.getText();
						} else if ("resMsg".equals(tagName)) {
							resultAuthInfo.resMsg = parser.getText();
						}
					}
					eventType = parser.next();
				}
				return resultAuthInfo;
			} catch (XmlPullParserException e) {
				Log.e("XmlPullParserException", " xml error");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("XmlPullParserException", " xml io error");
				e.printStackTrace();
			}
			return null;
		}
		return null;
	}
	private static boolean isMarshmallow(){
		// Runtime permission checks exist only from API 23 (M), so on older versions the camera is
		// used without asking.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Passes only the video flag, whereas EngineLiveDetect.startLiveDetect also passes a timeout
	 * and a title; the result arrives under START_DETECT_REQUEST_CODE.
	 */
	private void startLiveness() {
		Intent mIntent = new Intent();
		mIntent.putExtra("video_save_needed_livedetect", isVideoSaveNeeded);
		mIntent.setClass(LiveDetectMainActivity.this, LiveDetectActivity.class);
		startActivityForResult(mIntent, START_DETECT_REQUEST_CODE);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(MResource.getIdByName(getApplication(), "layout", "mpjar_flpn_livedetect_activity_main"));

		detectListText = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "detectListText"));
		tvResult = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "tvResult"));
		tvSettingIcon = (TextView) findViewById(MResource.getIdByName(
				getApplication(), "id", "tv_set_detect_list_icon"));

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults when the extras are absent: video saving is on, the settings row is
			// enabled, and the time limit is 120000.
			isVideoSaveNeeded = intent.getBooleanExtra("video_save_needed_livedetect", true);
			isActionSettingNeeded = intent.getBooleanExtra("action_sequence_setting_needed_livedetect", true);
			actionSequence = intent.getIntArrayExtra("action_sequence_livedetect");
			detectTimeLimit = intent.getLongExtra("detect_time_limit_action_once_livedetect", 120000);
		}

		// 初始化动作序列
		if (actionSequence != null) {
			int actionIndex = 0;
			// Here the first element of each pair must itself be one of the action_types_valid
			// values, not an index into that array. The count is rewritten after each accepted
			// pair, so it ends equal to the number of accepted pairs. For example, [A,2, B,0] with
			// A valid stores count 1 with type A and times 2, and B is dropped because its times
			// value is 0.
			for (int index = 0; index < actionSequence.length / 2; index++) {
				if (IntArrayContains(LiveDetectUtils.action_types_valid, actionSequence[2*index]) && actionSequence[2 * index + 1] > 0){
					// 将有效数据存入缓存
					actionIndex++;
					LiveDetectPreferenceUtil.writeActionCount(this, actionIndex);  // 存入有效动作序列的总个数
					LiveDetectPreferenceUtil.writeActionType(this, actionIndex - 1, actionSequence[2 * index]);
					LiveDetectPreferenceUtil.writeActionTimes(this, actionIndex - 1, actionSequence[2 * index + 1]);
				}
			}
		}
		StringBuffer stringBuffer = new StringBuffer();

		// With no stored list, every valid type is written once, so the screen always has
		// something to show.
		if (0 == LiveDetectPreferenceUtil.readActionCount(this)) {
			LiveDetectPreferenceUtil.writeActionCount(this, LiveDetectUtils.action_types_valid.length);
			for (int index = 0; index < LiveDetectUtils.action_types_valid.length; index++) {
				LiveDetectPreferenceUtil.writeActionType(this, index, LiveDetectUtils.action_types_valid[index]);
				LiveDetectPreferenceUtil.writeActionTimes(this, index ,1);
			}
		}
		for (int index = 0; index < LiveDetectPreferenceUtil.readActionCount(this); index++) {
			LiveDetectPreferenceUtil.readActionType(this, index);
			LiveDetectPreferenceUtil.readActionTimes(this, index);
			// Each entry is rendered as the name found under "actiontype" plus the type, followed
			// by the times and "次", with entries separated by spaces.
			stringBuffer.append(LiveDetectUtils.actionNames.get("actiontype"+LiveDetectPreferenceUtil.readActionType(this, index)) + LiveDetectPreferenceUtil.readActionTimes(this, index) + "次");
			if (index < LiveDetectPreferenceUtil.readActionCount(this))
				stringBuffer.append(" ");
		}

		detectListText.setText(stringBuffer.toString());

		soundNotice = true;

		setDetectList = (LinearLayout) findViewById(MResource.getIdByName(
				getApplication(), "id", "setDetectList"));
		setDetectList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LiveDetectMainActivity.this, SetDetectListActivity.class);
				startActivityForResult(intent, SET_DETECT_LIST_REQUEST_CODE);
			}
		});

		// This must come after setOnClickListener, which makes the view clickable again; when
		// settings are disabled the row stays inert and its icon is hidden.
		setDetectList.setClickable(isActionSettingNeeded);

		tvSettingIcon.setVisibility(isActionSettingNeeded ? View.VISIBLE : View.GONE);

		Button test = (Button) findViewById(MResource.getIdByName(
				getApplication(), "id", "test"));

		test.setOnClickListener(new View.OnClickListener() {

			@Override
			@TargetApi(Build.VERSION_CODES.M)
			public void onClick(View v) {
				tvResult.setText("");
				// Without the permission, detection is not started here;
				// onRequestPermissionsResult starts it once the user grants access.
				if (isMarshmallow() && checkSelfPermission(Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
					requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
				}else {
					startLiveness();
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case START_DETECT_REQUEST_CODE:
				// RESULT_CANCELED is shown as not live. Any other code leaves the result
				// text cleared.
				switch (resultCode) {
					case Activity.RESULT_OK:
						mHandler.sendEmptyMessage(MSG_OK);
						break;
					case Activity.RESULT_CANCELED:
						mHandler.sendEmptyMessage(MSG_NOT_LIVE);
						break;
					default:
						break;
				}
				break;
			case SET_DETECT_LIST_REQUEST_CODE:
				switch (resultCode) {
					case Activity.RESULT_OK:
						// The settings screen returned OK, so the list is read again from
						// preferences and the label is rebuilt with the same format used in
						// onCreate.
						StringBuffer stringBuffer = new StringBuffer();
						for (int i = 0; i < LiveDetectPreferenceUtil.readActionCount(this); i++) {
							stringBuffer.append(LiveDetectUtils.actionNames.get("actiontype"+LiveDetectPreferenceUtil.readActionType(this, i)) + LiveDetectPreferenceUtil.readActionTimes(this, i)+"次");
							stringBuffer.append(" ");
						}
						detectListText.setText(stringBuffer.toString());
						break;

					default:
						break;
				}
			default:
				break;
		}

	}

	/**
	 * 把字符串string写到文件filePath中
	 * @param filePath 文件路径名
	 * @param string 要写的字符串
	 */
	public static void writeToFile(String filePath, String string) {
		try {
			// The FileWriter opens in append mode, so each call adds the string plus a newline to
			// the end of the file, creating the file if it is absent; any exception is printed and
			// swallowed.
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(filePath), true));
			writer.write(string + "\n");
			writer.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//判断数组里面是否存在某个值
	private boolean IntArrayContains(int[] a, int ch) {
		// Linear scan: for a = {1, 3} and ch = 3 it returns true at index 1; an empty array
		// returns false.
		for (int i = 0; i < a.length; i++) {
			if (a[i] == ch)
				return true;
		}
		return false;
	}
}
