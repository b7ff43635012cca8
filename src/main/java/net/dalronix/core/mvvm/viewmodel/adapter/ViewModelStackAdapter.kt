package net.dalronix.core.mvvm.viewmodel.adapter

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Shows the top model of a [net.dalronix.core.mvvm.viewmodel.navigation.StackNavigator]. It is
 * told of each change of the top model while the navigator's owner is bound; the new model is bound
 * at that moment.
 */
abstract class ViewModelStackAdapter {

    abstract fun onInvalidate(oldModel: ViewModel?, newModel: ViewModel?, transitionInfo: Any?)

}
