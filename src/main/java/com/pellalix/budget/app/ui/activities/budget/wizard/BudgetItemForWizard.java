/*
 * Holds one budget item drafted in the wizard and makes it Parcelable so it can travel inside a
 * Bundle. Its ID and type ID are fixed at construction, while the name, parent and sort order are
 * assigned later by code in this package.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.core.id.ID;

public class BudgetItemForWizard implements Parcelable {

    //
    // Data
    //

    final ID id;

    final int typeId;

    String name;

    ID parentId;

    int sortOrder;

    //
    // Init
    //

    BudgetItemForWizard(ID id, int typeId) {
        this.id = id;
        this.typeId = typeId;
    }

    //
    // Parcelable
    //

    private BudgetItemForWizard(Parcel readParcel) {
        // Fields are read in exactly the order writeToParcel writes them; any change in one method
        // must be matched in the other.
        this.id = ID.fromString(readParcel.readString());
        this.typeId = readParcel.readInt();
        this.name = readParcel.readString();
        String pid = readParcel.readString();
        // A null string stands for a top-level item with no parent.
        this.parentId = pid == null ? null : ID.fromString(pid);
        this.sortOrder = readParcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel writeParcel, int i) {

        String pid = this.parentId == null ? null : this.parentId.toString();

        // The ID must be non-null here because its string form is written unconditionally.
        writeParcel.writeString(this.id.toString());
        writeParcel.writeInt(this.typeId);
        writeParcel.writeString(this.name);
        writeParcel.writeString(pid);
        writeParcel.writeInt(this.sortOrder);
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel needs special handling such as file descriptors.
        return 0;
    }

    public static final Creator<BudgetItemForWizard> CREATOR = new Creator<BudgetItemForWizard>() {

        @Override
        public BudgetItemForWizard createFromParcel(Parcel parcel) {
            return new BudgetItemForWizard(parcel);
        }

        @Override
        public BudgetItemForWizard[] newArray(int size) {
            return new BudgetItemForWizard[size];
        }
    };

}
