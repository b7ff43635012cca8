/*
 * Copies fields marked with SavedValue out of an object into a Bundle and back again by
 * reflection, so their values survive until load is called with the same Bundle. Save and load
 * compute the same key for each field, so each value returns to the field it came from. Both
 * methods return at once for a null object or Bundle and rethrow any reflection failure as a
 * RuntimeException.
 */
package com.pellalix.budget.app.utils.ui;

import android.os.Bundle;
import android.os.Parcelable;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class SavedValues {

    /**
     * The declaring class is part of the key, so fields of the same name declared in different
     * classes stay apart: a field amount declared in com.x.Foo gets the key "com.x.Foo.amount".
     */
    private static String getName(Field field) {
        return field.getDeclaringClass().getCanonicalName() + "." + field.getName();
    }

    public static void save(Object obj, Bundle bundle) {

        if (obj == null || bundle == null) {
            return;
        }

        try {

            final List<Field> fields = Util.getAllFields(obj.getClass(), SavedValue.class);

            for (Field field : fields) {
                final Class<?> valClass = field.getType();
                final String key = getName(field);

                // The type checks are separate ifs rather than an else chain; int and boolean
                // fields come back boxed from field.get before reaching the Integer and Boolean
                // puts.
                if (ID.class.equals(valClass)) {
                    BundleUtil.put(bundle, key, (ID) field.get(obj));
                }
                if (String.class.equals(valClass)) {
                    BundleUtil.put(bundle, key, (String) field.get(obj));
                }
                if (DateTime.class.equals(valClass)) {
                    BundleUtil.put(bundle, key, (DateTime) field.get(obj));
                }
                if (Integer.class.equals(valClass) || int.class.equals(valClass)) {
                    BundleUtil.put(bundle, key, (Integer) field.get(obj));
                }
                if (Boolean.class.equals(valClass) || boolean.class.equals(valClass)) {
                    BundleUtil.put(bundle, key, (Boolean) field.get(obj));
                }
                if (BigDecimal.class.equals(valClass)) {
                    BundleUtil.put(bundle, key, (BigDecimal) field.get(obj));
                }
                if (LocalDate.class.equals(valClass)) {
                    BundleUtil.put(bundle, key, (LocalDate) field.get(obj));
                }

                // isAssignableFrom matches any class that implements Parcelable, not only the
                // interface itself.
                if (Parcelable.class.isAssignableFrom(valClass)) {
                    BundleUtil.put(bundle, key, (Parcelable) field.get(obj));
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public static void load(Object obj, Bundle bundle) {
        if (obj == null || bundle == null) {
            return;
        }

        try {

            final List<Field> fields = Util.getAllFields(obj.getClass(), SavedValue.class);

            for (Field field : fields) {
                final Class<?> valClass = field.getType();
                final String key = getName(field);

                // Stays null for a field type that none of the branches below handle, and that
                // null is still assigned to the field.
                Object val = null;
                if (ID.class.equals(valClass)) {
                    val = BundleUtil.getId(bundle, key);
                }
                if (String.class.equals(valClass)) {
                    val = BundleUtil.getString(bundle, key);
                }
                if (DateTime.class.equals(valClass)) {
                    val = BundleUtil.getDateTime(bundle, key);
                }
                if (Integer.class.equals(valClass) || int.class.equals(valClass)) {
                    val = BundleUtil.getInteger(bundle, key);
                }
                if (Boolean.class.equals(valClass) || boolean.class.equals(valClass)) {
                    // A missing boolean key loads as false.
                    val = BundleUtil.getBoolean(bundle, key, false);
                }
                if (BigDecimal.class.equals(valClass)) {
                    val = BundleUtil.getDecimal(bundle, key);
                }
                if (LocalDate.class.equals(valClass)) {
                    val = BundleUtil.getLocalDate(bundle, key);
                }

                if (Parcelable.class.isAssignableFrom(valClass)) {
                    val = BundleUtil.getParcelable(bundle, key);
                }

                field.set(obj, val);

            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
