/*
 * Builds a calculator keypad inside a LinearLayout and edits a non-focusable text field that holds
 * the expression. Every key goes to one click handler, which maps the key's id to a command
 * character. The equals key passes the whole text to ExpressionEvaluator and shows the string it
 * returns. The justEvaluated flag marks that the display holds a result: a following digit,
 * decimal point or delete starts fresh, while an operator continues from the result. Each click
 * first clears the display if its text holds characters outside the allowed set, such as the "错误"
 * error text.
 */
package com.tellanix.m.biz.calc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tellanix.m.R;
import com.tellanix.m.utils.StringUtil;

public class CalcView extends LinearLayout implements View.OnClickListener{

    private View kbView;
    private EditText display;
    /**
     * Set to true by the equals key; set back to false by any operator, and by a digit, decimal
     * point or delete that clears the shown result.
     */
    private boolean justEvaluated = false;

    private Context context;

    public CalcView(Context context,AttributeSet attrs) {
        super(context, attrs);

        // initViews must run before bindKeys, because bindKeys looks up the keys inside kbView,
        // which initViews assigns.
        this.context = context;

        initViews();

        bindKeys();


    }

    private char keyToChar(int id){
        // 'c' means clear, 'd' delete and 'e' equals; any id not listed here, including key_point,
        // falls through to '.'.
        if (id == R.id.key_c)return 'c';
        if (id == R.id.key_1)return '1';
        if (id == R.id.key_2)return '2';
        if (id == R.id.key_3)return '3';
        if (id == R.id.key_4)return '4';
        if (id == R.id.key_5)return '5';
        if (id == R.id.key_6)return '6';
        if (id == R.id.key_7)return '7';
        if (id == R.id.key_8)return '8';
        if (id == R.id.key_9)return '9';
        if (id == R.id.key_0)return '0';
        if (id == R.id.key_add)return '+';
        if (id == R.id.key_sub)return '-';
        if (id == R.id.key_mul)return '*';
        if (id == R.id.key_div)return '/';
        if (id == R.id.key_del)return 'd';
        if (id == R.id.key_eq)return 'e';
        return '.';
    }

    /**
     * 判定string是否匹配pattern 正则表达式
     * @param pattern
     * @param str
     * @return
     */
    public static Boolean matchesPattern(String pattern, String str) {
        // String.matches needs the whole string to fit the pattern, not just a part of it.
        if (str.matches(pattern)) {

            return true;
        }
        return false;
    }

    private void initViews(){
        // Inflating with this view as the root attaches the layout as its children and returns the
        // root, so kbView is this CalcView.
        kbView = inflate(getContext(), R.layout.calc_view,this);
        display = (EditText) findViewById(R.id.showtext);
        // The field cannot take focus, so its text is changed only through onClick.
        display.setFocusable(false);
    }

    private boolean validateInput(String input){
        // [+-/] is a range from '+' to '/', so it also admits ',' and '.'. The trailing '*' lets
        // the empty string match, and any other character fails, for example in the error text.
        boolean legal = matchesPattern("^[0-9+-/*E]*$",input);
        if (!legal){
            display.setText("");
            justEvaluated = false;
        }
        return legal;
    }

    private void bindKeys(){
        //数字键 0~9
        kbView.findViewById(R.id.key_0).setOnClickListener(this);
        kbView.findViewById(R.id.key_1).setOnClickListener(this);
        kbView.findViewById(R.id.key_2).setOnClickListener(this);
        kbView.findViewById(R.id.key_3).setOnClickListener(this);
        kbView.findViewById(R.id.key_4).setOnClickListener(this);
        kbView.findViewById(R.id.key_5).setOnClickListener(this);
        kbView.findViewById(R.id.key_6).setOnClickListener(this);
        kbView.findViewById(R.id.key_7).setOnClickListener(this);
        kbView.findViewById(R.id.key_8).setOnClickListener(this);
        kbView.findViewById(R.id.key_9).setOnClickListener(this);

        //运算符
        kbView.findViewById(R.id.key_add).setOnClickListener(this);
        kbView.findViewById(R.id.key_sub).setOnClickListener(this);
        kbView.findViewById(R.id.key_mul).setOnClickListener(this);
        kbView.findViewById(R.id.key_div).setOnClickListener(this);

        //特殊字符
        kbView.findViewById(R.id.key_del).setOnClickListener(this);
        kbView.findViewById(R.id.key_point).setOnClickListener(this);
        kbView.findViewById(R.id.key_c).setOnClickListener(this);
        kbView.findViewById(R.id.key_eq).setOnClickListener(this);
    }

