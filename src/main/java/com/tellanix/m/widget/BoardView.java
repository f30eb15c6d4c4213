/*
 * Builds an on-screen keyboard with capital, lowercase, digit and symbol layers inflated from one
 * layout, of which only the layer named by currState is visible. The constructor turns the popup
 * gap into pixels, shuffles the key characters once, labels and wires every layer through
 * getBoardView, and then builds the enlarged-key popup. setEditText must be called before any key
 * is used, because insertion, deletion and the popup anchor all read the EditText it stores.
 * Character keys insert their tag at the cursor in onClick. onTouch shows the popup, and for
 * delete keys starts a thread that posts repeat-delete messages to deleteHandler until the finger
 * lifts.
 */
package com.tellanix.m.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.widget.CCBKeyboard.CCBKeyboardDelegate;

import java.util.Random;

/**
 * 自定义 键盘要实现的 键盘界面。<br/>
 * 这里采用4个Layout，键盘的内容在创建时随机排序一次。
 *
 *
 */
public class BoardView implements OnClickListener, OnTouchListener {

    /**
     * 弹出提示语字体大小
     */
    private final int hint_txt_size = 32;

    /**
     * 键盘字体大小
     */
    private final int key_txt_size = 21;
    /**
     * 弹出提示语字体颜色
     */
    private final int hint_txt_color = Color.WHITE;

    /**
     * 删除按钮的tag标识
     */
    private final String deleteTag = "fun_delete";

    /**
     * 间隔时间毫秒
     */
    private final int delete_speed = 100;
    /**
     * 弹出窗口的预留的高度位置
     */
    private final int upHeightDip = 20;
    /**
     * Gap between the top of a pressed key and the bottom of the popup, converted from upHeightDip
     * in the constructor. At density 2.0 it is (int)(20 * 2.0 + 0.5) = 40 px.
     */
    private int upHeightInPixel = 0;

    /**
     * 小写按钮是否使用加粗字体
     */
    private final boolean useBoldInLow = true;
    /**
     * 大写按钮是否使用加粗字体
     */
    private final boolean useBoldInCap = true;
    /**
     * 符号按钮是否使用加粗字体
     */
    private final boolean useBoldInSym = true;
    /**
     * 数字按钮是否使用加粗字体
     */
    private final boolean useBoldInDig = true;
    /**
     * 弹出窗口是否使用加粗字体
     */
    private final boolean useBoldInPopup = true;

    /**
     * 是否停止删除的标志
     */
    private boolean isStopDelete = true;

    /**
     * 设置EditText控件可输入的最大的长度，若是-1，则表示不限制
     */
    private int maxLength = -1;

    /**
     * 大写
     */
    private final int state_caps = 1;
    /**
     * 小写
     */
    private final int state_low = 1 << 1;
    /**
     * 数字
     */
    private final int state_digit = 1 << 2;
    /**
     * 符号
     */
    private final int state_symbol = 1 << 3;
    /**
     * 默认为数字
     */
    private final int state_default = state_digit;
    /**
     * 当前状态
     */
    private int currState = state_default;

    /**
     * 是否第一次随机排序
     */
    private boolean isFirstRandom = true;

    /**
     * 弹出提示窗的父控件
     */
    private View popParent;

    /**
     * 弹出提示窗
     */
    private PopupWindow hint;
    /**
     * Text view inside the popup that shows the tag of the key being pressed.
     */
    private TextView hintTxt;

    /**
     * 各层的删除按钮
     */
    private Button deleteCap, deleteLow, deleteDig, deleteSym;
    /**
     * Root of the inflated keyboard layout. Every layer and button lookup starts from it, so it
     * must be assigned before any initLayer method runs.
     */
    private FrameLayout boardView;

