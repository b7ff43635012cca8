package com.pellalix.budget.businessservices.impl.helpers.transactionprefill;

import com.pellalix.budget.common.util.CompareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups items under keys that carry a score, and ranks keys by item count times that score. The
 * class is its own comparator for the ranking.
 */
class Accumulator<K extends Accumulator.ScoreHolder, T> implements Comparator<Map.Entry<K, List<T>>>
{
    /**
     * ScoreHolder
     */
    public interface ScoreHolder
    {
        /**
         * Get requested score
         * @return score
         */
        int getScore();
    }

    /**
     * Map contains accumulator data
     */
    private HashMap<K,List<T>> map = new HashMap<K,List<T>>();

    /**
     * Accumulate new item
     * @param key key
     * @param item item
     */
    public void add(K key, T item)
    {
        List<T> list = map.get(key);
        if (list == null)
        {
            list = new LinkedList<T>();
            map.put(key, list);
        }
        list.add(item);
    }

    /**
     * Remove item from accumulator
     * @param key key
     * @param item item
     * @return true if item was removed
     */
    public boolean remove(K key, T item)
    {
        List<T> list = map.get(key);
        if (list != null)
        {
            return list.remove(item);
        }
        return false;
    }

    /**
     * Get most counted list
     * @param maxSize maximum list item
     * @param minCount minimum jumps count
     * @return most counted list
     */
    public List<K> getMostCountedList(int maxSize, int minCount)
    {
        List<Map.Entry<K,List<T>>> entryList = new ArrayList<Map.Entry<K,List<T>>>();
        for (Map.Entry<K,List<T>> entry : map.entrySet())
        {
            if (entry.getValue().size() >= minCount)
            {
                entryList.add(entry);
            }
        }

        // Highest product first. For example, 3 items at score 2 (6) rank above 5 items at score 1
        // (5). The sort is stable, so ties keep HashMap iteration order.
        Collections.sort(entryList, this);
        List<K> list = new ArrayList<K>(maxSize);
        for (Map.Entry<K,List<T>> entry : entryList)
        {
            list.add(entry.getKey());
            // One key is added before the size check, so maxSize 0 or less still returns one key
            // when any entry passed the filter.
            if (list.size() >= maxSize)
                break;
        }
        return list;
    }

    /**
     * Clean data less then provided size
     * @param size minimum size
     */
    public void clean(int size)
    {
        // Keys are copied first so entries can be removed from the map while looping over them.
        List<K> keys = new ArrayList<K>(map.keySet());

        for (K key : keys)
        {
            // Lists emptied by remove(key, item) stay in the map until this drops them.
            if (map.get(key).size() < size)
            {
                map.remove(key);
            }
        }
    }

    /**
     * Get most counted values
     * @param maxSize maximum items
     * @param minCount minimum jumps
     * @return most counted set
     */
    public Set<K> getMostCountedSet(int maxSize, int minCount)
    {
        return new HashSet<K>(getMostCountedList(maxSize, minCount));
    }

    /**
     * Get accumulated values
     * @param key key
     * @return accumulated values
     */
    public List<T> getAccumulatedValues(K key)
    {
        // Returns the live list held in the map, or null for a key never added or already removed.
        return map.get(key);
    }

    /**
     * Remove values from accumulator
     * @param key key
     */
    public void remove(K key)
    {
        map.remove(key);
    }

    @Override
    public int compare(Map.Entry<K, List<T>> v1, Map.Entry<K, List<T>> v2)
    {
        int score1 = v1.getValue().size() * v1.getKey().getScore();
        int score2 = v2.getValue().size() * v2.getKey().getScore();
        // Arguments are swapped to sort in descending order.
        return CompareUtils.compareInts(score2, score1);
    }
}
