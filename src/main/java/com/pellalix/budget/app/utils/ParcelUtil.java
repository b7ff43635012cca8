/*
 * Writes and reads values in a Parcel, which holds no keys, so every read must mirror its write in
 * the same order. Nullable values are preceded by an int presence flag, IDs travel as nullable
 * strings, and integer sets travel as a size followed by an int array.
 */
package com.pellalix.budget.app.utils;

import android.os.Parcel;

import com.pellalix.budget.core.id.ID;

import java.util.HashSet;
import java.util.Set;

public class ParcelUtil {

    public static void writeBoolean(Parcel parcel, boolean flag) {
        parcel.writeInt(flag ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        // Any nonzero int counts as true, which matches the 1 and 0 that writeBoolean writes.
        return parcel.readInt() != 0;
    }

    public static boolean writeIsNotNull(Parcel parcel, Object object) {
        writeBoolean(parcel, object != null);
        return object != null;
    }

    public static boolean readIsNotNull(Parcel parcel) {
        return readBoolean(parcel);
    }

    public static void writeIntBoxed(Parcel parcel, Integer data) {
        // A null writes only the flag [0], while 5 writes [1, 5]; readIntBoxed reads the payload
        // only when the flag is set.
        if (writeIsNotNull(parcel, data)) {
            parcel.writeInt(data);
        }
    }

    public static Integer readIntBoxed(Parcel parcel) {
        return readIsNotNull(parcel) ? parcel.readInt() : null;
    }

    public static void writeBooleanBoxed(Parcel parcel, Boolean data) {
        if (writeIsNotNull(parcel, data)) {
            writeBoolean(parcel, data);
        }
    }

    public static Boolean readBooleanBoxed(Parcel parcel) {
        return readIsNotNull(parcel) ? readBoolean(parcel) : null;
    }

    public static void writeString(Parcel parcel, String data) {
        parcel.writeString(data);
    }

    public static String readString(Parcel parcel) {
        return parcel.readString();
    }

    public static void writeID(Parcel parcel, ID data) {
        parcel.writeString(data == null ? null : data.toString());
    }

    public static ID readID(Parcel parcel) {
        String str = parcel.readString();

        return str == null ? null : ID.fromString(str);
    }


    public static void writeIntegerSet(Parcel parcel, Set<Integer> data) {
        // This size tells readIntegerSet how large an array to allocate. writeIntArray records the
        // length again, and readIntArray expects it to match that array.
        parcel.writeInt(data.size());

        int[] arr = new int[data.size()];

        int i = 0;
        for (Integer integer : data) {
            // Because of unboxing, data must not be null and must not contain null.
            arr[i++] = integer;
        }

        parcel.writeIntArray(arr);
    }

    public static Set<Integer> readIntegerSet(Parcel parcel) {
        int size = parcel.readInt();

        int[] arr = new int[size];
        parcel.readIntArray(arr);

        Set<Integer> data = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            data.add(arr[i]);
        }

        return data;
    }

}
