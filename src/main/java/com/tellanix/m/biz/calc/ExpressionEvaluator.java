/*
 * Evaluates a flat infix string of decimal numbers joined by + - * / and returns the result as a
 * string, using BigDecimal. evaluate strips one trailing operator and splits the text into two
 * parallel lists: operand strings, and operator characters, where operand i sits to the left of
 * operator i. reduce then applies one operator at a time, * and / before + and -, leftmost first,
 * and folds each pair of operands into one. A '-' at index 0 stays as the sign of the first
 * number, and an empty operand marks the operator after it as the sign of the next number.
 */
package com.tellanix.m.biz.calc;

import com.tellanix.m.biz.calc.operation.Operation;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExpressionEvaluator {

    //获取operands中字符串的总长度
    private static int totalLength(List<String> operands){
        // Skips null entries; splitOperands uses the total to find where the next operand starts.
        int length = 0;
        for (String operand : operands) {
            if (operand !=null){
                int len = operand.length();
                length += len;
            }
        }
        return length;
    }

    public static String evaluate(String expr) {
        // Only one trailing operator is removed, so "5+-" becomes "5+".
        expr = stripTrailingOperator(expr);//去除末尾的操作符

        String res = "";
        List<String> operands = splitOperands(expr);//分解数字
        List<Character> operators = extractOperators(expr);//分解运算符
        // An expression with no operators, such as "42" or "-3", is returned unchanged without
        // being parsed.
        if (isEmpty(expr))return expr;
        if (operators.size() == 0) return expr;

        try {
            res = reduce(operators, operands);
        }catch (Exception e){
            // Any failure, such as a bad number or division by zero, becomes "错误", which
            // CalcView's pattern check clears on the next key.
            e.printStackTrace();
            res = "错误";
        }

        return res;
    }

    /**
     * Each pass applies one operator and then recurses, changing both lists in place. The
     * recursive return value is ignored because the answer is read from operands.get(0). For
     * "2+3*4" the lists are [+,*] and [2,3,4]: the first pass skips '+' and gives [+] and [2,12],
     * and the next pass gives [14].
     */
    public static String reduce(List<Character> operators, List<String> operands) throws Exception {
        if (operators.size() != 0) {
            for (int i = 0; i < operators.size(); i++) {//遍历所有运算符
                if ("".equals(operands.get(i)) || operands.get(i) == null) {
                    operators.remove(i);
                    operands.remove(i);
                }
                // For "5*-3" the lists are [*,-] and ["5","","3"]. The '-' joins the following
                // operand, giving [*] and ["5","-3"], so the result is -15.
                if (i + 1 < operators.size() && "".equals(operands.get(i + 1))) {//空操作数后的运算符是下一个数字的符号
                    operands.set(i + 2, operators.get(i + 1) + operands.get(i + 2));
                    operators.remove(i + 1);
                    operands.remove(i + 1);
                }
                // While any * or / remains, the + and - positions are skipped.
                if (operators.contains('*') || operators.contains('/') ){//当前运算符*、/优先
                    if (operators.get(i)=='*'||operators.get(i)=='/'){
                        Operation operation = OperatorFactory.create(operators.get(i));
                        operation.setLeft(new BigDecimal(operands.get(i)));
                        operation.setRight(new BigDecimal(operands.get(i + 1)));//当前运算符前后的数字做运算
                        operators.remove(i);
                        operands.set(i, operation.compute());
                        operands.remove(i + 1);//将运算结果写到前数字上，并将操作的后数字和符号移除
                        break;
                    }

                }else{
                    if (operators.get(i)=='+'||operators.get(i)=='-'){
                        Operation operation = OperatorFactory.create(operators.get(i));
                        operation.setLeft(new BigDecimal(operands.get(i)));
                        operation.setRight(new BigDecimal(operands.get(i + 1)));
                        operators.remove(i);
                        operands.set(i, operation.compute());
                        operands.remove(i + 1);
                        break;
                    }
                }
            }
            if (operators.size() != 0)
                reduce(operators, operands);
            // If every operand has been removed, the result is "0".
            if (operands.size() == 0) return "0";
        }
        return operands.get(0);
    }

    public static boolean isEmpty(String expr){
        return expr == null || expr.equals("");
    }

    /**
     * 去除表达式 结尾的操作符
     * @param expr
     * @return
     */
    private static String stripTrailingOperator(String expr){
        if (expr.endsWith("+") || expr.endsWith("-") || expr.endsWith("*") || expr.endsWith("/")){
            StringBuffer strB = new StringBuffer(expr);
            strB.deleteCharAt(strB.length() - 1);
            expr = strB.toString();
        }
        return expr;
    }

    /**
     * 操作数分解
     * @param expr
     * @return
     */
    private static List<String> splitOperands(String expr) {
        // Returns one more operand than there are operators, cut out of the text between operator
        // positions; adjacent operators produce an empty operand.
        List<String> res = new ArrayList<>();

        List<Character> operators = extractOperators(expr);//分解运算符
        int operatorSizes = operators.size();
        //没有运算符 直接返回表达式的值
        if (operatorSizes == 0) {
            res.add(expr);
            return res;
        }
        int j = 0;//已处理的运算符个数
        //遍历表达式所有字符 分解出符号对应的字符串
        for (int i = 0; i < expr.length(); i++) {
            char c = expr.charAt(i);
            if (c == '*' || c == '+' || c == '-' || c == '/') {//是运算符
                // Skips a '-' at index 0 so that it stays part of the first operand, the same way
                // extractOperators skips it.
                if (i != 0 || c != '-') {//首字符的负号不作为运算符
                    j += 1;
                    // The start index is the length of the earlier operands plus the j-1 earlier
                    // operators. In "-2+3*4", at '*' the start is 2+1=3, which gives "3".
                    String optStr = expr.substring(totalLength(res)+j-1, i);//substring 含始不含止
                    // A lone "." is read as "0".
                    if (optStr.equals(".")) {
                        optStr = "0";
                    }
                    res.add(optStr);//以当前运算符的位置 i 为终点 分解出一个数字字符串 添加到List中
                    //若当前运算符是最后一个
                    if (j == operatorSizes) {
                        String opt = expr.substring(i + 1, expr.length());
                        if (opt.equals(".")) {
                            opt = "0";
                        }
                        res.add(opt);
                    }
                }
            }
        }

        return res;
    }

    /**
     * Starts at index 1 so a leading sign is not counted as an operator; this keeps the operator
     * count in line with what splitOperands produces.
     */
    private static List<Character> extractOperators(String exp) {
        //从第二个字符开始 首字符的负号不作为运算符
        List<Character> res = new ArrayList<>();
        for (int i = 1; i < exp.length(); i++) {
            char c = exp.charAt(i);
            if (c == '*' || c == '+' || c == '-' || c == '/')
                res.add(c);
        }
        return res;
    }
}
