/*
 * Colors the custom tab views of a TabLayout: the selected tab gets the primary dark color and the
 * others the secondary text color. Tabs are refreshed on construction and on each ViewPager page
 * selection, which also reports that tab's analytics name. A per-index cache of the last applied
 * selection state lets fillTabs skip unchanged tabs.
 */
package com.pellalix.budget.app.ui.widget.tabfragments

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.viewpager.widget.ViewPager
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsHolder
import com.pellalix.budget.common.base.Log
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList

class TabAdapter(private val tabLayout: TabLayout, private val analyticsHolder: AnalyticsHolder, private val adapter: FragmentsPagerAdapter) : ViewPager.OnPageChangeListener {
    /**
     * A null entry means the tab was never colored, so the comparison in fillTabs fails and the
     * first pass colors every tab.
     */
    private val isSelectedList: MutableList<Boolean?> = ArrayList()

    init {
        fillTabs()
    }

    override fun onPageSelected(position: Int) {
        analyticsHolder.analyticsAgent.viewClicked(adapter.getAnalyticTabName(position))
        fillTabs()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}

    private fun fillTabs() {
        while (isSelectedList.size < tabLayout.tabCount) {
            isSelectedList.add(null)
        }

        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            try {
                val tab = tabLayout.getTabAt(i)
                // Each tab needs a custom view with an ImageView at index 0 and a TextView at
                // index 1. A missing tab or a view of another type throws, and the exception is
                // logged and the tab skipped.
                val pair = tab!!.customView as ViewGroup
                val isSelected = i == tabLayout.selectedTabPosition

                // Skip the tab if its selection state is unchanged
                if (isSelectedList[i] == isSelected) {
                    continue
                }
                isSelectedList[i] = isSelected

                // Modify what is changed
                val icon = pair.getChildAt(0) as ImageView
                val text = pair.getChildAt(1) as TextView
                val colorId = if (isSelected) R.color.App_PrimaryDark else R.color.Text_Secondary
                val color = ContextCompat.getColor(pair.context, colorId)
                ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color))
                text.setTextColor(color)
            } catch (e: Exception) {
                Log.getInstance().warning(e)
            }
        }
    }
}
