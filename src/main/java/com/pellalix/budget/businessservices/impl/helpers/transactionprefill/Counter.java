package com.pellalix.budget.businessservices.impl.helpers.transactionprefill;

import com.pellalix.budget.common.util.CompareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Counts occurrences per key and ranks keys by count, highest first. A null key is counted like
 * any other.
 */
class Counter<T> implements Comparator<Map.Entry<T,Integer>>
{
    private HashMap<T,Integer> map = new HashMap<T, Integer>();

    /**
     * Add jump
     * @param key key
     */
    public void add(T key)
    {
        Integer c = map.get(key);
        if (c == null)
        {
            map.put(key, 1);
        }
        else
        {
            map.put(key, c+1);
        }
    }

    /**
     * Get most counted list
     * @param maxSize maximum list item
     * @param minCount minimum jumps count
     * @return most counted list
     */
    public List<T> getMostCountedList(int maxSize, int minCount)
    {
        List<Map.Entry<T,Integer>> entryList = new ArrayList<Map.Entry<T, Integer>>();
        for (Map.Entry<T,Integer> entry : map.entrySet())
        {
            // Keys seen fewer than minCount times are skipped before sorting.
            if (entry.getValue() >= minCount)
            {
                entryList.add(entry);
            }
        }

        Collections.sort(entryList, this);
        List<T> list = new ArrayList<T>(maxSize);
        for (Map.Entry<T,Integer> entry : entryList)
        {
            list.add(entry.getKey());
            // One key is added before the check, so maxSize 0 or less still yields one key when
            // any entry passed.
            if (list.size() >= maxSize)
                break;
        }
        return list;
    }

    /**
     * Get most counted values
     * @param maxSize maximum items
     * @param minCount minimum jumps
     * @return most counted set
     */
    public Set<T> getMostCountedSet(int maxSize, int minCount)
    {
        return new HashSet<T>(getMostCountedList(maxSize, minCount));
    }

    @Override
    public int compare(Map.Entry<T, Integer> v1, Map.Entry<T, Integer> v2)
    {
        // Arguments are swapped so larger counts sort first.
        return CompareUtils.compareInts(v2.getValue(), v1.getValue());
    }
}
