/*
 * Holds a user's id, first name, last name, alias and status as plain public fields and passes
 * them between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * keep the same field order. The name getters build their text from the same fields through helper
 * utilities.
 */
package com.pellalix.budget.app.ui.activities.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pellalix.budget.app.utils.ParcelUtil;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.common.util.UserNameUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.util.StringUtils;

public class UserData implements Parcelable, User {

    /**
     * Required by the Parcelable contract; Android calls it to rebuild a UserData from a Parcel
     * through the private constructor, or to allocate an array of them.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
    public ID id;
    public String firstName;
    public String lastName;
    public String alias;
    public Integer status;

    public UserData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, first name, last name, status, alias.
     * Changing one side without the other shifts every later field.
     */
    private UserData(Parcel in) {
        id = ParcelUtil.readID(in);
        firstName = ParcelUtil.readString(in);
        lastName = ParcelUtil.readString(in);
        status = ParcelUtil.readIntBoxed(in);
        alias = ParcelUtil.readString(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeID(dest, id);
        ParcelUtil.writeString(dest, firstName);
        ParcelUtil.writeString(dest, lastName);
        ParcelUtil.writeIntBoxed(dest, status);
        ParcelUtil.writeString(dest, alias);
    }

    @Override
    public ID getId() {
        return id;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Integer getStatus() {
        return status;
    }

    @Override
    public boolean statusIs(int status) {
        // A null status never matches, and the null check comes first so unboxing cannot throw.
        return this.status != null && this.status.intValue() == status;
    }

    @Override
    public String getStatusName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getFullName() {
        return StringUtils.concatWithSpace(firstName, lastName);
    }

    @Override
    public String getDisplayableName() {
        return UserNameUtils.getDisplayableAliasName(
                firstName, lastName, alias
        );
    }

    @Override
    public String getDisplayableNameOrMe() {
        // Gives the same text as getDisplayableName, matching isMe, which always returns false
        // here.
        return getDisplayableName();
    }

    @Override
    public boolean isActive() {
        // Status code 3 marks an active user
        return status != null && status.intValue() == 3;
    }

    @Override
    public String getNameWithAlias() {
        // A null or empty alias falls back to the bare full name; otherwise alias "Bob" gives "Bob
        // (" + full name + ")".
        if (TextUtils.isEmpty(alias))
            return getFullName();

        return alias + " (" + getFullName() + ")";
    }

    @Override
    public boolean isMe() {
        return false;
    }
}
