package com.tellanix.m.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that drops emoji and other picture symbols as they are typed or pasted, for text the
 * server stores as plain characters (the reserved message).
 */
public class FilterEmojiEditText extends EditText {

    public FilterEmojiEditText(Context context) {
        super(context);
        addEmojiFilter();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    /**
     * Keeps the filters set from the layout (such as maxLength) and adds the emoji filter.
     */
    private void addEmojiFilter() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        setFilters(filters);
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmoji(c)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            // null keeps the input unchanged.
            return kept == null ? null : kept.toString();
        }

        /**
         * Surrogate halves (characters beyond the basic plane, where most emoji live), the
         * picture-symbol blocks and the variation selector that turns a sign into an emoji.
         */
        private static boolean isEmoji(char c) {
            return Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0xFE0F || c == 0x200D || c == 0x20E3;
        }
    }
}
