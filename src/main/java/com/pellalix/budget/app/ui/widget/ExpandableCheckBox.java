/*
 * Check box row with a title, two optional suggestion lines and a container of nested sub item
 * views, drawn as a tree with connector lines. setupView inflates the layout, hides both
 * suggestions and forwards check changes of the inner check box to the Listener. Taps on the title
 * or the general suggestion go to the check box. Adding the first sub item gives the title block a
 * line running down toward the children, and removeSubItems takes it away again. setMarker draws
 * this row's own branch line when it is itself a child; SubLineDrawable builds every line as a
 * filled path.
 */
package com.pellalix.budget.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.ViewUtils;

public class ExpandableCheckBox extends FrameLayout {
    public interface Listener {
        void onCheckedChanged(ExpandableCheckBox checkBox, boolean checked);
    }

    private CheckBox rootCheckBox;
    private TextView title;
    private View titleAndSuggestionsContainer;
    private ViewGroup subItems;
    private Listener listener;
    private TextView generalSuggestion;
    private TextView subSuggestion;
    /**
     * Color of all connector lines, read once from the primary text color.
     */
    private int linesColor;

    public ExpandableCheckBox(Context context) {
        super(context);
        setupView();
    }

    public ExpandableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public ExpandableCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    public ExpandableCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView();
    }


    private void setupView() {
        // Together with the isSaveEnabled override, this view does not save its own state.
        setSaveEnabled(false);

        linesColor = ContextUtils.getColor(getContext(), R.color.Text_Primary);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_expandable_check_box, this, true);
        rootCheckBox = (CheckBox)findViewById(R.id.Widget_ExpandableCheckBox_RootCheckBox);
        title = (TextView)findViewById(R.id.Widget_ExpandableCheckBox_Title);
        titleAndSuggestionsContainer = findViewById(R.id.Widget_ExpandableCheckBox_MainContent);
        subItems = (ViewGroup)findViewById(R.id.Widget_ExpandableCheckBox_SubItems);
        generalSuggestion = (TextView)findViewById(R.id.Widget_ExpandableCheckBox_GeneralSuggestion);
        generalSuggestion.setVisibility(GONE);
        subSuggestion = (TextView)findViewById(R.id.Widget_ExpandableCheckBox_SubSuggestion);
        subSuggestion.setVisibility(GONE);

        // Fires for user taps and for setChecked alike, but only when the checked state actually
        // changes.
        rootCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(listener != null) {
                    listener.onCheckedChanged(ExpandableCheckBox.this, isChecked);
                }
            }
        });

        // Starts with no line on the title block, since there are no sub items yet.
        markSuggestions(false);
    }

    /**
     * Setting checked here already notifies a listener set earlier if the state changes.
     */
    public void setTitle(String title, boolean checked) {
        this.title.setText(title);
        this.rootCheckBox.setChecked(checked);
        this.title.setOnClickListener(onTitleClickListener);
        this.generalSuggestion.setOnClickListener(onTitleClickListener);
    }

    /**
     * When last is true, the branch is an L shape ending at the horizontal leg; otherwise the
     * vertical line runs the full height on toward the next sibling. The left padding keeps
     * content clear of the line.
     */
    public void setMarker(boolean last) {
        //set sub-line drawable
        ViewUtils.setDrawableBackground(this, new SubLineDrawable(linesColor, getContext(), last, false));
        //wire margin to drawable
        int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        //set margin
        setPadding(marginLeft, 0, 0, 0);
    }

    /**
     * null hides the suggestion; any other text, even an empty string, shows it.
     */
    public void setGeneralSuggestion(String text) {
        if(text == null) {
            generalSuggestion.setVisibility(GONE);
        } else {
            generalSuggestion.setVisibility(VISIBLE);
            generalSuggestion.setText(text);
        }
    }

    public void setSubSuggestion(CharSequence text) {
        if(text == null) {
            subSuggestion.setVisibility(GONE);
        } else {
            subSuggestion.setVisibility(VISIBLE);
            subSuggestion.setText(text);
        }
    }

    public void setChecked(boolean checked) {
        rootCheckBox.setChecked(checked);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Also removes the title block line, so a later addSubItem draws it again.
     */
    public void removeSubItems() {
        subItems.removeAllViews();
        markSuggestions(false);
    }

    /**
     * Uses a flat drawable: a vertical line that starts 32 dp below the top of the title block,
     * with a 16 dp margin value and no horizontal leg.
     */
    private void markSuggestions(boolean hasSubItems) {
        if(hasSubItems) {
            SubLineDrawable topLevelDrawable = new SubLineDrawable(linesColor, getContext(), false, true);
            topLevelDrawable.setTopMarginDip(32);
            topLevelDrawable.setLeftMarginDip(16);
            ViewUtils.setDrawableBackground(titleAndSuggestionsContainer, topLevelDrawable);
        } else {
            ViewUtils.setDrawableBackground(titleAndSuggestionsContainer, null);
        }
    }

    public int getSubItemsCount() {
        return subItems.getChildCount();
    }

    /**
     * Only the first added view sets up the title block line; later ones reuse it.
     */
    public void addSubItem(View view) {
        if(subItems.getChildCount() == 0) {
            markSuggestions(true);
        }

        subItems.addView(view);
    }

    /**
     * Drawable for thin connector lines, filled as one closed path that is rebuilt on every bounds
     * change and drawn unchanged.
     */
    private static class SubLineDrawable extends Drawable {
        private final Context context;
        private final Paint paint = new Paint();
        /**
         * Margins in dp, turned into pixels in onBoundsChange; setters do not rebuild the path, so
         * new values take effect at the next bounds change.
         */
        private int topMarginDip = 0;
        private int leftMarginDip = 0;
        /**
         * isLast ends the vertical line at the leg; isFlat leaves out the horizontal leg.
         */
        private final boolean isLast;
        private final boolean isFlat;
        private Path path;

        SubLineDrawable(int color, Context context, boolean last, boolean flat) {
            paint.setColor(color);
            paint.setAntiAlias( true );
            paint.setStyle(Paint.Style.FILL);
            this.context = context;
            isLast = last;
            isFlat = flat;
            path = new Path();
        }

        public void setLeftMarginDip(int leftMarginDip) {
            this.leftMarginDip = leftMarginDip;
        }

        public void setTopMarginDip(int topMarginDip) {
            this.topMarginDip = topMarginDip;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            float marginLeft = getBounds().top + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMarginDip, context.getResources().getDisplayMetrics());
            float marginTop = getBounds().top + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMarginDip, context.getResources().getDisplayMetrics());

            // If the top offset lies below the bottom edge there is no room for a line, and draw
            // paints nothing.
            if(marginTop > getBounds().bottom) {
                path = null;
                return;
            }


            // The line is 1 dp wide and the leg sits 16 dp below the line's top. At density 2.0
            // that is a 2 px line with the leg centred 32 px below marginTop, reaching 32 px right
            // of the line's base x position.
            float boldWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            float legRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

            // x1 and x2 are the left and right edges of the vertical line, centred on x; y1 and y2
            // are the top and bottom edges of the leg.
            float x = getBounds().left+marginLeft + (boldWidth / 2);
            float x1 = x - (boldWidth / 2);
            float x2 = x + (boldWidth / 2);

            float x3 = getBounds().left+marginLeft + legRadius;
            float y3 = marginTop + legRadius;

            float y2 = y3 + (boldWidth / 2);
            float y1 = y3 - (boldWidth / 2);

            float maxY = getBounds().top + getBounds().height();

            path = new Path();
            // The outline starts at the top left of the vertical line and is closed at the end, so
            // each case below yields one filled shape.
            path.moveTo(x1, marginTop);

            // Last: the left edge stops at the bottom of the leg. Not last: it runs to the bottom
            // of the bounds, then back up the right edge to the leg.
            if(isLast) {
                path.lineTo(x1, y2);
                if (isFlat) {
                    path.lineTo(x2, y2);
                }
            }else {
                path.lineTo(x1, maxY);
                path.lineTo(x2, maxY);
                path.lineTo(x2, y2);
                if(isFlat) {
                    // Flat and not last: with no leg to draw, the right edge goes back down so the
                    // line fills the full height.
                    path.lineTo(x2, maxY);
                }
            }
            // Adds the horizontal leg out to x3 and back along its top edge to the vertical line.
            if(!isFlat) {
                path.lineTo(x3, y2);
                path.lineTo(x3, y1);
                path.lineTo(x2, y1);
            }

            path.lineTo(x2, marginTop);
            path.lineTo(x1, marginTop);

            path.close();
        }

        @Override
        public void draw(Canvas canvas) {
            if(path != null) {
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the thin lines are painted and the rest of the bounds stays
            // clear.
            return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    public boolean isSaveEnabled() {
        return false;
    }

    /**
     * performClick toggles the check box and fires its change listener, so a tap on the title acts
     * like a tap on the box.
     */
    private final OnClickListener onTitleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            rootCheckBox.performClick();
        }
    };
}
