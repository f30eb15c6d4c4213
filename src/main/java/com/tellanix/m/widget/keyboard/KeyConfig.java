package com.tellanix.m.widget.keyboard;

/**
 * 键盘配置文件，设置字体的粗细，大小
 */

class KeyConfig
{
    // use bold font for key symbols
    static final boolean useBoldInDig            = true;
    static final boolean useBoldInSym            = true;
    static final boolean useBoldInLow            = true;
    static final boolean useBoldInCap            = true;
    static final boolean useBoldInPopup          = true;
    static final int key_txt_size                = 21;        // text size of each key
    // NOTE: hint means the second symbol on key (top right of key)
    static final int hint_txt_size               = 32;        // text size of hint.
    /**
     * Fully opaque white.
     */
    static final int hint_txt_color              = 0xFFFFFFFF; // 0xAARRGGBB
    static final int delete_speed                = 200;        // delete speed
    static final int upHeightDip                 = 20;
    /**
     * Unlike the other fields this is not final, and it stays 0 until assigned.
     */
    static int upHeightInPixel                   = 0;
}
