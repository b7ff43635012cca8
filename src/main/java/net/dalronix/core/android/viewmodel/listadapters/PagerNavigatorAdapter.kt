/*
 * Presents a list navigator source as ViewPager pages. instantiateItem builds and binds a page and
 * marks its model BOUND. setPrimaryItem raises the current page's model to FOCUSED and returns the
 * previous one to BOUND. destroyItem drops a model to CREATED once no page holds it. refresh must
 * swap the source snapshot before the pager rereads positions, and release drops every remaining
 * page's model to CREATED.
 */
package net.dalronix.core.android.viewmodel.listadapters

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import net.dalronix.core.android.viewmodel.AndroidViewFactory
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Shows the visible models of a list navigator as pages. A page's model is bound while the page
 * exists; only the current page follows the owner's stages to visible and focused.
 */
internal class PagerNavigatorAdapter(
    private val source: ListNavigatorSource,
    private val viewFactory: AndroidViewFactory,
    private val titleFactory: TitleFactory?,
    private val context: Context,
) : PagerAdapter() {

    /**
     * Every instantiated page; the same model may appear in more than one.
     */
    private val pages = ArrayList<Page>()
    private var primary: Page? = null

    override fun getCount(): Int = source.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val model = source.modelAt(position)
        val androidView = viewFactory.getAndroidView(model)
        val view = androidView.onCreateView(container)
        container.addView(view)
        val page = Page(model, view)
        pages.add(page)
        // The model reaches BOUND before bindView runs.
        source.setShown(model, ViewModel.BOUND)
        androidView.bindView(view, model)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val page = obj as Page
        container.removeView(page.view)
        pages.remove(page)
        if (primary === page) {
            primary = null
        }
        // Only the last page of a model drops it to CREATED, so a model still shown elsewhere
        // stays bound.
        if (pages.none { it.model === page.model }) {
            source.setShown(page.model, ViewModel.CREATED)
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val page = obj as Page
        if (primary === page) {
            return
        }
        // The old primary returns to BOUND unless it holds the same model as the new page,
        // avoiding a drop and re-raise for that model.
        primary?.let { if (it.model !== page.model) source.setShown(it.model, ViewModel.BOUND) }
        primary = page
        source.setShown(page.model, ViewModel.FOCUSED)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = (obj as Page).view === view

    override fun getItemPosition(obj: Any): Int {
        val page = obj as Page
        // Finds the model by identity in the current snapshot. A model moved from index 2 to 0
        // yields 0, and one no longer visible yields POSITION_NONE so the pager destroys that
        // page.
        val position = (0 until source.size).firstOrNull { source.modelAt(it) === page.model }
        return position ?: POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val factory = titleFactory ?: return null
        return factory.getItemTitle(context, source.modelAt(position), position)
    }

    fun refresh() {
        // The snapshot is replaced first, because notifyDataSetChanged makes the pager call
        // getCount and getItemPosition against it.
        source.refresh()
        notifyDataSetChanged()
    }

    fun release() {
        // Pages stay in the list; only their models drop to CREATED.
        pages.toList().forEach { source.setShown(it.model, ViewModel.CREATED) }
        primary = null
    }

    private class Page(val model: ViewModel, val view: View)

}
