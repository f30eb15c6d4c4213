package com.tellanix.m.widget.keyboard;

import android.content.Context;

/**
 * 字体大小缩放调用
 */
public class SizeFormatControl {
    /**
     * 从DIP到像素
     */
    public static int getdiptopx(Context context, int dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds positive results to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        int rsz = (int) (dip * scale + 0.5f);
        return rsz;
    }

    /**
     * 从像素到DIP
     */
    public static int getdp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 从像素到SP
     */
    public static int getsp(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 从SP到像素
     */

    public static int getsptopx(Context context, int sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * DIP到SP
     */
    public static int getdptosp(Context context, int dip) {

        // The dip value goes to pixels and then to sp, so equal density and scaledDensity return
        // it unchanged.
        return getsp(context, getdiptopx(context, dip));
    }


}
