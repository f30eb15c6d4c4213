/*
 * Holds the characters typed by each of the four key sets (digits, symbols, lowercase and
 * uppercase) together with the view ids of the keys in each layout. The fields are static and
 * package-private, so they are shared constants for the keyboard package. Each character string
 * has as many characters as the id array named for the same set.
 */
package com.tellanix.m.widget.keyboard;

import com.tellanix.m.R;

/**
 * 键盘相关的key值
 */

class KeyResId
{
    /**
     * 17 characters: ten digits and seven punctuation marks, the same count as resIdDigital.
     */
    static final String CHAR_DIG = "1234567890/?!:,.@";
    /**
     * \" and \\ are each a single character, so the string holds 28 characters, the same count as
     * resIdsymbol.
     */
    static final String CHAR_SYM = "[]{}#%^*+=_\"|~<>€£￥'-\\;()$&•";
    /**
     * Letters in keyboard row order: 10 in the first row, 9 in the second and 7 in the third,
     * which is the split of the ids in resIdLowChar.
     */
    static final String CHAR_LOW = "qwertyuiopasdfghjklzxcvbnm";
    static final String CHAR_CAP = "QWERTYUIOPASDFGHJKLZXCVBNM";
    /**
     * 26 ids in three rows of 10, 9 and 7, matching the 26 letters of CHAR_CAP.
     */
    static final int[] resIdCapChar =
            { R.id.cap_char_row_one_1, R.id.cap_char_row_one_2, R.id.cap_char_row_one_3, R.id.cap_char_row_one_4,
                    R.id.cap_char_row_one_5, R.id.cap_char_row_one_6, R.id.cap_char_row_one_7,
                    R.id.cap_char_row_one_8, R.id.cap_char_row_one_9, R.id.cap_char_row_one_A,
                    R.id.cap_char_row_two_1, R.id.cap_char_row_two_2, R.id.cap_char_row_two_3,
                    R.id.cap_char_row_two_4, R.id.cap_char_row_two_5, R.id.cap_char_row_two_6,
                    R.id.cap_char_row_two_7, R.id.cap_char_row_two_8, R.id.cap_char_row_two_9,
                    R.id.cap_char_row_three_1, R.id.cap_char_row_three_2, R.id.cap_char_row_three_3,
                    R.id.cap_char_row_three_4, R.id.cap_char_row_three_5, R.id.cap_char_row_three_6,
                    R.id.cap_char_row_three_7 };

    /**
     * Same 10, 9 and 7 row split as resIdCapChar, giving 26 ids for CHAR_LOW.
     */
    static final int[] resIdLowChar =
            { R.id.low_char_row_one_1, R.id.low_char_row_one_2, R.id.low_char_row_one_3, R.id.low_char_row_one_4,
                    R.id.low_char_row_one_5, R.id.low_char_row_one_6, R.id.low_char_row_one_7,
                    R.id.low_char_row_one_8, R.id.low_char_row_one_9, R.id.low_char_row_one_A,
                    R.id.low_char_row_two_1, R.id.low_char_row_two_2, R.id.low_char_row_two_3,
                    R.id.low_char_row_two_4, R.id.low_char_row_two_5, R.id.low_char_row_two_6,
                    R.id.low_char_row_two_7, R.id.low_char_row_two_8, R.id.low_char_row_two_9,
                    R.id.low_char_row_three_1, R.id.low_char_row_three_2, R.id.low_char_row_three_3,
                    R.id.low_char_row_three_4, R.id.low_char_row_three_5, R.id.low_char_row_three_6,
                    R.id.low_char_row_three_7 };
    /**
     * Ten digit_dig ids followed by seven from other columns, 17 in all, the same count as
     * CHAR_DIG.
     */
    static final int[] resIdDigital =
            { R.id.digit_dig_1, R.id.digit_dig_2, R.id.digit_dig_3, R.id.digit_dig_4, R.id.digit_dig_5,
                    R.id.digit_dig_6, R.id.digit_dig_7, R.id.digit_dig_8, R.id.digit_dig_9, R.id.digit_dig_A,

                    R.id.digit_column_one_1, R.id.digit_column_one_2, R.id.digit_column_one_3, R.id.digit_column_one_4,
                    R.id.digit_column_five_2, R.id.digit_column_five_3, R.id.digit_column_two_4 };

    /**
     * Rows of 10, 10 and 8 ids, 28 in all, the same count as CHAR_SYM.
     */
    static final int[] resIdsymbol =
            { R.id.symbol_row_one_1, R.id.symbol_row_one_2, R.id.symbol_row_one_3, R.id.symbol_row_one_4,
                    R.id.symbol_row_one_5, R.id.symbol_row_one_6, R.id.symbol_row_one_7, R.id.symbol_row_one_8,
                    R.id.symbol_row_one_9, R.id.symbol_row_one_A, R.id.symbol_row_two_1, R.id.symbol_row_two_2,
                    R.id.symbol_row_two_3, R.id.symbol_row_two_4, R.id.symbol_row_two_5, R.id.symbol_row_two_6,
                    R.id.symbol_row_two_7, R.id.symbol_row_two_8, R.id.symbol_row_two_9, R.id.symbol_row_two_A,
                    R.id.symbol_row_three_1, R.id.symbol_row_three_2, R.id.symbol_row_three_3,
                    R.id.symbol_row_three_4, R.id.symbol_row_three_5, R.id.symbol_row_three_6,
                    R.id.symbol_row_three_7, R.id.symbol_row_three_8 };
}
