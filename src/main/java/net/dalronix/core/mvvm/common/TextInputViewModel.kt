package net.dalronix.core.mvvm.common

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * The text of one input field, a child of [parent].
 */
class TextInputViewModel(parent: ViewModel, initial: String) : ViewModel(parent) {

    /**
     * The field as the binding writes it.
     */
    internal val textProperty: Property<String> = value(initial)

    fun text(): Entity<String> = textProperty

    fun getText(): String = textProperty.get()

    fun setText(value: String) {
        textProperty.set(value)
    }

}

fun ViewModel.textInput(initial: String = ""): TextInputViewModel {
    return TextInputViewModel(this, initial)
}
