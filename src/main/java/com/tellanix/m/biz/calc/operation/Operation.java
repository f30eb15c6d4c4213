/*
 * Base class for two-operand arithmetic: callers set left and right, then call compute, which
 * returns the result as a string.
 */
package com.tellanix.m.biz.calc.operation;

import java.math.BigDecimal;

public abstract class Operation {
    public BigDecimal left;
    public BigDecimal right;

    public abstract String compute();

    public void setLeft(BigDecimal left){this.left = left;}
    public BigDecimal getLeft(){return left;}

    public void setRight(BigDecimal right){this.right = right;}
    public BigDecimal getRight(){return right;}
}
