/*
 * Static helpers behind JSONModel and JSONList that convert between Java values and org.json
 * values. serialize dispatches on the value: null becomes JSONObject.NULL, models become objects,
 * iterables become arrays and a fixed set of scalar types become JSON scalars, with SKIP returned
 * for anything else. deserializePrimitive does the reverse for scalars, given the target class. A
 * DateTime travels as a Timestamp(millis) string, while LocalDate, ID, DeviceId and BigDecimal
 * travel as their string forms.
 */
package com.pellalix.budget.core.json;

import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

final class JSONUtil
{
    /**
     * Sentinel meaning the value has no JSON form. Callers compare against it by identity and drop
     * the value.
     */
    static final Object SKIP = new Object();

    private static final String TIMESTAMP_START = "Timestamp(";
    private static final String TIMESTAMP_END = ")";

    /**
     * For example, a DateTime at epoch millisecond 1500 becomes "Timestamp(1500)".
     */
    static final String formatDate(DateTime dateTime)
    {
        return TIMESTAMP_START + dateTime.getMillis() + TIMESTAMP_END;
    }

    static final DateTime parseDate(String s) throws ParseException
    {
        // Text without the Timestamp( prefix and ) suffix is rejected with
        // IllegalArgumentException, not ParseException.
        if (!s.startsWith(TIMESTAMP_START) || !s.endsWith(TIMESTAMP_END))
        {
            throw new IllegalArgumentException("Illegal date format: [" + s + "]");
        }

        // Strips the 10-character prefix and the 1-character suffix, so "Timestamp(1500)" yields
        // 1500. A non-numeric middle throws NumberFormatException.
        long millis = Long.parseLong(s.substring(TIMESTAMP_START.length(), s.length() - TIMESTAMP_END.length()));
        return new DateTime(millis);
    }

    @SuppressWarnings("rawtypes")
    static final List<Field> getFields(Class<?> type)
    {
        List<Field> fields = new ArrayList<Field>();

        // Walks from the given class up to, but not including, Object, so subclass fields come
        // first. A field name declared at two levels appears twice, and because put overwrites,
        // the superclass value is the one that ends up in the JSON.
        for (Class c = type; c != null && !c.equals(Object.class); c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                if (Modifier.isStatic(field.getModifiers()))
                {
                    continue;
                }
                fields.add(field);
                // Accessibility is set here so that callers can read and write private fields
                // directly.
                field.setAccessible(true);
            }
        }

        return fields;
    }

    static final JSONObject toJsonObject(JSONModel jsonModel) throws Exception
    {
        List<Field> fields = getFields(jsonModel.getClass());
        JSONObject jo = new JSONObject();

        for (Field field : fields)
        {
            Object value = serialize(field.get(jsonModel));
            if (value != SKIP)
            {
                jo.put(field.getName(), value);
            }
        }

        return jo;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static final Object serialize(Object object) throws Exception
    {
        if (object == null)
        {
            return JSONObject.NULL;
        }

        if (object instanceof JSONModel)
        {
            return toJsonObject((JSONModel) object);
        }

        if (object instanceof Iterable)
        {
            return serializeIterable((Iterable<?>) object);
        }

        return serializePrimitive(object);
    }

    @SuppressWarnings("rawtypes")
    private static final Object serializePrimitive(Object object) throws Exception
    {
        if (object instanceof Integer)
        {
            return object;
        }

        if (object instanceof Long)
        {
            return object;
        }

        if (object instanceof Float)
        {
            // A float is widened to double before storing, and deserializePrimitive narrows it
            // back with floatValue.
            return (double) ((Float) object);
        }

        if (object instanceof Double)
        {
            return object;
        }

        if (object instanceof String)
        {
            return object;
        }

        if (object instanceof DateTime)
        {
            return formatDate((DateTime) object);
        }

        if (object instanceof LocalDate)
        {
            return ((LocalDate) object).toString();
        }

        if (object instanceof ID)
        {
            return ((ID) object).toString();
        }

        if (object instanceof DeviceId)
        {
            return object.toString();
        }

        if (object instanceof BigDecimal)
        {
            // BigDecimal is written as a string so no digits are lost to a double conversion; it
            // is read back with the String constructor.
            return object.toString();
        }

        if (object instanceof Boolean)
        {
            return object;
        }

        return SKIP;
    }

    @SuppressWarnings("rawtypes")
    static final Object deserializePrimitive(Class type, Object o) throws Exception
    {
        if (o == null)
        {
            return null;
        }

        if (JSONObject.NULL.equals(o))
        {
            return null;
        }

        if (type.equals(Integer.class) || type.equals(int.class))
        {
            // Any JSON number is accepted and narrowed, so 3.7 read into an int field becomes 3.
            return ((Number) o).intValue();
        }

        if (type.equals(Long.class) || type.equals(long.class))
        {
            return ((Number) o).longValue();
        }

        if (type.equals(Float.class) || type.equals(float.class))
        {
            return ((Number) o).floatValue();
        }

        if (type.equals(Double.class) || type.equals(double.class))
        {
            return ((Number) o).doubleValue();
        }

        // Strings and booleans are passed through unchanged, which relies on the JSON value
        // already having the right type.
        if (type.equals(String.class))
        {
            return o;
        }

        if (type.equals(DateTime.class))
        {
            return parseDate((String) o);
        }

        if (type.equals(LocalDate.class))
        {
            return LocalDate.parse((String) o, ISODateTimeFormat.date());
        }

        if (type.equals(ID.class))
        {
            return ID.fromString((String) o);
        }

        if (type.equals(DeviceId.class))
        {
            return DeviceId.fromString((String) o);
        }

        if (type.equals(BigDecimal.class))
        {
            return new BigDecimal((String) o);
        }

        if (type.equals(Boolean.class) || type.equals(boolean.class))
        {
            return o;
        }

        // An unknown target class yields SKIP, so the caller can leave the field as it was.
        return SKIP;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static JSONArray serializeIterable(Iterable iterable) throws Exception
    {
        JSONArray jsonArray = new JSONArray();
        for (Object item : iterable)
        {
            jsonArray.put(serialize(item));
        }

        return jsonArray;
    }
}
