package com.ixlevia.landevio.modulelivedetect.util;

import com.ixlevia.landevio.modulelivedetect.ActionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Action tables and the running state of a liveness detection. Action types: 0 blink, 1 smile,
 * 2 open and close mouth, 3 shake head, 6 raise and lower head.
 */
public class LiveDetectUtils {

	/** True while detection runs; the preview callback skips frames while it is false. */
	public static boolean startFlag = false;

	/**
	 * The action types a detection sequence may hold (those with a prompt and a voice guide).
	 * EngineLiveDetect.setActionSequeue takes indexes 0..3 into this table.
	 */
	public static int[] action_types_valid = {0, 2, 3, 6};

	/** The sequence of the running detection, rebuilt from preferences by LiveDetectActivity. */
	public static List<ActionBean> mlsActionsArith = new ArrayList<ActionBean>();

	/** Index into mlsActionsArith of the action being checked. */
	public static int mIdxAction = 0;

	/** "actiontype" + type -> name of the drawable that shows how to do the action. */
	public static Map<String, String> gifGuide = new HashMap<String, String>();

	/** "actiontype" + type -> the action's name as shown in action lists. */
	public static Map<String, String> actionNames = new HashMap<String, String>();

	static {
		gifGuide.put("actiontype0", "live_guide_eye_blink");
		gifGuide.put("actiontype2", "live_guide_mouth_open_close");
		gifGuide.put("actiontype3", "live_guide_yaw_left_right");
		gifGuide.put("actiontype6", "live_guide_pitch_up_down");

		actionNames.put("actiontype0", "眨眼");
		actionNames.put("actiontype1", "微笑");
		actionNames.put("actiontype2", "张嘴闭嘴");
		actionNames.put("actiontype3", "摇头");
		actionNames.put("actiontype6", "仰头低头");
	}

	/**
	 * The face pictures a detection leaves under the prefix: the engine's bitmaps (prefix_N.bmp)
	 * and their JPEG copies (prefix_N.jpg), N = 0, 1, 2.
	 */
	public static String[] getFacePaths(String prefix) {
		String[] paths = new String[6];
		for (int i = 0; i < 3; i++) {
			paths[i] = prefix + "_" + i + ".bmp";
			paths[i + 3] = prefix + "_" + i + ".jpg";
		}
		return paths;
	}

	/**
	 * Adds one repetition of the action: the entry of that type counts one more time, or a new
	 * entry done once is appended.
	 */
	public static void addAction(List<ActionBean> list, int type) {
		for (ActionBean bean : list) {
			if (bean.getAction_type() == type) {
				bean.setAction_times(bean.getAction_times() + 1);
				return;
			}
		}
		list.add(new ActionBean(type, 1));
	}

	/** Removes the entry of that action type from the list. */
	public static void removeAction(List<ActionBean> list, int type) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAction_type() == type) {
				list.remove(i);
				return;
			}
		}
	}
}
