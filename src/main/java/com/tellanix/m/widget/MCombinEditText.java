/*
 * Wraps an EditText and a clear-text icon in a FrameLayout, and sets length limits, accepted
 * characters, keyboard type and masking from a chosen MInputType. In account mode the three
 * TextWatcher callbacks share state through buffer, oldStr, the space counts and isChanged. With
 * that state they regroup digits into blocks of four and keep the cursor in place. The icon's
 * visibility follows text length and focus unless isAlwaysShow is set. Amount fields show a plain
 * decimal while focused and a formatted span after focus leaves, reporting the value through
 * RMBEditCallBack, and getText() strips display formatting back out.
 */
package com.tellanix.m.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.utils.DoubleUtil;
import com.tellanix.m.utils.StringUtil;

import java.text.DecimalFormat;

public class MCombinEditText extends FrameLayout implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 账号类型（设置此空间显示类型）
     *
     */
    public enum MInputType {
        /**
         * Each value selects a preset in setMyInputType; a value with no case there, such as
         * INDENTIFYCODE, only records the type.
         */
        LOGINPASSS, NUM, ACCNUM, CASHPASS, RMBAMOUNT, SECURITY, SMS, PHONE, INDENTIFYNUM, OBLIGATEMSG, ACCNAME
        , INDENTIFYCODE, ALIAS, SHARE,LOGINNAME ,REG_NAME
    }

    protected MInputType mInputType;
    /**
     * When true, the watcher callbacks regroup input into blocks of four, setMaxLength widens the
     * limit for the spaces and getText removes them; only the ACCNUM preset sets it.
     */
    protected boolean isAccNum = false;

    public EditText mEditText;
    protected ImageView mImageView;
    protected View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Currency prefix loaded from resources in initView; being static, all instances share the
     * last value loaded, and getText strips it plus one space for RMBAMOUNT.
     */
    protected static String rmb;

    protected String oldStr;// 用来保存老字符串,在beforeTextChanged中赋值
    protected char[] tempChar;// 赋空格后光标右移-->> for循环中要用到的临时数组
    int beforeTextLength = 0;
    int onTextLength = 0;
    /**
     * Set by onTextChanged when account text needs regrouping and consumed by afterTextChanged. It
     * toggles rather than simply being set to true, so the re-entrant pass caused by
     * afterTextChanged's own setText turns it back to false and the regrouping does not recurse.
     */
    boolean isChanged = false;
    int location = 0;// 标记要移动光标位置,应该保持当前光标位置
    protected StringBuffer buffer = new StringBuffer();// 用来保存去空格的字符串
    /**
     * Spaces in the text before the current edit, counted in beforeTextChanged; afterTextChanged
     * compares it with the regrouped count to shift the cursor.
     */
    int konggeNumberB = 0;
    private RMBEditCallBack callBack;
    /**
     * Together with callBack, set by setOnTextChangeListener; afterTextChanged reports text only
     * when this is true and callBack is non-null.
     */
    private boolean textChange = false;
    /**
     * Set by setTextEmpty so that the next focus gain through the wrapper focus listener clears
     * the text once more, after which it is reset.
     */
    private boolean setEmpty = false;
    /**
     * When true, focus loss, empty text and setText never hide the icon; it is read only at event
     * time, and initView runs before any setter, so the icon starts hidden.
     */
    private boolean isAlwaysShow = false;

    /**
     * 用于需要输入金额的输入框，得到信息的转换和回调
     *
     */
    public interface RMBEditCallBack {
        void callBack(String amount);
    }

    public MCombinEditText(Context context) {
        super(context);
        // initView must run first because initListenner attaches to the views it inflates;
        // initListenner's focus handler then replaces the wrapper from initView, which returns
        // only after a public setOnFocusChangeListener call.
        initView();
        initListenner();
    }

    public MCombinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListenner();
    }

    public MCombinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initListenner();
    }

    private void setAccNum(boolean isAccNum) {
        this.isAccNum = isAccNum;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    @Override
    public void afterTextChanged(Editable s) {
        {//清除编辑框
            // Shows the clear icon for non-empty text and hides it for empty text unless
            // always-show.
            setMImageViewVisible(s.length());
        }
        if (isAccNum()) {// 如果是账号类型的输入框
            if (isChanged) {
                // 记录光标的位置
                location = mEditText.getSelectionEnd();
                // First pass strips every space; index advances only when nothing was removed, so
                // adjacent spaces are all caught.
                int index = 0;
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                // Second pass inserts a space wherever index + 1 is a multiple of 5. Example:
                // 123456789 gets a space at index 4, giving 1234 56789, then at index 9, giving
                // 1234 5678 9; eight digits get no trailing space.
                index = 0;
                int konggeNumberC = 0;
                while (index < buffer.length()) {
                    if ((index + 1) % 5 == 0) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }
                // The cursor moves right by the spaces gained: typing a fifth digit after 1234
                // leaves the cursor at 5, regrouping gives 1234 5 and the cursor moves to 6.
                // Losing spaces does not move it back.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // Clamp keeps the selection inside the new text, which may be shorter than the old
                // cursor position.
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                // setText re-enters all three watcher callbacks; the isChanged toggle keeps this
                // from looping.
                mEditText.setText(str);
                Selection.setSelection(mEditText.getText(), location);
                isChanged = false;
            }
        }
        // Reports the raw field text, including spaces or currency formatting, not the cleaned
        // value that getText returns.
        if (textChange && callBack != null) {
            callBack.callBack(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Snapshot taken before each account edit: the old text, its length and its space count;
        // buffer is emptied so onTextChanged can refill it with the new text.
        if (isAccNum()) {// 如果是账号输入类型
            oldStr = s.toString();
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    konggeNumberB++;
                }
            }
        }

    }

    /**
     * 获取提示信息
     *
     * @return
     */
    public String getHint() {
        // Concatenation turns a null hint into the string "null" instead of returning null.
        return mEditText.getHint() + "";
    }

    /**
     * 获取输入信息,根据设置的类型，
     *
     * @return
     */
    public String getText() {
        // Account mode takes precedence over mInputType. For RMBAMOUNT the prefix with its space,
        // the remaining spaces and the commas are removed, so prefix + " 1,234.50" yields 1234.50.
        if (isAccNum() && mEditText.getText().toString() != null) {
            return mEditText.getText().toString().replace(" ", "");
        } else if (MInputType.RMBAMOUNT == mInputType) {
            return mEditText.getText().toString().replace(rmb + " ", "").replace(" ", "").replace(",", "");
        } else if (MInputType.SHARE == mInputType) {
            return mEditText.getText().toString();

        } else {
            return mEditText.getText().toString();
        }
    }

    /**
     * 得到小清空编辑框的组件
     *
     * @return mImageView
     */
    public ImageView getmImageView() {
        return mImageView;
    }

    /**
     * Registers this object as watcher, click handler and focus handler; a view keeps a single
     * focus listener, so this replaces the wrapper set during initView.
     */
    protected void initListenner() {
        mEditText.addTextChangedListener(this);
        mImageView.setOnClickListener(this);
        mEditText.setOnFocusChangeListener(this);
    }

    protected void initView() {
        // The inflated layout must contain m_combin_edit and m_combin_imgv, because every other
        // method uses both views.
        View.inflate(getContext(), R.layout.m_edittext_view, this);
        mEditText = (EditText) findViewById(R.id.m_combin_edit);
        mEditText.setSingleLine();
        mImageView = (ImageView) findViewById(R.id.m_combin_imgv);
        if (!isAlwaysShow) {
            mImageView.setVisibility(View.GONE);
        }
        mEditText.clearFocus();
        reSetOnFocusChangeListenner();
        rmb = getContext().getString(R.string.rmb);
    }

    public boolean isAccNum() {
        return isAccNum;
    }

    @Override
    public void onClick(View v) {
        // Emptying the text also fires afterTextChanged, which then hides the icon unless
        // always-show.
        switch (v.getId()) {
            case R.id.m_combin_imgv:
                mEditText.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Active from construction until a focus listener is supplied through
        // setOnFocusChangeListener; it only manages the icon.
        switch (v.getId()) {
            case R.id.m_combin_edit:
                if (hasFocus) {
                    setMImageViewVisible(mEditText.getText().length());
                } else {
                    if (!isAlwaysShow) {
                        mImageView.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Refills buffer with the post-edit text and decides whether afterTextChanged regroups it:
        // only changed text longer than three characters qualifies, since shorter text needs no
        // space.
        if (isAccNum()) {// 如果是账号输入类型
            onTextLength = s.length();
            buffer.append(s.toString());
            if (oldStr.equals(s.toString())) {
                isChanged = false;
            } else {
                if (onTextLength > 3) {
                    if (!isChanged) {
                        isChanged = true;
                    } else {
                        isChanged = false;
                    }
                } else {
                    isChanged = false;
                }
            }
        }
    }

    /**
     * Installs one focus listener that first forwards to the caller's listener, then handles the
     * icon and the pending clear from setTextEmpty; it is reinstalled whenever
     * mOnFocusChangeListener changes.
     */
    protected void reSetOnFocusChangeListenner() {
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(v, hasFocus);
                }

                if (hasFocus || isAlwaysShow) {
                    // Uses getText(), so for amounts a currency prefix with nothing after it
                    // counts as empty; this branch can show the icon but never hides it.
                    if (!StringUtil.isNull(getText())) {
                        mImageView.setVisibility(View.VISIBLE);
                    }
                    if (setEmpty) {
                        mEditText.setText("");
                        setEmpty = false;
                    }
                } else {
                    if (!isAlwaysShow) {
                        mImageView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 设置保持，清除组件一直显示
     *
     * @param isAlwaysShow True保持可见
     */
    public void setAlwaysShow(boolean isAlwaysShow) {
        // Read only when events fire; the icon's current visibility is left as it is.
        this.isAlwaysShow = isAlwaysShow;
    }


    public void setEditTextfocusable(boolean focusable) {
        mEditText.setFocusable(focusable);
    }

    /**
     * 设置是否可以点击
     *
     * @param enabled
     */
    public void setEnabledType(boolean enabled) {
        mEditText.setEnabled(enabled);
        // Colour and size are forced to black and 16 scaled pixels whether enabling or disabling.
        mEditText.setTextColor(Color.BLACK);
        mEditText.setTextSize(16);
    }

    /**
     * 设置输入内容的过滤规则
     *
     * @param filters 符合规则的数组
     */
    public void setFilters(final String filters) {
        // Replaces the key listener so only characters in filters are accepted. getInputType
        // returns the field's current type, so the keyboard chosen by setInputType is kept.
        mEditText.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                return mEditText.getInputType();
            }

            @Override
            protected char[] getAcceptedChars() {
                return filters.toCharArray();
            }
        });
    }

    /**
     * 设置输入内容的过滤规则
     *
     * @param filters 符合规则的数组
     */
    public void setFilters(InputFilter[] filters) {
        // setMaxLength replaces the whole filter array, so filters set here are dropped by a later
        // setMaxLength or setMyInputType call.
        mEditText.setFilters(filters);
    }

    /**
     * 设置内容的显示方式
     *
     * @param gravity 内容的显示方式
     */
    public void setGravity(int gravity) {
        mEditText.setGravity(gravity);
    }

    /**
     * 设置编辑框的提示内容
     *
     * @param hint 提示信息的字符串
     */
    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    /**
     * 设置回车键的类型
     *
     * @param imeOptions 回车键的类型
     */
    public void setImeOptions(int imeOptions) {
        mEditText.setImeOptions(imeOptions);
    }

    /**
     * 设置输入类型
     *
     * @param type 类型
     */
    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    /**
     * 设置清空组件是否可见
     *
     * @param size 输入框长度
     */
    protected void setMImageViewVisible(int size) {
        // Any non-zero length shows the icon; zero hides it unless always-show.
        if (size != 0) {
            mImageView.setVisibility(View.VISIBLE);
        } else if (!isAlwaysShow) {
            mImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置输入框最大长度
     *
     * @param maxLength 最大长度
     */
    public void setMaxLength(int maxLength) {
        // Negative limits become 0.
        int trueLength = maxLength;
        if (maxLength < 0) {
            trueLength = 0;
        }

        // Account mode adds room for one space per full block of four, minus the trailing one when
        // the length is a multiple of four. Example: 30 gives 30 % 4 = 2, plus 7 spaces, so 37; 8
        // gives 8 + 1 = 9, enough for 1234 5678.
        if (isAccNum()) {
            int temp = trueLength % 4;
            trueLength += temp == 0 ? (trueLength / 4 - 1) : (trueLength / 4);
        }
        // Replaces every existing InputFilter, including ones set through
        // setFilters(InputFilter[]).
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                trueLength)});// 设置输入的最多长度
    }

    /**
     * 设置输入类型
     * LOGINPASSS:登陆密码，数字（0-9），大小写字母（a-z）
     * NUM:数字（0-9）
     * ACCNUM:账户，数字（0-9），含空格
     * CASHPASS:交易密码
     * SECURITY:预留信息
     * SMS:短信验证码
     * PHONE：电话号码
     * INDENTIFYNUM：身份证号
     * OBLIGATEMSG：预留信息
     * ACCNAME:账号别名
     *
     * @param combinType 输入类型
     */
    public void setMyInputType(MInputType combinType) {
        // Cases ending in break install filterStr at the bottom; cases ending in return skip that
        // key-listener filter and keep whatever was set before.
        mInputType = combinType;
        final int loginPassLength = 16;// 登录密码的最多输入位数
        final int cashPassLenth = 6;// 交易密码最多输入位数
        final int accNumLength = 30;// 账号最多输入位数
        final int securityLength = 4;// 预留信息最多输入位数
        final int identifyNumLength = 30;// 身份证号码最多输入位数
        final int obligateMsgLength = 30;// 预留信息最多输入位数
        final int aliasNameLength = 5;// 别名最多输入位数
        final int phoneLenth = 11;// 电话号码最多输入位数
        String filterStr;// 输入规则，就是允许输入的内容的字符串
        switch (combinType) {
            case LOGINNAME:
                setMaxLength(50);
                return;
            case LOGINPASSS:
                // Masks the input; the key listener installed at the end reports this
                // text-password input type back to the field.
                mEditText
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                filterStr = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";// 数字（0-9），大小写字母（a-z）
                setMaxLength(loginPassLength);
                setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);// 输入类型为文本以及默认键位
                break;

            case REG_NAME:
                filterStr = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
                setMaxLength(12);
                break;
            case RMBAMOUNT:
                filterStr = "1234567890.";
                setMaxLength(14);
                setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);// 输入类型为数值以及默认键位
                break;
            // No length limit is set here, so any earlier limit stays in force.
            case NUM:
                filterStr = "1234567890";
                setInputType(InputType.TYPE_CLASS_NUMBER);// 输入类型为数值以及默认键位
                break;

            case ACCNUM:
                // setAccNum must come before setMaxLength so that the 30-digit limit is widened to
                // 37 for spaces; no key-listener filter is installed for accounts.
                setAccNum(true);
                setMaxLength(accNumLength);
                setInputType(InputType.TYPE_CLASS_NUMBER);// 输入类型为数值以及默认键位
                return;
            case CASHPASS:
                setMaxLength(cashPassLenth);
                mEditText
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                filterStr = "1234567890";
                setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case SMS:
                filterStr = "1234567890";
                setMaxLength(cashPassLenth);
                setInputType(InputType.TYPE_CLASS_NUMBER);// 输入类型为数值以及默认键位
                break;
            case SECURITY:
                filterStr = "1234567890";
                setMaxLength(securityLength);
                setInputType(InputType.TYPE_CLASS_NUMBER);// 输入类型为数值以及默认键位
                break;
            // These presets only cap the length; input type and accepted characters stay as they
            // were.
            case INDENTIFYNUM:
                setMaxLength(identifyNumLength);
                return;
            case OBLIGATEMSG:
                setMaxLength(obligateMsgLength);
                return;
            case ACCNAME:
                setMaxLength(accNumLength);
                return;
            case ALIAS:
                setMaxLength(aliasNameLength);
                return;
            case PHONE:
                filterStr = "1234567890";
                setMaxLength(phoneLenth);
                setInputType(InputType.TYPE_CLASS_PHONE);// 输入类型为电话号码
                break;
            case SHARE:
                // Installs its own filter and returns, so the common setFilters call at the bottom
                // is skipped.
                filterStr = "1234567890";
                setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);// 输入类型为数值以及默认键位
                setFilters(filterStr);// 设置输入内容的过滤规则
                setMaxLength(11);
                return;

            // Values without a case leave the field unchanged apart from mInputType.
            default:
                return;
        }
        // Reached only by break cases, each of which has assigned filterStr.
        setFilters(filterStr);// 设置输入内容的过滤规则
    }

    public void setNumAndLetterFilter() {
        String filter;
        // Accepts digits and letters in both cases; the lowercase run lists every letter, with g
        // to j out of order.
        filter = "0123456789abcdefjhigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        setFilters(filter);
    }

    /**
     * 设置编辑框的事件监听
     *
     * @param actionListener 事件监听
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener) {
        mEditText.setOnEditorActionListener(actionListener);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        // Stores the caller's listener and reinstalls the wrapper, which replaces the handler from
        // initListenner; the caller's listener runs before the icon logic.
        this.mOnFocusChangeListener = onFocusChangeListener;
        reSetOnFocusChangeListenner();
    }

    public void setOnFocusChangeListener(RMBEditCallBack callBack) {
        setOnFocusChangeListener(callBack, false);
    }

    public void setOnFocusChangeListener(RMBEditCallBack callBack, String currentStr) {
        setOnFocusChangeListener(callBack, currentStr, false);
    }

    /**
     * 得到焦点变化的监听，以及输入框的内容是人民币后的处理
     *
     * @param callBack 用于转换的回调
     */
    public void setOnFocusChangeListener(final RMBEditCallBack callBack,
                                         final String currentStr, final boolean isY) {
        // Pre-fills a non-empty starting value in display form: a currency span when isY is false,
        // a plain span when true.
        if (!StringUtil.isNullOrEmpty(currentStr)) {
            String s = StringUtil.add2PonitToString(currentStr);
            if (isY) {
                mEditText.setText(MTextSpanUtile.getSpannableString(s));
            } else {
                mEditText.setText(MTextSpanUtile.getSpannableStringWithRmb(s));
            }
            if (!isAlwaysShow) {
                mImageView.setVisibility(View.GONE);
            }
        }
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Carries the value between focus changes: the value saved on blur is what focus gain
            // reformats and shows.
            private String currentString = currentStr;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);// 输入类型为数值以及默认键位
                    final String filterThousand = "###0.00";
                    // A lone decimal point is left as is instead of being parsed. The pattern
                    // ###0.00 drops grouping and fixes two decimals, so 1234.5 becomes 1234.50.
                    if (!StringUtil.isNullOrEmpty(currentString) && !".".equals(currentString)) {
                        DecimalFormat df1 = new DecimalFormat(filterThousand);// 金额的格式
                        currentString = df1.format(DoubleUtil.valueOf(currentString));
                    }
                    mEditText.setText(currentString);
                    if (!StringUtil.isNullOrEmpty(currentString)) {
                        mEditText.setSelection(currentString.length());
                    }
                    // The limit is 14 while editing and 28 while the formatted display is shown.
                    setMaxLength(14);
                } else {
                    setInputType(InputType.TYPE_CLASS_TEXT);
                    setMaxLength(28);
                    currentString = mEditText.getText().toString();
                    if (!StringUtil.isNullOrEmpty(currentString)) {
                        // A lone point becomes 0 before formatting; only non-empty text reaches
                        // the callback, and empty text is cleared without one.
                        if (".".equals(currentString)) {
                            currentString = "0";
                        }
                        currentString = StringUtil.add2PonitToString(currentString);
                        if (isY) {
                            mEditText.setText(MTextSpanUtile.getSpannableString(currentString));
                        } else {
                            mEditText.setText(MTextSpanUtile.getSpannableStringWithRmb(currentString));
                        }
                        // callBack must be non-null whenever the field loses focus holding text.
                        callBack.callBack(currentString);
                    } else {
                        mEditText.setText("");
                    }

                }
            }
        });
    }

    /**
     * 得到焦点变化的监听，以及输入框的内容是人民币后的处理
     *
     * @param callBack 用于转换的回调
     */
    public void setOnFocusChangeListener(final RMBEditCallBack callBack, boolean isY) {
        // Seeds the amount listener with the current text, stripping the currency prefix and its
        // space only when isY is false.
        String rmbStr;
        rmbStr = BaseApplication.getContext().getResources().getString(R.string.rmb);
        String s = rmbStr + " ";
        if (isY) {
            s = "";
        }
        setOnFocusChangeListener(callBack, mEditText.getText().toString().replace(s, ""), isY);
    }

    /**
     * 监听输入内容的变化
     * @param callBack 结果回调的接口
     * @param textChange 是不是监听输入内容的变化
     */
    public void setOnTextChangeListener(RMBEditCallBack callBack, boolean textChange) {
        // While textChange is true the callback fires from afterTextChanged on every edit,
        // including those made by setText.
        this.callBack = callBack;
        this.textChange = textChange;
    }

    /**
     * 设置光标位置
     *
     * @param index 光标所在位置
     */
    public void setSelection(final int index) {
        mEditText.setSelection(index);
    }

    /**
     * 设置是否是单行
     *
     * @param singleLine 是否是单行
     */
    public void setSingleLine(boolean singleLine) {
        mEditText.setSingleLine(singleLine);
    }

    /**
     * 设置EditText显示的文本
     *
     * @param text
     */
    public void setText(CharSequence text) {
        // setText fires afterTextChanged, which may show the icon; hiding it afterwards means
        // programmatic text starts with the icon hidden unless always-show.
        mEditText.setText(text);
        if (!isAlwaysShow) {
            mImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 清空文本，并在获得焦点时再次清空
     *
     */
    public void setTextEmpty() {
        // The flag is set before clearing so the wrapper focus listener clears the text again on
        // the next focus gain.
        setEmpty = true;
        setText("");
    }

    /**
     * 设置EditText文本大小
     *
     * @param size 文本大小
     */
    public void setTextSize(float size) {
        mEditText.setTextSize(size);
    }

    /**
     * 设置清空编辑框按钮
     *
     * @param mImageView 清空编辑框按钮
     */
    public void setmImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    /**
     * 显示键盘
     * activity 组件所在的页面的上下文
     *
     */
    public void showInputWindow(Activity activity) {
        // Focusable-in-touch-mode is needed for requestFocus to succeed while the device is in
        // touch mode.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMgr) {
            inputMgr.toggleSoftInput(0, 0);
        }
    }
}
