package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Hold status of Stack navigation
 */
data class StackNavigatorStatus(
    /**
     * True if there are pending navigations to process
     */
    val isInProgress: Boolean,

    /**
     * ActualModel is model of [ViewModel] that currently on the top of stack and will become visible
     * as soon as all transitions are done. [actualModel] might be null.
     */
    val actualModel: ViewModel?,

    /**
     * VisibleModel is model of [ViewModel] that currently visible for user. This will be
     * updated as soon as transition to actual model is complete. In some cases [visibleModel]
     * might be null.
     */
    val visibleModel: ViewModel?,

    /**
     * Stack size is count of actual models in stack
     */
    val size: Int,

    /**
     * Stack is ordered set of [ViewModel]
     */
    val stack: List<ViewModel>,
) {

    /**
     * Two statuses match only when every field matches and both stacks hold equal models in the
     * same order.
     */
    internal fun deepEquals(other: StackNavigatorStatus): Boolean {
        if (this.isInProgress != other.isInProgress) return false
        if (this.actualModel != other.actualModel) return false
        if (this.visibleModel != other.visibleModel) return false
        if (this.size != other.size) return false
        if (this.stack.size != other.stack.size) return false
        // contentEquals compares elements pairwise with equals, so the same models in another
        // order do not match.
        if (!this.stack.toTypedArray().contentEquals(other.stack.toTypedArray())) return false
        return true
    }

}