    /**
     * 各个层
     */
    private View layerUp, layerLow, layerDigit, layerSym;
    /**
     * 键盘的顺序字符。
     */
    final char[] charCaps = {'Q', 'W', 'E', 'R', 'T', 'Y', 'U', 'I', 'O', 'P', 'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L', 'Z', 'X', 'C', 'V',
            'B', 'N', 'M',};
    /**
     * Holds the same letters in the same order as charCaps. setRandom swaps both arrays with
     * identical indices, so a letter's capital and lowercase forms stay on the same key position.
     */
    final char[] charLow = {'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p', 'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', 'z', 'x', 'c', 'v',
            'b', 'n', 'm',};
    /**
     * 28 characters matched one-to-one with the 28 ids in resIdsymbol. initLayerSym indexes the id
     * array by this array's length, so the two lengths must stay equal.
     */
    final char[] symbol = {'[', ']', '{', '}', '#', '%', '^', '*', '+', '=', '_', '"', '|', '~', '<', '>', '€', '£', '￥', '\'', '-', '\\', ';', '(',
            ')', '$', '&', '.'};
    /**
     * 大写按钮的ID
     */
    final int[] resIdCapChar = {R.id.cap_char_row_one_1, R.id.cap_char_row_one_2, R.id.cap_char_row_one_3, R.id.cap_char_row_one_4, R.id.cap_char_row_one_5,
            R.id.cap_char_row_one_6, R.id.cap_char_row_one_7, R.id.cap_char_row_one_8, R.id.cap_char_row_one_9, R.id.cap_char_row_one_A,
            R.id.cap_char_row_two_1, R.id.cap_char_row_two_2, R.id.cap_char_row_two_3, R.id.cap_char_row_two_4, R.id.cap_char_row_two_5,
            R.id.cap_char_row_two_6, R.id.cap_char_row_two_7, R.id.cap_char_row_two_8, R.id.cap_char_row_two_9, R.id.cap_char_row_three_1,
            R.id.cap_char_row_three_2, R.id.cap_char_row_three_3, R.id.cap_char_row_three_4, R.id.cap_char_row_three_5, R.id.cap_char_row_three_6,
            R.id.cap_char_row_three_7};

    /**
     * 26 lowercase key ids in layout order. Index i receives charLow[i], so the count must equal
     * charLow's length.
     */
    final int[] resIdLowChar = {R.id.low_char_row_one_1, R.id.low_char_row_one_2, R.id.low_char_row_one_3, R.id.low_char_row_one_4, R.id.low_char_row_one_5,
            R.id.low_char_row_one_6, R.id.low_char_row_one_7, R.id.low_char_row_one_8, R.id.low_char_row_one_9, R.id.low_char_row_one_A,
            R.id.low_char_row_two_1, R.id.low_char_row_two_2, R.id.low_char_row_two_3, R.id.low_char_row_two_4, R.id.low_char_row_two_5,
            R.id.low_char_row_two_6, R.id.low_char_row_two_7, R.id.low_char_row_two_8, R.id.low_char_row_two_9, R.id.low_char_row_three_1,
            R.id.low_char_row_three_2, R.id.low_char_row_three_3, R.id.low_char_row_three_4, R.id.low_char_row_three_5, R.id.low_char_row_three_6,
            R.id.low_char_row_three_7};

