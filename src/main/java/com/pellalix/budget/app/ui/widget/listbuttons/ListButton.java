/*
 * A list-row button: a FrameLayout that inflates widget_list_button, shows an icon and a label
 * from the ListButton styled attributes, and forwards clicks on the inflated row to a listener it
 * keeps itself. All four constructors call initView. setEnabled depends on the views that initView
 * creates. Enabling or disabling the button also recolours the label and fades the icon.
 */
package com.pellalix.budget.app.ui.widget.listbuttons;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.common.util.ContextUtils;

@SuppressWarnings("unused")
public class ListButton extends FrameLayout {

    private View root;
    private ImageView icon;
    private TextView text;
    /**
     * Kept here instead of being passed to super, so only the inflated row's click handler invokes
     * it.
     */
    private OnClickListener onClickListener;

    public ListButton(Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public ListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public ListButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // attachToRoot is false so that inflate returns the row view itself. The click handler can
        // then be set before addView attaches the row. With true, inflate would return this layout
        // instead.
        root = inflater.inflate(R.layout.widget_list_button, this, false);
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Reports the ListButton, not the inner row, as the clicked view, so callers
                    // see the widget they registered on.
                    onClickListener.onClick(ListButton.this);
                }
            }
        });
        addView(root);

        // These lookups search this layout's tree, so they only find the views after addView has
        // attached the row.
        icon = findViewById(R.id.Widget_ListButton_Image);
        text = findViewById(R.id.Widget_ListButton_Text);

        if (attrs != null) {
            // Attributes are read only when XML attributes were given; the Context-only
            // constructor keeps whatever the layout file defines.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ListButton, defStyleAttr, defStyleRes);
            try {
                // index 0: icon attribute
                if (a.hasValue(0)) {
                    int id = a.getResourceId(0, 0);
                    icon.setImageResource(id);
                }

                // index 1: text attribute
                if (a.hasValue(1)) {
                    String t = a.getString(1);
                    text.setText(t);
                }
            } finally {
                // The TypedArray must be recycled even if one of the setters above throws.
                a.recycle();
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Does not call super, so the outer frame never gets a listener. Passing null stops click
        // delivery.
        this.onClickListener = l;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded to the row because the row is the view that receives touches.
        root.setEnabled(enabled);

        if (enabled) {
            text.setTextColor(ContextUtils.getColor(getContext(), R.color.Text_Primary));
            icon.setAlpha(255);
        } else {
            int c = ContextUtils.getColor(getContext(), R.color.Text_Disabled);
            text.setTextColor(c);
            // An alpha of 73 out of 255 leaves the icon at roughly 29% opacity, alongside the
            // disabled text colour.
            icon.setAlpha(73);
        }
    }
}
