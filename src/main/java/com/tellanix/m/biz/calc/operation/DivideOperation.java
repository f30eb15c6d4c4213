/*
 * Divides exactly where possible and cuts the plain result to at most 7 decimals without rounding;
 * for example, 1/256 = 0.00390625 gives "0.0039062".
 */
package com.tellanix.m.biz.calc.operation;

import java.math.BigDecimal;

public class DivideOperation extends Operation {

    @Override
    public String compute() {
        try {
            BigDecimal res = this.getLeft().divide(this.getRight());
            String result = res.toPlainString();

            int index1 = result.indexOf(".");
            if (-1 == index1) return result;
            if (result.length() - index1 - 1 > 7){
                result = result.substring(0, index1 + 8);
            }
            return result;
        }catch (Exception e){
            // A non-terminating quotient makes the exact divide throw, so 1/3 rounds half-up to
            // "0.3333333"; dividing by zero throws again here.
            return this.getLeft().divide(this.getRight(),7, BigDecimal.ROUND_HALF_UP).toPlainString();
        }
    }
}