    /**
     * 17 characters for the digit layer. setRandom shuffles only the first 10 (the digits), so the
     * seven punctuation marks always keep their own keys.
     */
    final char[] digit = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '/', '?', '!', ':', ',', '.', '@',};
    /**
     * 17 ids paired by index with digit: the first ten hold the shuffled digits, and the rest hold
     * the fixed punctuation.
     */
    final int[] resIdDigital = {R.id.digit_dig_1, R.id.digit_dig_2, R.id.digit_dig_3, R.id.digit_dig_4, R.id.digit_dig_5,
            R.id.digit_dig_6, R.id.digit_dig_7, R.id.digit_dig_8, R.id.digit_dig_9, R.id.digit_dig_A,
            R.id.digit_column_one_1, R.id.digit_column_one_2, R.id.digit_column_one_3, R.id.digit_column_one_4,
            R.id.digit_column_five_2, R.id.digit_column_five_3, R.id.digit_column_two_4};
    /**
     * 28 symbol key ids in layout order, paired by index with the symbol array.
     */
    final int[] resIdsymbol = {R.id.symbol_row_one_1, R.id.symbol_row_one_2, R.id.symbol_row_one_3, R.id.symbol_row_one_4, R.id.symbol_row_one_5,
            R.id.symbol_row_one_6, R.id.symbol_row_one_7, R.id.symbol_row_one_8, R.id.symbol_row_one_9, R.id.symbol_row_one_A, R.id.symbol_row_two_1,
            R.id.symbol_row_two_2, R.id.symbol_row_two_3, R.id.symbol_row_two_4, R.id.symbol_row_two_5, R.id.symbol_row_two_6, R.id.symbol_row_two_7,
            R.id.symbol_row_two_8, R.id.symbol_row_two_9, R.id.symbol_row_two_A, R.id.symbol_row_three_1, R.id.symbol_row_three_2,
            R.id.symbol_row_three_3, R.id.symbol_row_three_4, R.id.symbol_row_three_5, R.id.symbol_row_three_6, R.id.symbol_row_three_7,
            R.id.symbol_row_three_8,};
    /**
     * 目标关联的 EditText
     */
    private EditText ctd;

    /**
     * 主 控件
     */
    private CCBKeyboard keyboard;
    /**
     * 指定的Activity
     */
    private Context context;
    /**
     * 代表 整个建盘的View
     */
    final View bView;

    /**
     * 进行长按删除的 消息处理
     */
    private Handler deleteHandler = new Handler() {
        // Created with no Looper argument, so it runs on the thread that constructed this
        // BoardView. This lets the background repeat thread trigger deletions without touching the
        // EditText itself.
        @Override
        public void handleMessage(android.os.Message msg) {
            // 200 is the only code the repeat-delete thread sends. Any other message is ignored.
            if (msg.what == 200) {
                deleteChar();
            }
        }
    };

    /**
     * 进行删除长按后相应的效果
     */
    private void deleteChar() {
        // Deletes the character just before the selection end. With "abcd" and the cursor at 3,
        // delete(2, 3) removes 'c' and the cursor moves to 2.
        int start = ctd.getSelectionEnd();
        // getSelectionEnd returns -1 when there is no selection, and 0 means there is nothing
        // before the cursor to delete. Both cases do nothing.
        if (-1 == start) {
            return;
        }
        if (start == 0) {
            return;
        }
        Editable text = ctd.getText();
        text.delete(start - 1, start);
        // setText moves the cursor, so the selection is set again afterwards to keep it where the
        // deleted character was.
        ctd.setText(text);
        ctd.setSelection(start - 1);
    }

    /**
     * 获取当前各个层的删除按键
     *
     * @return 当前层的删除按键
     */
    private Button getCurrDeleteBtn() {
        Button deleteBtn;
        // Each layer has its own delete button, so the one to restyle is chosen from the visible
        // layer. An unknown state falls back to the capital layer's button.
        switch (currState) {
            case state_caps:
                deleteBtn = deleteCap;
                break;
            case state_low:
                deleteBtn = deleteLow;
                break;
            case state_digit:
                deleteBtn = deleteDig;
                break;
            case state_symbol:
                deleteBtn = deleteSym;
                break;
            default:
                deleteBtn = deleteCap;
                break;
        }
        return deleteBtn;
    }

    /**
     * 初始化大写层的数据
     */
    private void initLayerCap() {
        // Button i gets charCaps[i] as both text and tag. Because this runs after setRandom, the
        // labels follow the shuffled order.
        layerUp = boardView.findViewById(R.id.layer_char_caps);

        // 1层字符按钮
        for (int i = 0, size = charCaps.length; i < size; i++) {
            Button key = (Button) layerUp.findViewById(resIdCapChar[i]);
            StringBuilder tag = new StringBuilder();
            tag.append(charCaps[i]);
            key.setTextSize(key_txt_size);
            if (useBoldInCap) {
                key.setTypeface(null, Typeface.BOLD);
            }
            key.setText(tag);
            // onClick casts the tag to CharSequence and onTouch calls toString on it, so a
            // one-character StringBuilder works for both.
            key.setTag(tag);
            key.setOnClickListener(this);
            // The touch listener shows the enlarged popup. It also returns false, so the click
            // listener still fires and inserts the character.
            key.setOnTouchListener(this);
        }

        // 换小写
        Button key = (Button) layerUp.findViewById(R.id.cap_char_row_three_switch);
        // This tag is informational only. The key has no touch listener, so it never reaches
        // onTouch or the popup.
        key.setTag("fun_capToLow");
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_low;
                switchState();

            }
        });

        // 换数字
        key = (Button) layerUp.findViewById(R.id.cap_char_row_four_1);
        key.setTag("fun_capToDig");
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_digit;
                switchState();

            }
        });

        // 换符号
        key = (Button) layerUp.findViewById(R.id.cap_char_row_four_3);
        key.setTag("fun_capToSym");
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_symbol;
                switchState();

            }
        });

        // 空格按钮
        key = (Button) layerUp.findViewById(R.id.cap_char_row_four_2);
        // The space key gets only a click listener, so it inserts " " through onClick but shows no
        // popup.
        key.setTag(" ");
        key.setOnClickListener(this);

        // 删除按钮
        deleteCap = (Button) layerUp.findViewById(R.id.cap_char_row_three_delete);
        deleteCap.setTag(deleteTag);
        deleteCap.setOnTouchListener(this);

    }

    /**
     * 初始化数字层
     */
    private void initLayerDig() {
        // The digit layer starts as the visible layer, because getBoardView ends with resetView.
        layerDigit = boardView.findViewById(R.id.layer_digit);

        // 数字
        for (int i = 0, size = digit.length; i < size; i++) {
            Button key = (Button) layerDigit.findViewById(resIdDigital[i]);
            StringBuilder tag = new StringBuilder();
            tag.append(digit[i]);
            key.setTextSize(key_txt_size);
            if (useBoldInDig) {
                key.setTypeface(null, Typeface.BOLD);
            }
            key.setText(tag);
            key.setTag(tag);
            // Digit keys get no touch listener, so unlike the letter and symbol keys they show no
            // popup when pressed.
            key.setOnClickListener(this);

        }
        // 数字键盘将切换为符号键盘
        Button key = (Button) layerDigit.findViewById(R.id.digit_to_symbol);
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_symbol;
                switchState();
            }
        });

        // 切换为abc小写键盘 界面
        key = (Button) layerDigit.findViewById(R.id.digit_to_abc);
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_low;
                switchState();
            }
        });

        // 空格键
        key = (Button) layerDigit.findViewById(R.id.digit_space);
        key.setTag(" ");
        key.setOnClickListener(this);

        // 删除按钮
        deleteDig = (Button) layerDigit.findViewById(R.id.digit_delete);
        deleteDig.setTag(deleteTag);
        deleteDig.setOnTouchListener(this);

    }

    /**
     * 初始化小写字母
     */
    private void initLayerLow() {
        // Follows the same pattern as the capital layer, using charLow and resIdLowChar.
        layerLow = boardView.findViewById(R.id.layer_char_low);

        // 1层字符按钮
        for (int i = 0, size = charLow.length; i < size; i++) {
            Button key = (Button) layerLow.findViewById(resIdLowChar[i]);
            StringBuilder tag = new StringBuilder();
            tag.append(charLow[i]);
            key.setTextSize(key_txt_size);
            if (useBoldInLow) {
                key.setTypeface(null, Typeface.BOLD);
            }
            key.setText(tag);
            key.setTag(tag);
            key.setOnClickListener(this);
            key.setOnTouchListener(this);
        }

        // 换大写
        Button key = (Button) layerLow.findViewById(R.id.low_char_row_three_switch);
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_caps;
                switchState();

            }
        });

        // 换数字
        key = (Button) layerLow.findViewById(R.id.low_char_row_four_1);
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_digit;
                switchState();

            }
        });

        // 换符号
        key = (Button) layerLow.findViewById(R.id.low_char_row_four_3);
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_symbol;
                switchState();

            }
        });

        // 空格按钮
        key = (Button) layerLow.findViewById(R.id.low_char_row_four_2);
        key.setTag(" ");
        key.setOnClickListener(this);

        // 删除按钮
        deleteLow = (Button) layerLow.findViewById(R.id.low_char_row_three_delete);
        deleteLow.setTag(deleteTag);
        deleteLow.setOnTouchListener(this);

    }

    /**
     * 初始化符号层
     */
    private void initLayerSym() {
        layerSym = boardView.findViewById(R.id.layer_symbol);

        // The symbol count drives the loop, so a symbol added without a matching id in resIdsymbol
        // would go past the end of that array.
        for (int i = 0, size = symbol.length; i < size; i++) {
            Button key = (Button) layerSym.findViewById(resIdsymbol[i]);
            StringBuilder tag = new StringBuilder();
            tag.append(symbol[i]);
            key.setTextSize(key_txt_size);
            if (useBoldInSym) {
                key.setTypeface(null, Typeface.BOLD);
            }
            key.setText(tag);
            key.setTag(tag);
            key.setOnClickListener(this);
            key.setOnTouchListener(this);
        }

        // 换数字
        Button key = (Button) layerSym.findViewById(R.id.symbol_row_four_1);
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_digit;
                switchState();

            }
        });

        // 换小写
        key = (Button) layerSym.findViewById(R.id.symbol_row_four_3);
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currState = state_low;
                switchState();

            }
        });

        // 空格按钮
        key = (Button) layerSym.findViewById(R.id.symbol_row_four_2);
        key.setTag(" ");
        key.setOnClickListener(this);

        // 删除按钮
        deleteSym = (Button) layerSym.findViewById(R.id.symbol_row_three_delete);
        deleteSym.setTag(deleteTag);
        deleteSym.setOnTouchListener(this);

    }

    /**
     * 键盘入口
     *
     * @param keyboard
     */
    public BoardView(CCBKeyboard keyboard) {
        // The context must be an Activity: it is cast to Activity here for display metrics and
        // again below for the layout inflater.
        this.keyboard = keyboard;
        context = keyboard.context;



        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Adding 0.5 before truncating rounds to the nearest pixel instead of always rounding
        // down.
        upHeightInPixel = (int)(upHeightDip * density + 0.5f);

        // 初始化数据并产生随机排序
        setRandom();
        // 获取主view
        bView = getBoardView(context);

        // 弹出提示窗
        View popView = ((Activity) context).getLayoutInflater().inflate(R.layout.key_pop_window, null);
        // The popup is created after getBoardView. During that first build hint is still null, but
        // nothing there reads it.
        hintTxt = (TextView) popView.findViewById(R.id.hint_txt);
        hint = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintTxt.setTextSize(hint_txt_size);
        if (useBoldInPopup) {
            hintTxt.setTypeface(null, Typeface.BOLD);
        }
        hintTxt.setTextColor(hint_txt_color);
        // 预测获取高宽
        popView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        popHeight = popView.getMeasuredHeight();
        popWidth = popView.getMeasuredWidth();
    }

    /**
     * 设置键盘内部的随机数据
     */
    private void setRandom() {
        // 若不是第一次这里就不随机
        if (!isFirstRandom) {
            return;
        }
        // 随机去设置
        Random random = new Random();

        // Each section below is a Fisher–Yates shuffle: position i is swapped with a random index
        // from i to the end, so every ordering is equally likely.
        int size;
        int randomInx;

        // 大小写字母使用同一随机顺序
        size = charCaps.length;
        char temp;
        // One randomInx drives both swaps, so charCaps and charLow end up in the same permuted
        // order.
        for (int i = 0; i < size; i++) {
            // Each step swaps position i with any index from i to the end, including i itself.
            randomInx = i + random.nextInt(size - i);
            temp = charCaps[i];
            charCaps[i] = charCaps[randomInx];
            charCaps[randomInx] = temp;

            temp = charLow[i];
            charLow[i] = charLow[randomInx];
            charLow[randomInx] = temp;
        }

        // 处理数字
        size = 10;
        for (int i = 0; i < size; i++) {
            randomInx = i + random.nextInt(size - i);
            temp = digit[i];
            digit[i] = digit[randomInx];
            digit[randomInx] = temp;
        }

        // 处理符号
        size = symbol.length;
        for (int i = 0; i < size; i++) {
            randomInx = i + random.nextInt(size - i);
            temp = symbol[i];
            symbol[i] = symbol[randomInx];
            symbol[randomInx] = temp;
        }

    }

    /**
     * 切换界面
     */
    private void switchState() {
        // Shows exactly one layer and hides the other three. A value outside the four states
        // leaves the visibility unchanged.
        switch (currState) {
            case state_caps:
                layerUp.setVisibility(View.VISIBLE);
                layerLow.setVisibility(View.GONE);
                layerDigit.setVisibility(View.GONE);
                layerSym.setVisibility(View.GONE);
                break;
            case state_low:
                layerUp.setVisibility(View.GONE);
                layerLow.setVisibility(View.VISIBLE);
                layerDigit.setVisibility(View.GONE);
                layerSym.setVisibility(View.GONE);
                break;
            case state_digit:
                layerUp.setVisibility(View.GONE);
                layerLow.setVisibility(View.GONE);
                layerDigit.setVisibility(View.VISIBLE);
                layerSym.setVisibility(View.GONE);
                break;
            case state_symbol:
                layerUp.setVisibility(View.GONE);
                layerLow.setVisibility(View.GONE);
                layerDigit.setVisibility(View.GONE);
                layerSym.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取当前键盘布局。<br/>
     *
     * @param context
     * @return 键盘布局
     */
    public View getBoardView(Context context) {
        // Calling this again inflates a fresh layout and replaces the layer and delete-button
        // fields. The character order stays the same, because the arrays are shuffled only in the
        // constructor.
        boardView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.keyboard_layers, null);

        initLayerCap();
        initLayerLow();
        initLayerDig();
        initLayerSym();
        // 取消按钮
        Button key = (Button) boardView.findViewById(R.id.key_btn_cancel);
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel and confirm both call keyboard.restore first. Only then do they tell the
                // delegate, if one is set, either doClose or doClick.
                keyboard.restore();
                CCBKeyboardDelegate delegate = keyboard.getDelegate();
                if (delegate != null) {
                    delegate.doClose();
                }
            }
        });

        //中英文 切换按钮
        Button switchImm = (Button) boardView.findViewById(R.id.key_btn_switch_imm);

        // 确定按钮
        key = (Button) boardView.findViewById(R.id.key_btn_confirm);
        key.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboard.restore();
                CCBKeyboardDelegate delegate = keyboard.getDelegate();
                if (delegate != null) {
                    delegate.doClick();
                }

            }
        });

        //默认 切换到 数字层
        resetView();

        return boardView;
    }

    /**
     * 按键单击，在光标处插入按键tag对应的字符
     */
    @Override
    public void onClick(View v) {
        // The character is inserted at the selection end. -1 means no selection. The limit check
        // compares the text length with maxLength, and a maxLength of 0 or less disables
        // it.
        int start = ctd.getSelectionEnd();
        // A -1 selection end means there is no cursor position to insert at, so the key press is
        // dropped.
        if (-1 == start) {
            return;
        }
        // When maxLength is positive, a full field ignores the key. With maxLength 6 and text
        // length 6, nothing is inserted.
        if (maxLength > 0) {
            if (ctd.getText().length() >= maxLength) {
                return;
            }
        }
        Editable text = ctd.getText();
        text.insert(start, (CharSequence) v.getTag());
        ctd.setText(text);
        // The cursor advances by one because every key tag is a single character.
        ctd.setSelection(start + 1);

    }

    /**
     * 弹出提示窗的高宽
     */
    private int popHeight;
    /**
     * Natural size of the popup, measured once in the constructor.
     */
    private int popWidth;

    /**
     * Returns true only for a delete key's ACTION_DOWN. Every other event returns false, so
     * character keys still receive their click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent me) {

        // For a delete key, ACTION_DOWN is consumed here and starts repeat deletion. Its ACTION_UP
        // or ACTION_CANCEL falls through to the switch below, which stops it.
        if (deleteTag.equals(v.getTag())) {
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                // Marks the pressed delete button: the digit layer's button uses its own drawable,
                // and the other layers share one.
                Button currBtn = getCurrDeleteBtn();
                currBtn.setBackgroundResource(currBtn == deleteDig ? R.drawable.key_dig_delete_clicked : R.drawable.key_delete_pressed);
                // Cleared here and set again on ACTION_UP or ACTION_CANCEL. The repeat thread
                // polls this flag to decide when to stop.
                isStopDelete = false;

                // 新开启线程
                new Thread() {

                    @Override
                    public void run() {
                        while (!isStopDelete) {
                            android.os.Message msg = deleteHandler.obtainMessage(200);
                            deleteHandler.sendMessage(msg);

                            try {
                                Thread.sleep(delete_speed);
                            } catch (InterruptedException e) {

                            }
                        }
                    }
                }.start();
                // Consuming ACTION_DOWN means the delete key shows no popup. Its later UP or
                // CANCEL events still reach the switch below.
                return true;
            }
        }

        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int width = v.getWidth();

                // Centres the popup over the key, never left of the screen edge. A key at x 100,
                // width 60, and a popup width of 80 give 100 + 30 − 40 = 90.
                int x = Math.max(0, location[0] + width / 2 - popWidth / 2);
                // Puts the popup above the key with the upHeightInPixel gap, clamped at 0. A key
                // at y 500 with popHeight 120 and a 40 px gap gives 340.
                int y = Math.max(location[1] - popHeight - upHeightInPixel, 0);

                if (hint != null) {
                    hintTxt.setText(v.getTag().toString());
                    hint.showAtLocation(popParent, Gravity.NO_GRAVITY, x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // This resets the delete button only when a repeat was running. Setting
                // isStopDelete ends the thread's loop after its current sleep.
                if (!isStopDelete) {
                    Button currBtn = getCurrDeleteBtn();
                    currBtn.setBackgroundResource(currBtn == deleteDig ? R.drawable.key_dig_delete_normal : R.drawable.key_delete_normal);
                    isStopDelete = true;
                }
                if (hint != null && hint.isShowing()) {
                    hint.dismiss();
                }
                break;
        }

        return false;
    }

    /**
     * 视图重置
     */
    public void resetView() {
        // Public so callers can return the keyboard to the digit layer. The same call sets the
        // initial layer when the layout is built.
        currState = state_digit;
        switchState();
    }

    /**
     * 关联EditText控件，并设置其最大输入长度
     * @param ctd
     * @param maxLength
     */
    public void setEditText(EditText ctd, int maxLength) {
        this.ctd = ctd;
        // The popup is shown relative to this EditText's window, so onTouch needs this call to
        // have been made before a key press.
        popParent = ctd;
        // A value of 0 or below, such as -1, turns off the length limit in onClick.
        this.maxLength = maxLength;
    }

}
