/*
 * Calculator operators, each tied to the character the keyboard shows and sends. Lookups search by
 * that character, and execute applies the operator under a MathContext supplied by the caller.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;
import java.math.MathContext;

@SuppressWarnings("all")
public enum MathAction {
    Add('+') {
        @Override
        public BigDecimal execute(BigDecimal a, BigDecimal b, MathContext c) throws DivisionByZeroException {
            return a.add(b,c);
        }
    },
    /**
     * Uses the Unicode minus sign, not the ASCII '-', so get('-') returns null.
     */
    Subtract('\u2212'){
        @Override
        public BigDecimal execute(BigDecimal a, BigDecimal b, MathContext c) throws DivisionByZeroException {
            return a.subtract(b,c);
        }
    },
    Multiple('\u00D7'){
        @Override
        public BigDecimal execute(BigDecimal a, BigDecimal b, MathContext c) throws DivisionByZeroException {
            return a.multiply(b,c);
        }
    },
    Divide('\u00F7'){
        @Override
        public BigDecimal execute(BigDecimal a, BigDecimal b, MathContext c) throws DivisionByZeroException {
            // Throws before dividing when DecimalUtils reports a zero divisor. Otherwise divide
            // rounds to the MathContext precision, so 1 ÷ 3 yields a finite 0.333… instead of an
            // ArithmeticException.
            if(DecimalUtils.isEquals(b,BigDecimal.ZERO)){
                throw new DivisionByZeroException();
            }else{
                return a.divide(b,c);
            }
        }
    };

    public static MathAction get(char actionChar) {
        for (MathAction action : values()){
            if(action.actionChar == actionChar){
                return action;
            }
        }
        // Returns null for any character that is not one of the four operator symbols.
        return null;
    }

    public final char actionChar;

    MathAction(char c){
        this.actionChar = c;
    }

    public static boolean isMathAction(char c) {
        for (MathAction action : values()){
            if(action.actionChar == c){
                return true;
            }
        }
        return false;
    }

    public abstract BigDecimal execute(BigDecimal a, BigDecimal b, MathContext c)throws DivisionByZeroException;
}
