/*
 * Feeds a NavigatorSource into a RecyclerView. getItemViewType gives each view model class an
 * index and remembers a sample model, which onCreateViewHolder uses to pick the AndroidView. The
 * bind, attach, detach and recycle callbacks call bind and unbind. These keep owners mapping each
 * bound model to one row and move the model between CREATED, BOUND and FOCUSED. Every
 * onBindViewHolder restyles the row from its neighbours, even when no rebind is needed.
 */
package net.dalronix.core.android.viewmodel.listadapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.AndroidViewFactory
import net.dalronix.core.android.viewmodel.style.list.BasicListItemStyleAdapter
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Shows the models of a list navigator in a RecyclerView, one view type per view model class. A
 * row's model is bound while the row shows it (see [BindingStrategy]); while bound it follows the
 * navigator owner's stages.
 */
class RecyclerViewAdapter internal constructor(
    private val source: NavigatorSource,
    private val viewFactory: AndroidViewFactory,
    private val styleAdapter: BasicListItemStyleAdapter?,
    private val bindingStrategy: BindingStrategy,
) : RecyclerView.Adapter<RecyclerViewAdapter.RowHolder>() {

    /**
     * An index in this list is the view type; a class is added the first time a position holding
     * it is asked for and is never removed.
     */
    private val viewTypes = ArrayList<Class<*>>()
    private val samples = HashMap<Int, ViewModel>()
    /**
     * Each bound model mapped to the single row holding its binding.
     */
    private val owners = HashMap<ViewModel, RowHolder>()

    fun getItemAt(position: Int): ViewModel = source.modelAt(position)

    override fun getItemCount(): Int = source.size

    override fun getItemViewType(position: Int): Int {
        val model = source.modelAt(position)
        var index = viewTypes.indexOf(model.javaClass)
        if (index < 0) {
            viewTypes.add(model.javaClass)
            index = viewTypes.lastIndex
        }
        // The latest model of each type is kept so onCreateViewHolder has a model of that type to
        // get an AndroidView for.
        samples[index] = model
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val androidView = viewFactory.getAndroidView(samples.getValue(viewType))
        return RowHolder(androidView.onCreateView(parent), androidView)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val model = source.modelAt(position)
        // Rebinds only when the row shows another model or was unbound, as after a detach under
        // UntilDetached; otherwise the row is just restyled.
        if (holder.model !== model || !holder.isBound) {
            unbind(holder)
            holder.model = model
            bind(holder)
        }
        styleAdapter?.applyViewStyle(
            holder.itemView,
            if (position > 0) source.modelAt(position - 1) else null,
            model,
            if (position + 1 < source.size) source.modelAt(position + 1) else null,
        )
    }

    override fun onViewRecycled(holder: RowHolder) {
        unbind(holder)
        holder.model = null
    }

    override fun onViewAttachedToWindow(holder: RowHolder) {
        // Rebinds a row that was unbound while detached but still keeps its model.
        if (!holder.isBound && holder.model != null) {
            bind(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RowHolder) {
        // Under UntilReused a detached row stays bound until it gets another model or is recycled.
        if (bindingStrategy == BindingStrategy.UntilDetached) {
            unbind(holder)
        }
    }

    /**
     * Unbinds every row; the adapter shows nothing bound afterwards.
     */
    internal fun release() {
        // The values are copied because unbind removes entries from owners during the loop.
        owners.values.toList().forEach { unbind(it) }
    }

    private fun bind(holder: RowHolder) {
        val model = holder.model ?: return
        // A model is bound to one row at a time.
        owners[model]?.let { if (it !== holder) unbind(it) }
        owners[model] = holder
        holder.isBound = true
        // The model goes to BOUND before bindView and then straight to FOCUSED, so a bound row's
        // model ends up focused.
        source.setShown(model, ViewModel.BOUND)
        holder.androidView.bindView(holder.itemView, model)
        source.setShown(model, ViewModel.FOCUSED)
    }

    private fun unbind(holder: RowHolder) {
        if (!holder.isBound) {
            return
        }
        holder.isBound = false
        val model = holder.model ?: return
        // Only the owning row drops the model to CREATED; a row whose model another row took over
        // unbinds without changing the model's stage.
        if (owners[model] === holder) {
            owners.remove(model)
            source.setShown(model, ViewModel.CREATED)
        }
    }

    class RowHolder internal constructor(
        view: View,
        internal val androidView: AndroidView<ViewModel>,
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Kept after unbind so a re-attach can bind the same model again; cleared only when the
         * row is recycled.
         */
        internal var model: ViewModel? = null
        internal var isBound = false
    }

}
