/*
 * Builds a 4 by 4 calculator-style keypad whose cells are filled according to a Mode and whose
 * taps are turned into Listener calls. The layout supplies sixteen cells that initView collects in
 * row-major order, and setupKeys pairs cell i with entry i of the Mode's button list, inflating a
 * text key or an image key into it. When listeners are wanted, each cell's click goes through
 * handleButton, which maps the Button to onInput, onMathAction or onBackspace, and a long press on
 * backspace sends onClear. Until setListener is called, taps are dropped.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellalix.budget.R;

public class NumberKeyboardView extends RelativeLayout {

    public interface Listener {
        void onInput(char charInput);

        void onMathAction(MathAction mathAction);

        void onBackspace();

        void onClear();
    }

    /**
     * A key's value decides how setupKeys draws it: a Character becomes text, an Integer is used
     * as a drawable resource, as for Bspc.
     */
    private static enum Button {
        Num0('0'), Num1('1'), Num2('2'), Num3('3'), Num4('4'), Num5('5'), Num6('6'), Num7('7'),
        Num8('8'), Num9('9'), Poin('.'),
        Bspc(R.drawable.ic_backspace_black_48dp),
        Plus(MathAction.Add.actionChar), Mins(MathAction.Subtract.actionChar),
        Mult(MathAction.Multiple.actionChar), Divd(MathAction.Divide.actionChar);

        private final Object value;

        private Button(Object value) {
            this.value = value;
        }
    }

    /**
     * Each list has sixteen entries in row-major order, top row first; for example,
     * MathActionsLeft puts Divd in the top-left cell and Bspc bottom-right, while MathActionsRight
     * puts Divd top-right and Bspc bottom-left.
     */
    public static enum Mode {
        MathActionsLeft(Button.Divd, Button.Num7, Button.Num8, Button.Num9,
                Button.Mult, Button.Num4, Button.Num5, Button.Num6,
                Button.Mins, Button.Num1, Button.Num2, Button.Num3,
                Button.Plus, Button.Num0, Button.Poin, Button.Bspc),
        MathActionsRight(Button.Num7, Button.Num8, Button.Num9, Button.Divd,
                Button.Num4, Button.Num5, Button.Num6, Button.Mult,
                Button.Num1, Button.Num2, Button.Num3, Button.Mins,
                Button.Bspc, Button.Poin, Button.Num0, Button.Plus);

        private final Button[] buttons;

        private Mode(Button... buttons) {
            this.buttons = buttons;
        }
    }

    /**
     * Index is (Y - 1) * 4 + (X - 1) of the cell id, so X3Y2 lands at 1 * 4 + 2 = 6, matching the
     * order of Mode's lists.
     */
    private final ViewGroup[] buttons = new ViewGroup[16];
    private Listener listener;

    public NumberKeyboardView(Context context) {
        super(context);
        initView();
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.widget_number_keyboard, this, true);

        this.buttons[0] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X1Y1);
        this.buttons[1] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X2Y1);
        this.buttons[2] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X3Y1);
        this.buttons[3] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X4Y1);

        this.buttons[4] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X1Y2);
        this.buttons[5] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X2Y2);
        this.buttons[6] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X3Y2);
        this.buttons[7] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X4Y2);

        this.buttons[8] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X1Y3);
        this.buttons[9] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X2Y3);
        this.buttons[10] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X3Y3);
        this.buttons[11] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X4Y3);

        this.buttons[12] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X1Y4);
        this.buttons[13] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X2Y4);
        this.buttons[14] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X3Y4);
        this.buttons[15] = (ViewGroup) findViewById(R.id.Widget_NumberKeyboard_X4Y4);

        // The layout editor preview shows the left-hand layout with full-size keys.
        if (isInEditMode()) {
            setupKeys(Mode.MathActionsLeft, true);
        }
    }

    /**
     * withListeners also picks the full-size key layouts over the small ones used by the settings
     * dialog's previews; when it is false, click handlers set by an earlier call are left in
     * place.
     */
    public void setupKeys(Mode mode, boolean withListeners) {
        int keyLayoutId = withListeners ? R.layout.widget_number_keyboard_text : R.layout.widget_number_keyboard_text_small;
        int imageLayoutId = withListeners ? R.layout.widget_number_keyboard_image : R.layout.widget_number_keyboard_image_small;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < buttons.length; i++) {
            final ViewGroup viewGroup = this.buttons[i];
            // mode.buttons must hold at least sixteen entries, or this index fails.
            final Button button = mode.buttons[i];

            if (withListeners) {
                setListener(viewGroup, button);
            }

            // A value of neither type leaves the cell's previous content untouched.
            if (button.value instanceof Character) {
                // Inflated with attachToRoot false so the parent's layout params apply, while the
                // view itself is added only after the cell is cleared.
                TextView textView = (TextView) inflater.inflate(keyLayoutId, viewGroup, false);

                textView.setText(button.value.toString());

                // Old content is removed first so calling setupKeys again for another mode
                // replaces keys instead of stacking them.
                viewGroup.removeAllViews();
                viewGroup.addView(textView);
            }

            if (button.value instanceof Integer) {
                ImageView imageView = (ImageView) inflater.inflate(imageLayoutId, viewGroup, false);

                imageView.setImageResource((Integer) button.value);

                viewGroup.removeAllViews();
                viewGroup.addView(imageView);
            }
        }
    }

    private void setListener(View view, final Button button) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButton(button);
            }
        });

        // Any other button clears the long-click listener, so a cell that held backspace under a
        // previous mode stops sending onClear.
        if (button == Button.Bspc) { // This button has long click listener
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return handleButtonLong(button);
                }
            });
        } else {
            view.setOnLongClickListener(null);
        }
    }

    /**
     * Digit and point keys send literal characters rather than the Button value.
     */
    private void handleButton(Button button) {
        switch (button) {
            case Num0:
                performInput('0');
                break;
            case Num1:
                performInput('1');
                break;
            case Num2:
                performInput('2');
                break;
            case Num3:
                performInput('3');
                break;
            case Num4:
                performInput('4');
                break;
            case Num5:
                performInput('5');
                break;
            case Num6:
                performInput('6');
                break;
            case Num7:
                performInput('7');
                break;
            case Num8:
                performInput('8');
                break;
            case Num9:
                performInput('9');
                break;
            case Poin:
                performInput('.');
                break;
            case Bspc:
                performBackspace();
                break;
            case Plus:
                performMathAction(MathAction.Add);
                break;
            case Mins:
                performMathAction(MathAction.Subtract);
                break;
            case Mult:
                performMathAction(MathAction.Multiple);
                break;
            case Divd:
                performMathAction(MathAction.Divide);
                break;
        }
    }

    /**
     * Returning true consumes the long press, so the click that would otherwise follow does not
     * also send onBackspace.
     */
    private boolean handleButtonLong(Button button) {
        switch (button) {
            case Bspc:
                performBackspaceLong();
                return true;
            default:
                return false;
        }
    }

    private void performInput(char charInput) {
        if (listener != null) {
            listener.onInput(charInput);
        }
    }

    private void performBackspace() {
        if (listener != null) {
            listener.onBackspace();
        }
    }

    private void performBackspaceLong() {
        if (listener != null) {
            listener.onClear();
        }
    }

    private void performMathAction(MathAction mathAction) {
        if (listener != null) {
            listener.onMathAction(mathAction);
        }
    }

    /**
     * Replacing or clearing the listener takes effect on the next tap, since each perform method
     * reads it at click time.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
