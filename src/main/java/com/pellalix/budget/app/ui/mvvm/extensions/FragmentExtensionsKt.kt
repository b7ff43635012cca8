/*
 * Returns a fragment's arguments, first attaching an empty Bundle if none is set.
 */
package com.pellalix.budget.app.ui.mvvm.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment

fun Fragment.args(): Bundle {
    if (arguments == null) {
        arguments = Bundle()
    }
    return arguments!!
}
