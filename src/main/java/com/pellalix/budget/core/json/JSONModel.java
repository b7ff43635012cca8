/*
 * Base class for objects that map to and from a JSON object by reflection over their instance
 * fields, inherited ones included, with each field's name as the key. Writing passes each field
 * value to JSONUtil.serialize and leaves out the fields it answers SKIP for. Reading walks the
 * same field list and fills nested models, lists and scalar values according to the shape of each
 * JSON value. equals and hashCode both compare the serialized text, so they stay consistent with
 * each other.
 */
package com.pellalix.budget.core.json;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONModel
{
    public JSONModel()
    {
    }

    public String serializeToJson()
    {
        JSONObject jo = convertToJsonObject();
        return jo.toString();
    }

    public JSONObject convertToJsonObject()
    {
        try
        {
            List<Field> fields = JSONUtil.getFields(getClass());
            JSONObject jo = new JSONObject();

            for (Field field : fields)
            {
                Object value = field.get(this);

                Object serialized = JSONUtil.serialize(value);
                if (serialized != JSONUtil.SKIP)
                {
                    jo.put(field.getName(), serialized);
                }
            }

            return jo;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public void readFromJson(String s)
    {
        try
        {
            JSONObject jo = new JSONObject(s);
            readFromJson(jo);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    void readFromJson(JSONObject jo) throws Exception
    {
        List<Field> fields = JSONUtil.getFields(getClass());

        for (Field field : fields)
        {
            // A key missing from the JSON leaves its field at its current value, so defaults set
            // by the constructor survive a partial document.
            if (!jo.has(field.getName()))
            {
                continue;
            }

            field.setAccessible(true);

            Object o = jo.get(field.getName());

            // A nested object is built as an instance of the field's declared type, which must be
            // a JSONModel with an accessible no-argument constructor for Class.newInstance.
            if (o instanceof JSONObject)
            {
                JSONModel jsonModel = (JSONModel) field.getType().newInstance();
                jsonModel.readFromJson((JSONObject) o);
                field.set(this, jsonModel);
            }
            else if (o instanceof JSONArray)
            {
                JSONArray ja = (JSONArray) o;
                // An array value always replaces the field with a fresh JSONList, so the field's
                // declared type must accept a JSONList.
                List<Object> list = new JSONList<Object>(ja.length());

                // Erasure hides the list's element class, so it comes from the @Type annotation,
                // and a missing annotation fails the whole read.
                Type type = field.getAnnotation(Type.class);

                if (type == null)
                {
                    throw new RuntimeException("Field " + field.getName() + " from class " + field.getDeclaringClass() + " must have a @Type annotation");
                }

                Class<?> listType = type.value();

                if (JSONModel.class.isAssignableFrom(listType))
                {
                    for (int t = 0; t < ja.length(); t++)
                    {
                        Object item = ja.get(t);

                        // A list entry that is JSON null stays null; any other entry must be a
                        // JSON object.
                        if (JSONObject.NULL.equals(item))
                        {
                            list.add(null);
                        }
                        else
                        {
                            JSONModel jsonModel = (JSONModel) listType.newInstance();
                            jsonModel.readFromJson((JSONObject) item);
                            list.add(jsonModel);
                        }
                    }
                }
                else
                {
                    for (int t = 0; t < ja.length(); t++)
                    {
                        Object item = ja.get(t);
                        list.add(JSONUtil.deserializePrimitive(listType, item));
                    }
                }

                field.set(this, list);
            }
            else
            {
                Object value = JSONUtil.deserializePrimitive(field.getType(), o);

                // A scalar type that deserializePrimitive does not know leaves the field untouched
                // instead of overwriting it.
                if (value != JSONUtil.SKIP)
                {
                    field.set(this, value);
                }
            }
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }

        if (!o.getClass().equals(getClass()))
        {
            return false;
        }

        JSONModel jm = (JSONModel) o;

        return convertToJsonObject().toString().equals(jm.convertToJsonObject().toString());
    }

    @Override
    public int hashCode()
    {
        return convertToJsonObject().toString().hashCode();
    }

    @Override
    public String toString()
    {
        try
        {
            JSONObject jo = convertToJsonObject();
            return jo.toString(4);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
