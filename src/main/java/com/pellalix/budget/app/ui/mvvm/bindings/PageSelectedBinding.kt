/*
 * Keeps a ViewPager's current page in step with the view model both ways: values from source move
 * the pager, and page selections by the user are pushed into target.
 */
package com.pellalix.budget.app.ui.mvvm.bindings

import androidx.viewpager.widget.ViewPager

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

class PageSelectedBinding(
    private val viewPager: ViewPager,
    private val source: Entity<Int>,
    private val target: UpdateEntity<Int>
) : Binding(), ViewPager.OnPageChangeListener {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        viewPager.addOnPageChangeListener(this)
        source.subscribe {
            // The check skips setting the page the pager already shows, for example when target's
            // update comes back through source after a swipe.
            if (viewPager.currentItem != it) {
                viewPager.currentItem = it
            }
        }
        // Removes the listener on unbind, so a released binding stops writing into target.
        onUnbind {
            viewPager.removeOnPageChangeListener(this)
        }
    }

    /**
     * Scroll events are not used; only the selected page is passed on.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        target.update(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
