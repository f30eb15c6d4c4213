/*
 * Passes its own 27-entry array to SideBar's protected constructor, so the drawing, the
 * touch-to-entry mapping and the callbacks all come from SideBar and only the entries differ.
 */
package com.tellanix.m.widget.bankSortView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Letter index for the contact lists: A to Z and "#", without the hot entry of SideBar.
 */
public class ContactSideBar extends SideBar {

    public interface OnTouchingLetterChangedListener extends SideBar.OnTouchingLetterChangedListener {
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public ContactSideBar(Context context) {
        this(context, null);
    }

    public ContactSideBar(Context context, AttributeSet attrs) {
        super(context, attrs, LETTERS);
    }

    /**
     * Narrows the parameter to the nested interface; since that extends SideBar's listener,
     * SideBar stores and calls it without change.
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        super.setOnTouchingLetterChangedListener(listener);
    }
}
