/*
 * Returns left minus right as a plain decimal string, or null if the subtraction throws, for
 * example when an operand is unset.
 */
package com.tellanix.m.biz.calc.operation;

import java.math.BigDecimal;

public class SubtractOperation extends Operation {

    @Override
    public String compute() {
        try {
            BigDecimal res = this.getLeft().subtract(this.getRight());
            return res.toPlainString();
        }catch (Exception e){
            return null;
        }
    }
}
