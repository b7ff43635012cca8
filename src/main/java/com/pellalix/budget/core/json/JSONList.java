/*
 * An ArrayList that serializes itself to a JSON array and fills itself from JSON text. Because
 * generics are erased, reading takes the element class explicitly: JSONModel classes are built
 * reflectively, and other classes go through JSONUtil.deserializePrimitive. equals and toString
 * both use the serialized form, and checked failures are rethrown as RuntimeException.
 */
package com.pellalix.budget.core.json;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONList<E> extends ArrayList<E>
{
    public JSONList()
    {
    }

    public JSONList(int capacity)
    {
        super(capacity);
    }

    public JSONList(Collection<E> collection)
    {
        super(collection.size());
        addAll(collection);
    }

    public String serializeToJson()
    {
        try
        {
            return convertToJsonArray().toString();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public JSONArray convertToJsonArray()
    {
        try
        {
            return JSONUtil.serializeIterable(this);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Appends to the current contents rather than replacing them. Each JSON null becomes a null
     * element, and when clazz is a JSONModel every other entry must be a JSON object.
     */
    public void readFromJson(Class<E> clazz, String s)
    {
        try
        {
            JSONArray ja = new JSONArray(s);

            if (JSONModel.class.isAssignableFrom(clazz))
            {
                for (int t = 0; t < ja.length(); t++)
                {
                    Object o = ja.get(t);

                    if (o == null || JSONObject.NULL.equals(o))
                    {
                        add(null);
                    }
                    else
                    {
                        // The declared no-argument constructor is made accessible, so model
                        // classes may keep it private.
                        Constructor<E> constructor = clazz.getDeclaredConstructor();
                        constructor.setAccessible(true);

                        JSONModel jsonModel = (JSONModel) constructor.newInstance();
                        jsonModel.readFromJson(ja.getJSONObject(t));
                        add((E) jsonModel);
                    }
                }
            }
            else
            {
                for (int t = 0; t < ja.length(); t++)
                {
                    add((E) JSONUtil.deserializePrimitive(clazz, ja.get(t)));
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }

        // Requires the argument's class to be exactly JSONList, so an instance of a subclass is
        // never equal to this list.
        if (!o.getClass().equals(JSONList.class))
        {
            return false;
        }

        JSONList l = (JSONList) o;

        // Two lists are equal when their JSON texts match exactly, so order matters: [1,2] is not
        // equal to [2,1].
        return convertToJsonArray().toString().equals(l.convertToJsonArray().toString());
    }

    @Override
    public String toString()
    {
        try
        {
            return convertToJsonArray().toString(4);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
