/*
 * Holds four int constants for the fragment enter, exit, pop-enter and pop-exit transitions.
 */
package com.pellalix.budget.app.utils.constants;

public class AnimationConstants {
    public static final int FRAGMENT_ENTER = 2130771999;
    public static final int FRAGMENT_EXIT = 2130772000;
    public static final int FRAGMENT_POP_ENTER = 2130772001;
    public static final int FRAGMENT_POP_EXIT = 2130772002;
}
