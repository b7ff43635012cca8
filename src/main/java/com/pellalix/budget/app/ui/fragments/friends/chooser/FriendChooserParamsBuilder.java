/*
 * Offers only a factory method that returns a new builder with no instance state.
 */
package com.pellalix.budget.app.ui.fragments.friends.chooser;

public class FriendChooserParamsBuilder {

	private static final String KEY_EXCLUDE_IDS = "KEY_EXCLUDE_IDS";

	public static final FriendChooserParamsBuilder newBuilder() {
		return new FriendChooserParamsBuilder();
	}

}
