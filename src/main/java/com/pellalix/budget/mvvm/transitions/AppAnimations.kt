/*
 * Two identity-compared marker objects that select custom slide transitions.
 */
package com.pellalix.budget.mvvm.transitions

object AppAnimations {

    val enterSlideUp = Any()

    val exitSlideDown = Any()

}
