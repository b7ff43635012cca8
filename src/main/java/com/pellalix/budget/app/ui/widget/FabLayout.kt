/*
 * A horizontal, centered layout that inflates a floating action button next to a tappable
 * suggestion balloon. It tracks whether the balloon is shown. showSuggestion fades the balloon in
 * with the given text. hideSuggestion, run by a balloon tap, and useSuggestion, run by a button
 * tap, fade it out. Each of these acts only when the shown state actually changes, then tells the
 * SuggestionListener. A button tap first uses up any visible suggestion and then passes the click
 * on to the outer listener.
 */
package com.pellalix.budget.app.ui.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.utils.AnimationUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabLayout : LinearLayout {
    private val button: FloatingActionButton
    private val balloon: View
    private val suggestionText: TextView

    internal var listener: OnClickListener? = null

    /**
     * Guards all three transitions, so repeated calls neither restart a fade nor send duplicate
     * callbacks.
     */
    private var isShowing: Boolean = false
    private var suggestionListener: SuggestionListener? = null

    /**
     * All four constructors repeat the same setup, so any change to inflation or click wiring must
     * be made in each of them.
     */
    constructor(context: Context?) : super(context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // Inflating with attachToRoot set to true adds the layout's children under this
        // LinearLayout, which is why the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_fab_layout, this, true)

        button = findViewById(R.id.Widget_FabLayout_Button)
        balloon = findViewById(R.id.Widget_FabLayout_Balloon)
        suggestionText = findViewById(R.id.Widget_FabLayout_BalloonText)

        // The balloon starts invisible at runtime but stays visible in the layout editor preview.
        if (!isInEditMode) {
            balloon.visibility = View.INVISIBLE
        }

        // useSuggestion runs before the outer listener, so onUseSuggestion has already fired by
        // the time onClick receives this layout rather than the button.
        button.setOnClickListener {
            useSuggestion()
            listener?.onClick(this)
        }
        // Tapping the balloon dismisses it without using it, so the listener gets onHideSuggestion
        // instead of onUseSuggestion.
        balloon.setOnClickListener { hideSuggestion() }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        LayoutInflater.from(getContext()).inflate(R.layout.widget_fab_layout, this, true)

        button = findViewById(R.id.Widget_FabLayout_Button)
        balloon = findViewById(R.id.Widget_FabLayout_Balloon)
        suggestionText = findViewById(R.id.Widget_FabLayout_BalloonText)

        if (!isInEditMode) {
            balloon.visibility = View.INVISIBLE
        }

        button.setOnClickListener {
            useSuggestion()
            listener?.onClick(this)
        }
        balloon.setOnClickListener { hideSuggestion() }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        LayoutInflater.from(getContext()).inflate(R.layout.widget_fab_layout, this, true)

        button = findViewById(R.id.Widget_FabLayout_Button)
        balloon = findViewById(R.id.Widget_FabLayout_Balloon)
        suggestionText = findViewById(R.id.Widget_FabLayout_BalloonText)

        if (!isInEditMode) {
            balloon.visibility = View.INVISIBLE
        }

        button.setOnClickListener {
            useSuggestion()
            listener?.onClick(this)
        }
        balloon.setOnClickListener { hideSuggestion() }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        LayoutInflater.from(getContext()).inflate(R.layout.widget_fab_layout, this, true)

        button = findViewById(R.id.Widget_FabLayout_Button)
        balloon = findViewById(R.id.Widget_FabLayout_Balloon)
        suggestionText = findViewById(R.id.Widget_FabLayout_BalloonText)

        if (!isInEditMode) {
            balloon.visibility = View.INVISIBLE
        }

        button.setOnClickListener {
            useSuggestion()
            listener?.onClick(this)
        }
        balloon.setOnClickListener { hideSuggestion() }
    }

    fun showSuggestion(text: String) {
        // While a balloon is shown, further calls are ignored and the text is not replaced. For
        // example, showSuggestion("A") then showSuggestion("B") still shows "A".
        if (!isShowing) {
            suggestionText.text = text
            AnimationUtils.fadeIn(balloon)
            isShowing = true
            suggestionListener?.onShowSuggestion(this)
        }
    }

    fun hideSuggestion() {
        if (isShowing) {
            AnimationUtils.fadeOut(balloon, false)
            isShowing = false
            suggestionListener?.onHideSuggestion(this)
        }
    }

    /**
     * Uses the same fade-out as hideSuggestion and differs only in the callback it sends. The
     * button's click handler calls it.
     */
    internal fun useSuggestion() {
        if (isShowing) {
            AnimationUtils.fadeOut(balloon, false)
            isShowing = false
            suggestionListener?.onUseSuggestion(this)
        }
    }

    /**
     * Replaces any earlier listener. Code in the same module can also set the internal field
     * directly.
     */
    fun setOnFabClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun setSuggestionListener(suggestionListener: SuggestionListener) {
        this.suggestionListener = suggestionListener
    }

    /**
     * Each callback is sent only when the shown state really changes, and after isShowing has been
     * updated.
     */
    interface SuggestionListener {
        fun onShowSuggestion(fabLayout: FabLayout)
        fun onHideSuggestion(fabLayout: FabLayout)
        fun onUseSuggestion(fabLayout: FabLayout)
    }
}
