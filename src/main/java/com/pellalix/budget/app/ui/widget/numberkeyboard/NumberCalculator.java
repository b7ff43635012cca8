/*
 * The state machine behind the number keyboard. It holds an expression of at most one binary
 * operation: a typed left operand, an operator and a typed right operand, plus a separate sign
 * flag for the left side. Keyboard callbacks edit whichever part is active. The pending operation
 * is evaluated when another operator or calculate arrives, and every change is reported to one
 * Listener. The result replaces the left operand, so operations chain left to right. State
 * round-trips through a Bundle, and formatInput renders the expression.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

import android.os.Bundle;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

class NumberCalculator implements NumberKeyboardView.Listener {
    private static final String KEY_IS_MINUS = "minus";
    private static final String KEY_LEFT_VALUE = "left";
    private static final String KEY_ACTION = "action";
    private static final String KEY_RIGHT_VALUE = "right";

    private final MathContext MATH_CONTEXT = new MathContext(64, RoundingMode.HALF_UP);
    private Listener listener;

    /**
     * Sign of the left operand, kept apart from its digits. actionExecute stores its result as an
     * absolute value and puts the sign here.
     */
    private boolean isMinus = false;

    /**
     * Null means the part is empty; backspace turns an emptied builder back into null.
     */
    private StringBuilder left = null;
    private MathAction action = null;
    private StringBuilder right = null;
    private int maxDecimalDigits = 64;
    private final AmountEditorFormat format = new AmountEditorFormat();

    interface Listener {

        void inputChanged(NumberCalculator numberCalculator);
        void notifyDivisionByZero();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onInput(char code) {
        if (action != null) {
            right = inputOnString(right, code);
        } else {
            left = inputOnString(left, code);
        }

        notifyListener();
    }

    private StringBuilder inputOnString(StringBuilder builder, char code) {
        if (code == '.') {
            // A leading dot starts the operand as '0.', and a second dot in the same operand is
            // ignored.
            if (builder == null) {
                builder = new StringBuilder("0");
            }

            if (builder.indexOf(".") < 0) {
                builder.append(code);
            }
        } else if (Character.isDigit(code)) {
            if (builder == null) {
                builder = new StringBuilder();
            }

            // Stops a second zero after a lone '0', so pressing 0 twice leaves '0' rather than
            // '00'.
            if (code == '0' && builder.length() == 1 && builder.charAt(0) == '0') {
                builder.deleteCharAt(0);
            }

            builder.append(code);

            //Remove 0 in the left of first value (0* - if length more or equals 2 and first value is '0' and second is digit).
            if (builder.length() >= 2 && builder.charAt(0) == '0' && Character.isDigit(builder.charAt(1))) {
                // For example, '0' then '5' gives '05', which is trimmed to '5'. '0.' then '5'
                // keeps '0.5' because the second character is the dot.
                builder.deleteCharAt(0);
            }
        }

        // Any other character leaves the operand unchanged, and it may still be null.
        return builder;
    }

    @Override
    public void onBackspace() {
        // Backspace removes the right operand first, then the operator, then the left operand,
        // then the minus sign, so each press undoes the last thing entered.
        if (right != null) {
            right = backspaceOnString(right);
        } else if (action != null) {
            action = null;
        } else if (left != null) {
            left = backspaceOnString(left);
        } else if (isMinus) {
            isMinus = false;
        }

        notifyListener();
    }

    private StringBuilder backspaceOnString(StringBuilder builder) {
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.length() == 0 ? null : builder;
    }

    @Override
    public void onClear() {
        left = null;
        action = null;
        right = null;
        isMinus = false;
        notifyListener();
    }

    @Override
    public void onMathAction(MathAction action) {
        // With no left operand, or minus on a bare '0', the key sets the sign instead. Minus makes
        // the number negative, plus makes it positive, and times or divide do nothing.
        if (left == null || (action == MathAction.Subtract && left.toString().equals("0"))) {
            if (action == MathAction.Subtract) {
                isMinus = true;
            }

            if (action == MathAction.Add) {
                isMinus = false;
            }
        } else {
            if (right != null) {
                try {
                    // A complete expression is evaluated first, so 5 + 3 followed by × leaves 8 ×
                    // pending. On division by zero, the operands and the old operator stay as they
                    // were.
                    actionExecute();
                    this.action = action;
                } catch (DivisionByZeroException e) {
                    Listener l = listener;
                    if(l!=null){
                        l.notifyDivisionByZero();
                    }
                }
            } else {
                // Pressing another operator before any right operand is typed just replaces the
                // pending one.
                this.action = action;
            }
        }

        notifyListener();
    }

    private void actionExecute() throws DivisionByZeroException {
        if (left != null && action != null && right != null) {
            BigDecimal leftBigDecimal = toValue(left);

            if (isMinus) {
                leftBigDecimal = leftBigDecimal.negate();
            }

            BigDecimal rightBigDecimal = toValue(right);

            int decimalPlaces = Math.max(decimalPlaces(leftBigDecimal), decimalPlaces(rightBigDecimal));
            // The result scale is at least maxDecimalDigits. With a value of 2, 10 ÷ 3 gives
            // 3.3333… and then 3.33; 1.5 × 2 gives 3.00, which becomes 3 after trailing zeros are
            // stripped.
            decimalPlaces = Math.max(decimalPlaces, maxDecimalDigits);

            BigDecimal resultBigDecimal = action.execute(leftBigDecimal, rightBigDecimal, MATH_CONTEXT)
                    .setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();

            // A negative result is stored as its absolute value with isMinus set, so 2 − 5 leaves
            // left as '3' and isMinus true.
            if (DecimalUtils.isSmaller(resultBigDecimal, BigDecimal.ZERO)) {
                resultBigDecimal = resultBigDecimal.abs();
                isMinus = true;
            } else {
                isMinus = false;
            }

            // toPlainString keeps exponents out of the text; 100 stripped of trailing zeros is
            // 1E+2, which prints as '100'.
            left = new StringBuilder(resultBigDecimal.toPlainString());
            action = null;
            right = null;
        }
    }


    private int decimalPlaces(BigDecimal bigDecimal) {
        // Counts the digits after the dot once trailing zeros are gone, so 2.50 gives 1 and 100
        // gives 0.
        String plainString = bigDecimal.stripTrailingZeros().toPlainString();
        int indexOfDot = plainString.indexOf(".");
        return indexOfDot < 0 ? 0 : (plainString.length() - indexOfDot - 1);
    }

    private BigDecimal toValue(StringBuilder str) {
        try {
            if (str == null) {
                return BigDecimal.ZERO;
            } else {
                String string = str.toString();
                // Makes text that is still being typed parseable: '5.' reads as 5, and empty or
                // '-' text reads as 0. Any parse failure is logged and yields 0.
                if(string.endsWith(".")){
                    string = string.substring(0,string.length()-1);
                }
                if(string.isEmpty()){
                    string = "0";
                }
                if(string.equals("-")){
                    string = "0";
                }
                return new BigDecimal(string, MATH_CONTEXT).stripTrailingZeros();
            }
        } catch (Exception e) {
            Log.getInstance().warning(e);
            return BigDecimal.ZERO;
        }
    }



    void calculate() {
        try {
            actionExecute();
            // Notifies only on success. An incomplete expression also counts as success and
            // re-sends the unchanged state.
            notifyListener();
        } catch (DivisionByZeroException e) {
            Listener l = listener;
            if(l!=null){
                l.notifyDivisionByZero();
            }
        }
    }

    String getLeft() {
        return left == null ? null : left.toString();
    }

    String getRight() {
        return right == null ? null : right.toString();
    }

    MathAction getAction() {
        return action;
    }

    private void notifyListener() {
        Listener l = listener;

        if (l != null) {
            l.inputChanged(this);
        }
    }

    BigDecimal getValue() {
        // Returns null while an operator is pending, even before a right operand is typed.
        if (valueReady()) {
            BigDecimal b = toValue(left);
            return isMinus ? b.negate() : b;
        } else {
            return null;
        }
    }

    boolean valueReady() {
        return action == null && right == null;
    }

    boolean requireCalculation() {
        return action != null && right != null;
    }

    Bundle saveInput() {
        Bundle bundle = new Bundle();

        String leftState = left == null ? null : left.toString();
        String rightState = right == null ? null : right.toString();
        String actionState = action == null ? null : action.name();


        BundleUtil.put(bundle, KEY_IS_MINUS, isMinus);
        BundleUtil.put(bundle, KEY_LEFT_VALUE, leftState);
        BundleUtil.put(bundle, KEY_RIGHT_VALUE, rightState);
        BundleUtil.put(bundle, KEY_ACTION, actionState);

        return bundle;
    }

    void setInput(Bundle bundle) {
        isMinus = BundleUtil.getBoolean(bundle, KEY_IS_MINUS, false);

        String leftState = BundleUtil.getString(bundle, KEY_LEFT_VALUE);
        String rightState = BundleUtil.getString(bundle, KEY_RIGHT_VALUE);
        String actionState = BundleUtil.getString(bundle, KEY_ACTION);

        left = leftState == null ? null : new StringBuilder(leftState);
        right = rightState == null ? null : new StringBuilder(rightState);
        // valueOf throws IllegalArgumentException for a name that no MathAction has.
        action = actionState == null ? null : MathAction.valueOf(actionState);

        notifyListener();
    }

    void setInput(BigDecimal value){
        // Replaces the whole expression with the value's plain text and drops any pending
        // operation.
        left = value == null ? null : new StringBuilder(value.toPlainString());
        action = null;
        right = null;
        notifyListener();
    }

    boolean isMinus() {
        return isMinus;
    }

    String formatInput() {
        StringBuilder builder = new StringBuilder();

        if (isMinus) {
            builder.append("-");
        }

        // An empty left operand formats as '0'.
        builder.append(formattedValue(left));

        if(action != null){
            // The operator and right operand go on a second line. For example, isMinus, left
            // '1234.5', Add and right '10' give '-1 234.5', a newline, then '+ 10'.
            builder.append('\n');
            builder.append(action.actionChar);

            if(right!=null){
                builder.append(' ');
                builder.append(formattedValue(right));
            }
        }

        return builder.toString();
    }

    private String formattedValue(StringBuilder builder){
        return format.format(builder);
    }

    void setMaxDecimalDigits(int maxDecimalDigits) {
        this.maxDecimalDigits = maxDecimalDigits;
    }
}
