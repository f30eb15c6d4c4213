/*
 * Multiplies, then cuts the plain result to at most 7 decimals without rounding: 1.2345*1.2345 =
 * 1.52399025 gives "1.5239902". Returns null if the product throws.
 */
package com.tellanix.m.biz.calc.operation;

import java.math.BigDecimal;

public class MultiplyOperation extends Operation {
    @Override
    public String compute() {
        try {
            BigDecimal res = this.getLeft().multiply(this.getRight());
            String result = res.toPlainString();
            int index1 = result.indexOf(".");
            if (-1 == index1)return result;
            if (result.length() - index1 -1 > 7){
                result = result.substring(0, index1 + 8);
            }
            return result;
        }catch (Exception e){
            return null;
        }
    }
}
