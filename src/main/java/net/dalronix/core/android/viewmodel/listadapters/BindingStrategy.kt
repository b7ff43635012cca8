package net.dalronix.core.android.viewmodel.listadapters

/**
 * When a row of a [RecyclerViewAdapter] is unbound from its view model.
 */
enum class BindingStrategy {

    /**
     * While its view is detached from the window, and when the row is recycled.
     */
    UntilDetached,

    /**
     * Only when the row is reused for another view model or recycled; a row scrolled out of sight
     * stays bound.
     */
    UntilReused,

}
