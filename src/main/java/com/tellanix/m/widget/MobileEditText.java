/*
 * Formats a phone-number field as the user types, inserting a space after the third and seventh
 * digits, using state inherited from MCombinEditText. beforeTextChanged clears buffer and counts
 * the old spaces. onTextChanged copies the new text into buffer and decides whether to reformat.
 * afterTextChanged rebuilds the spacing, writes it back and restores the cursor.
 */
package com.tellanix.m.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;

public class MobileEditText extends MCombinEditText {

    public MobileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // 13 equals eleven digits plus the two spaces the formatter inserts.
        setMaxLength(13);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        setMImageViewVisible(editable.length());
        if (isChanged) {
            location = mEditText.getSelectionEnd();
            int index = 0;

            // 遍历所有字符，删除空格，再重新插入，解决删除空格的输入问题
            while (index < buffer.length()) {
                if (buffer.charAt(index) == ' ') {
                    buffer.deleteCharAt(index);
                } else {
                    index++;
                }
            }

            // Inserting at index 3 and then at index 8 gives groups of three, four and four:
            // "13812345678" becomes "138 1234 5678".
            index = 0;
            int konggeNumberC = 0;
            while (index < buffer.length()) {
                if ((index + 1) == 4 || (index + 1) == 9) {
                    buffer.insert(index, ' ');
                    konggeNumberC++;
                }
                index++;
            }

            // 若之前的字符串中本来就有空格，将空格位置也考虑在内，否则光标位置不正确
            if (konggeNumberC > konggeNumberB) {
                location += (konggeNumberC - konggeNumberB);
            }

            tempChar = new char[buffer.length()];
            buffer.getChars(0, buffer.length(), tempChar, 0);
            String  str = buffer.toString();
            // Keeps the cursor within the rebuilt text so setSelection gets a valid index.
            if (location > str.length()) {
                location = str.length();
            } else if (location < 0) {
                location = 0;
            }
            mEditText.setText(str);
            Selection.setSelection(mEditText.getText(), location);
            isChanged = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
        // oldStr and konggeNumberB keep the pre-edit text and its space count for the change test
        // and cursor correction.
        oldStr = chars.toString();
        beforeTextLength = chars.length();
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        konggeNumberB = 0;
        for (int index = 0; index < chars.length(); index++) {
            if (chars.charAt(index) == ' ') {
                konggeNumberB++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence chars, int start, int before, int count) {
        onTextLength = chars.length();
        String  str = chars.toString();
        buffer.append(str);
        // Reformats only when the text really changed and is longer than three characters. If
        // setText in afterTextChanged re-enters these callbacks, the !isChanged term makes the
        // nested pass come out false, so that pass skips formatting.
        isChanged = !oldStr.equals(str) && onTextLength > 3 && !isChanged;
    }

}
