/*
 * Holds two static tables of function codes: codeFlags maps each code to an on or off switch, and
 * flatCodes lists the level-2 codes that AllFunctionFragment dispatches directly instead of
 * opening a sub-function popup. Both are filled when the class is first loaded, through
 * initializer blocks of anonymous HashMap and ArrayList subclasses.
 */
package com.tellanix.m.biz.allfunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单功能代码配置
 */
public class FunctionConfig {

    //功能代码与对应的开关标记
    static Map<String, Boolean> codeFlags = new HashMap<String, Boolean>() {
        {
            // Each code maps to one Boolean; a repeated put for the same code keeps only the last
            // value, and a code absent from the map yields null from get rather than false.
            put("C0100", true);
            put("A0200", true);
            put("C0200", true);
            put("C0900", true);
            put("C0700", true);
            put("A0601", true);
            put("A0602", false);
            put("A0100", true);
            put("A0300", true);
            put("A0402", true);
            put("C0400", true);
            put("A0401", true);
            put("A0403", true);
            put("F0201", true);
            put("F0202", true);
            // B0100 and B0900 are also in flatCodes, and onFunctionClick checks that list without
            // reading the flag stored here.
            put("B0100", false);
            put("B0101", false);
            put("B0102", true);
            put("B0103", true);
            put("B0104", true);
            put("B0105", false);
            put("B0300", true);
            put("B0500", true);
            put("B0501", true);
            put("B0502", true);
            put("B0401", true);
            put("B0402", true);
            put("B0403", true);
            put("A0501", true);
            put("A0502", true);
            put("A0503", true);
            put("D0500", true);
            put("D0600", true);
            put("D0400", true);
            put("D0100", true);
            put("D0201", true);
            put("D0202", true);
            put("D0203", true);
            put("D0700", true);
            put("D0204", true);
            put("D0301", true);
            put("D0302", true);
            put("D0303", true);
            put("F0301", false);
            put("F0302", false);
            put("F0303", false);
            put("F0304", false);
            put("F0400", true);
            put("A0700", true);
            put("F0900", true);
            put("A0800", true);
            put("F0500", false);
            put("F0800", false);
            put("F0600", true);
            put("E0100", true);
            put("E0200", true);
            put("E0300", false);
            put("E0400", false);
            put("H0100", false);
            put("H0200", false);
            put("H0300", false);
            put("G0100", true);
            put("G0200", true);
            put("G0301", true);
            put("G0302", true);
            put("G0303", true);
            put("G0304", true);
            put("G0306", true);
            put("G0503", true);
            put("C0500", true);
            put("C0300", true);
            put("C0800", true);
            put("G0305", true);
            put("C0600", true);
            put("G0401", true);
            put("G0402", true);
            put("G0501", false);
            put("G0502", false);
            put("G0601", false);
            put("G0602", false);
            put("F0101", true);
            put("F0102", true);
            put("F0103", true);
            put("F0104", true);
            put("F0105", true);
            put("F0106", true);
            put("I0100", false);
            put("I0200", false);
            put("I0300", false);
            put("B0900", false);
            put("B0901", true);
            put("B0902", true);
            put("B0903", false);
            put("B0904", true);
            put("B0905", true);
            put("B0906", true);
            put("B0907", true);
            put("B0908", true);
            put("E0600", false);
            put("E0900", false);
        }
    };

    //点击时不弹出子功能窗口的二级菜单代码
    static final List<String> flatCodes = new ArrayList<String>() {
        {
            // Membership here overrides child lists: a level-2 item whose code is listed goes
            // straight to the controller even when it has sub-functions. The list object is final
            // but its contents are mutable, so any change made at run time affects every later
            // click.
            add("B0500");
            add("B0100");
            add("B0900");
        }
    };
}
