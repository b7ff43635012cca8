/*
 * Builds a popup menu of text items. addItem resolves each label at once and stores it with its
 * listener. build inflates a table, adds one row view per item in insertion order and wraps the
 * table in a PopupWindow. Clicking a row runs the item's listener and then dismisses the popup.
 */
package com.pellalix.budget.app.ui.utils.popup

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TableLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.pellalix.budget.R

class PopupSelector(private val context: Context) {

    private class Item(val name: String, val listener: () -> Unit)

    private val items = mutableListOf<Item>()

    fun addItem(@StringRes nameResId: Int, listener: () -> Unit) {
        val name = context.getString(nameResId)
        items.add(Item(name, listener))
    }

    @SuppressLint("InflateParams")
    fun build(): PopupWindow {
        val inflater = LayoutInflater.from(context)
        // Inflated with a null root because the popup window hosts it, so the window sizes itself
        // to wrap this content.
        val contentView = inflater.inflate(R.layout.popup_selector, null) as TableLayout
        val popupWindow = PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT)

        for (item in items) {
            // attachToRoot is false so the table's layout params apply, while the view is added
            // explicitly below.
            val menuItemView = inflater.inflate(
                R.layout.popup_selector_item,
                contentView, false
            ) as TextView

            menuItemView.text = item.name
            menuItemView.setOnClickListener {
                item.listener.invoke()
                popupWindow.dismiss()
            }
            contentView.addView(menuItemView)
        }

        popupWindow.setBackgroundDrawable(
            ContextCompat.getDrawable(context, R.drawable.popup_selector_background)
        )
        // 8dp converted to pixels for the current display density.
        popupWindow.elevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8F, context.resources.displayMetrics
        )
        // Touches outside the popup dismiss it.
        popupWindow.isOutsideTouchable = true
        return popupWindow
    }

}
