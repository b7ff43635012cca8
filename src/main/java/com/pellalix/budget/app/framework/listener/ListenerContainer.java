/*
 * Wraps a Bundle so it can travel as a Parcelable: writeToParcel writes the bundle and CREATOR
 * rebuilds the object by reading that bundle back.
 */
package com.pellalix.budget.app.framework.listener;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ListenerContainer implements Parcelable {

    private final Bundle data;

    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_FRAGMENT_TAG = "KEY_FRAGMENT_TAG";

    private static final int TYPE_ACTIVITY = 1;
    private static final int TYPE_FRAGMENT_BY_TAG = 2;

    /**
     * Only CREATOR calls this private constructor, so every instance comes from a parcel and holds
     * exactly the bundle that writeToParcel wrote.
     */
    private ListenerContainer(Parcel in) {
        this.data = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
    }

    public static final Creator<ListenerContainer> CREATOR = new Creator<ListenerContainer>() {

        @Override
        public ListenerContainer createFromParcel(Parcel source) {
            return new ListenerContainer(source);
        }

        @Override
        public ListenerContainer[] newArray(int size) {
            return new ListenerContainer[size];
        }
    };
}