    /**
     * 校验小数点可添加
     * @param input
     * @return
     */
    private boolean canAddDecimal (String input) {
        // Scans backward from the end of the text. A '.' met before any operator means the current
        // number already has a point, so the result is false; reaching an operator or the start
        // gives true. For example, "1.5+2" stops at '+' and gives true, while "3.1" gives false.
        if (input == null){
            return true;
        }

        for (int i = input.length(); i > 0; i--){
            if (input.charAt(i - 1) == '.') {
                return false;
            }
            if ((input.charAt(i-1) == '+') || (input.charAt(i-1) == '-') || (input.charAt(i-1) == '*') || (input.charAt(i-1) == '/')) {
                return true;
            }
        }
        return true;
    }

    /**
     * 计算
     * @param input
     * @return
     */
    private String evaluate(String input) { return  ExpressionEvaluator.evaluate(input);}

    /**
     * 处理按键点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The boolean is not used; the call matters only because it clears invalid text before the
        // key is applied.
        validateInput(display.getText().toString());

        char key = keyToChar(v.getId());

        switch (key){
            case 'd':
                // After a result, delete wipes the whole result instead of removing its last
                // character.
                if (justEvaluated){
                    display.setText("");
                    justEvaluated =false;
                    return;
                }else {
                    if (display.getText().length() > 0){
                        StringBuffer strB = new StringBuffer(display.getText().toString());
                        strB.deleteCharAt(strB.length() - 1);
                        display.setText(strB.toString());
                    }

                }
                break;
            //小数点 当前数字中没有小数点时在末尾添加小数点
            case '.':
                if (canAddDecimal(display.getText().toString())){
                    if (justEvaluated){
                        display.setText("");
                        justEvaluated = false;
                    }
                    String temp = display.getText().toString();
                    // A point that does not follow a digit gets a leading zero: "" becomes "0."
                    // and "5+" becomes "5+0.", while "12" becomes "12.".
                    if((temp.length()==0)|| (!matchesPattern("^[0-9]{1}$",temp.charAt(temp.length()-1)+""))){
                        temp += "0";
                    }
                    display.setText(temp + key);
                }
                break;
            case '+':
            case '-':
            case '*':
            case '/':
                // An operator keeps the shown result as its left operand, so "14" followed by '+'
                // gives "14+".
                justEvaluated = false;
                // On an empty display an operator adds nothing, so a leading '-' can only come
                // from a negative result.
                if (!StringUtil.isNull(display.getText().toString())) {
                    // A trailing operator is replaced rather than doubled: "5+" followed by '*'
                    // gives "5*".
                    if (display.getText().toString().endsWith("+") || display.getText().toString().endsWith("-") || display.getText().toString().endsWith("*") || display.getText().toString().endsWith("/")) {
                        StringBuffer stb = new StringBuffer(display.getText().toString());
                        stb.deleteCharAt(stb.length() - 1);
                        display.setText(stb.append(key).toString());
                        display.setSelection(display.getText().length()-1>=0 ?display.getText().length()-1:0);//光标移到最后一个字符前
                        return;
                    } else {
                        //向最后插入一个操作符
                        display.setText(display.getText().toString() + key);
                    }
                }
                display.setSelection(display.getText().length() - 1 >= 0 ? display.getText().length() - 1 : 0);//光标移到最后一个字符前
                return;
            //等于号 校验输入表达式之后 直接计算结果
            case 'e':
                // The flag is set before evaluating, so error text or unchanged text also counts
                // as a result.
                justEvaluated = true;
                display.setText(evaluate(display.getText().toString()));
                break;
            //清空所有
            case 'c':
                display.setText("");

                break;

                //普通字符 即数字等
            default:
                // A digit typed after a result replaces it instead of appending to it.
                if (justEvaluated){
                    display.setText("");
                    justEvaluated = false;
                }
                display.setText(display.getText().toString() + key);

                break;
        }
        display.setSelection(display.getText().length() - 1 >= 0 ? display.getText().length() - 1 : 0);//光标移到最后一个字符前
    }
}
