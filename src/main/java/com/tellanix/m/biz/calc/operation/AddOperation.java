/*
 * Returns left plus right as a plain decimal string, or null if the sum throws, for example when
 * an operand is unset.
 */
package com.tellanix.m.biz.calc.operation;

import java.math.BigDecimal;

public class AddOperation extends Operation {

    @Override
    public String compute() {
        try {
            BigDecimal res = this.getLeft().add(this.getRight());
            return res.toPlainString();
        }catch (Exception e){
            return null;
        }
    }
}
