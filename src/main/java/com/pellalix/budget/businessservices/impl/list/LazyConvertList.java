/*
 * Shows a source list through a converter, converting each element on its first read and caching
 * the result at its index. Size and closing come from the source.
 */
package com.pellalix.budget.businessservices.impl.list;

import com.pellalix.budget.app.utils.CollectionUtils;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.convert.Converter;

import java.io.Closeable;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazy convert list, converts on get operation
 */
public class LazyConvertList<S,E> extends AbstractList<E> implements Closeable
{
    private final ArrayList<E> data = new ArrayList<E>();
    private final List<S> source;
    private final Converter<S,E> converter;

    /**
     * Construct
     * @param list list
     * @param converter converter
     */
    public LazyConvertList(List<S> list, Converter<S,E> converter)
    {
        this.source = list;
        this.converter = converter;
    }

    @Override
    public E get(int i)
    {
        E v;
        if (data.size() > i)
        {
            v = data.get(i);
        }
        else
        {
            v = null;
        }

        // A missing or null cached value triggers conversion, so an element whose converter
        // returns null is converted again on every read.
        if (v == null)
        {
            try
            {
                // Grow the cache so that index i can be set
                CollectionUtils.ensureCapacity(data, (i+100)*2, source.size());
                v = converter.convert(source.get(i));
                data.set(i, v);
            }
            catch (Exception e)
            {
                // If conversion throws, the error is only logged and the caller gets null; the
                // next read tries again.
                Log.getInstance().warning(e);
            }
        }
        return v;
    }

    @Override
    public int size()
    {
        return source.size();
    }

    @Override
    public void close() throws IOException
    {
        // Closing is passed on only when the source is Closeable; otherwise nothing happens.
        if (source instanceof Closeable)
        {
            ((Closeable) source).close();
        }
    }
}
