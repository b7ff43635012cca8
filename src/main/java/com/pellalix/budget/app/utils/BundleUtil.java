/*
 * Converts app values such as IDs, decimals, dates, enums and lists into types a Bundle or Intent
 * can hold, and converts them back. Most values travel as strings (IDs via toString, decimals via
 * toPlainString, enums via name), and DateTime travels as epoch millis. Nulls are handled in two
 * ways: some setters store an explicit null under the key, while others leave the key out. The
 * matching getter then uses containsKey or hasExtra to report the absence as null or a default.
 * Each getter expects the form written by its paired setter.
 */
package com.pellalix.budget.app.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.ControllerUtils;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class BundleUtil {
    public static void put(Bundle bundle, String key, ID id) {
        // A null id stores a null string, and getId reads that back as null, as it does for an
        // absent key.
        bundle.putString(key, id == null ? null : id.toString());
    }

    public static ID getId(Bundle bundle, String key) {
        String idStr = bundle.getString(key, null);

        return idStr != null ? ID.fromString(idStr) : null;
    }


    public static void put(Bundle bundle, String key, Parcelable value) {
        bundle.putParcelable(key, value);
    }

    public static void put(Intent intent, String key, Parcelable value) {
        intent.putExtra(key, value);
    }

    /**
     * T is inferred from the call site and is not checked here, so a stored value of another type
     * fails with ClassCastException where the result is assigned.
     */
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        return bundle.getParcelable(key);
    }

    public static <T extends Parcelable> T getParcelable(Intent intent, String key) {
        return intent.getParcelableExtra(key);
    }

    // ====== == id collections serialization ======

    public static void putIdList(Bundle bundle, String key, List<ID> value) {
        if (value == null) {
            // A null list is stored as an explicit null under the key, and getIdList returns it as
            // null.
            bundle.putStringArrayList(key, (ArrayList<String>) null);

            return;
        }

        final ArrayList<String> idList = new ArrayList<String>(value.size());
        for (final ID id : value) {
            // Null elements stay null strings, so size and positions survive the round trip: [a,
            // null, b] becomes ["a", null, "b"], and getIdList rebuilds [a, null, b].
            idList.add(id == null ? null : id.toString());
        }

        bundle.putStringArrayList(key, idList);
    }

    public static void putIdList(Intent intent, String key, List<ID> value) {
        if (value == null) {
            intent.putStringArrayListExtra(key, (ArrayList<String>) null);

            return;
        }

        final ArrayList<String> idList = new ArrayList<String>(value.size());
        for (final ID id : value) {
            idList.add(id == null ? null : id.toString());
        }

        intent.putStringArrayListExtra(key, idList);
    }

    public static List<ID> getIdList(Bundle bundle, String key) {
        final ArrayList<String> idList = bundle.getStringArrayList(key);
        if (idList == null) {
            return null;
        }

        final ArrayList<ID> result = new ArrayList<ID>(idList.size());
        for (String item : idList) {
            result.add(item == null ? null : ID.fromString(item));
        }

        return result;
    }

    public static List<ID> getIdList(Intent intent, String key) {
        final ArrayList<String> idList = intent.getStringArrayListExtra(key);
        if (idList == null) {
            return null;
        }

        final ArrayList<ID> result = new ArrayList<ID>(idList.size());
        for (String item : idList) {
            result.add(item == null ? null : ID.fromString(item));
        }

        return result;
    }


    // ====== == integer collections serialization ======

    public static void putIntegerList(Bundle bundle, String key, List<Integer> value) {
        if (value == null) {
            bundle.putIntegerArrayList(key, (ArrayList<Integer>) null);
        } else {
            // The value is copied into a new ArrayList, because the Bundle method takes only
            // ArrayList; later changes to the caller's list do not reach the copy.
            bundle.putIntegerArrayList(key, new ArrayList<Integer>(value));
        }
    }

    public static List<Integer> getIntegerList(Bundle bundle, String key) {
        return bundle.getIntegerArrayList(key);
    }




    public static void put(Intent bundle, String key, ID id) {
        // A null id leaves the key absent, as do null Integer, Boolean and String values in the
        // Intent setters below; the getters then report the key as missing.
        if (id != null) {
            bundle.putExtra(key, id.toString());
        }
    }

    public static void put(Intent intent, String key, Integer value) {
        if (value != null) {
            // The Integer is unboxed into an int extra, which getInteger(Intent) reads through the
            // extras Bundle.
            intent.putExtra(key, value);
        }
    }

    public static void put(Intent bundle, String key, Boolean value) {
        if (value != null) {
            bundle.putExtra(key, value);
        }
    }

    public static void put(Intent bundle, String key, String value) {
        if (value != null) {
            bundle.putExtra(key, value);
        }
    }

    public static ID getId(Intent intent, String key) {
        String idStr = intent.getStringExtra(key);

        return idStr == null ? null : ID.fromString(idStr);
    }

    public static String getString(Intent intent, String key) {
        return intent.getStringExtra(key);
    }

    public static void put(Bundle bundle, String key, String value) {
        bundle.putString(key, value);
    }

    public static String getString(Bundle bundle, String key) {
        return bundle.getString(key, null);
    }

    public static void put(Bundle bundle, String key, Integer value) {
        // Skipping null keeps the key absent, so getInteger returns null or its default: put 5
        // then get gives 5, and put null then get gives the default.
        if (value != null) {
            bundle.putInt(key, value);
        }
    }

    public static void put(Intent intent, String key, BigDecimal value) {
        // toPlainString avoids exponent notation: new BigDecimal("1E+3") is stored as "1000" and
        // read back with the same value but scale 0.
        intent.putExtra(key, value == null ? null : value.toPlainString());
    }

    public static void put(Bundle bundle, String key, Boolean value) {
        if (value != null) {
            bundle.putBoolean(key, value);
        }
    }

    public static Integer getInteger(Bundle bundle, String key) {
        return getInteger(bundle, key, null);
    }

    public static Integer getInteger(Bundle bundle, String key, Integer defaultValue) {
        // containsKey tells an absent key apart from a stored 0, which getInt alone cannot do.
        if (bundle.containsKey(key)) {
            return bundle.getInt(key);
        } else {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle.containsKey(key)) {
            return bundle.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
        if (intent.hasExtra(key)) {
            return intent.getBooleanExtra(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static Integer getInteger(Intent intent, String key) {
        // An Intent with no extras has a null extras Bundle, so this returns null instead of
        // dereferencing it.
        if (intent.getExtras() == null) {
            return null;
        } else {
            return getInteger(intent.getExtras(), key);
        }
    }

    public static void put(Bundle bundle, String key, BigDecimal value) {
        bundle.putString(key, value == null ? null : value.toPlainString());
    }

    public static BigDecimal getDecimal(Bundle bundle, String key) {
        String valueStr = bundle.getString(key, null);

        return valueStr != null ? new BigDecimal(valueStr) : null;
    }

    public static BigDecimal getDecimal(Intent intent, String key) {
        String valueStr = intent.getStringExtra(key);

        return valueStr != null ? new BigDecimal(valueStr) : null;
    }

    // ====== == dates ========

    public static void put(Bundle bundle, String key, LocalDate value) {
        // LocalDate.toString gives the ISO form that LocalDate.parse in getLocalDate reads back.
        bundle.putString(key, value == null ? null : value.toString());
    }

    public static void put(Bundle bundle, String key, DateTime value) {
        if (value != null) {
            // Only the instant in millis is stored. The zone and chronology are dropped, and
            // getDateTime rebuilds the value in the default zone.
            bundle.putLong(key, value.getMillis());
        }
    }

    public static void put(Intent intent, String key, DateTime value) {
        if (value != null) {
            intent.putExtra(key, value.getMillis());
        }
    }

    public static LocalDate getLocalDate(Bundle bundle, String key) {
        String valueStr = bundle.getString(key, null);

        return valueStr != null ? LocalDate.parse(valueStr) : null;
    }

    public static DateTime getDateTime(Bundle bundle, String key) {
        if (bundle.containsKey(key)) {
            final long value = bundle.getLong(key);

            return new DateTime(value);
        } else {
            return null;
        }
    }

    public static DateTime getDateTime(Intent intent, String key) {
        if (intent.hasExtra(key)) {
            // hasExtra is checked first, so the 0 default never stands in for a missing value.
            final long value = intent.getLongExtra(key, 0);

            return new DateTime(value);
        } else {
            return null;
        }
    }

    // ====== == enums =======

    public static <T extends Enum<T>> T getEnum(final Bundle bundle, final String key, final Class<T> enumClass) {
        final String valueStr = bundle.getString(key, null);

        // Enum.valueOf throws IllegalArgumentException when the stored name matches no constant of
        // enumClass.
        return valueStr == null ? null : Enum.valueOf(enumClass, valueStr);
    }

    public static void putEnum(final Bundle bundle, final String key, final Enum value) {
        // Because the name is stored rather than the ordinal, stored values stay valid if
        // constants are reordered, but not if one is renamed.
        bundle.putString(key, value == null ? null : value.name());
    }


    public static void putController(Bundle bundle, Class<? extends ComponentController> controllerClass) {
        ControllerUtils.putToBundle(bundle, controllerClass);
    }

    public static void putController(Intent intent, Class<? extends ComponentController> controllerClass) {
        ControllerUtils.putToIntent(intent, controllerClass);
    }
}
