/*
 * Static screen size in pixels, which RightDialog and RightDialog2 overwrite in onCreate.
 */
package com.tellanix.m.widget.rightspinner;

class LayoutValue {
    /**
     * 当前屏幕宽度
     */
    public static int SCREEN_WIDTH = 480;
    /**
     * 当前屏幕高度
     */
    public static int SCREEN_HEIGHT = 800;
}
