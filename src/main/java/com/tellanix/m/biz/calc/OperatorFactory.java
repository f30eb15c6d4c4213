/*
 * Maps an operator character to a new Operation: '*', '/' and '-' get their own classes, and any
 * other character, including '+', gets addition.
 */
package com.tellanix.m.biz.calc;

import com.tellanix.m.biz.calc.operation.AddOperation;
import com.tellanix.m.biz.calc.operation.DivideOperation;
import com.tellanix.m.biz.calc.operation.MultiplyOperation;
import com.tellanix.m.biz.calc.operation.Operation;
import com.tellanix.m.biz.calc.operation.SubtractOperation;

public class OperatorFactory {
    public static Operation create(char ch){
        switch (ch){
            case '*'://乘法
                return new MultiplyOperation();
            case '/'://除法
                return new DivideOperation();
            case '-'://减法
                return new SubtractOperation();
                default: return new AddOperation();
        }
    }
}
