package net.dalronix.core.mvvm.viewmodel.adapter

/**
 * Standard transitions between the models of a stack: Forward for a push, Back for a pop and Fade
 * for an overlay. Any other object can be passed as a transition; only an animator that knows it
 * gives it a meaning.
 */
enum class BasicTransition {
    Forward,
    Back,
    Fade,
}
