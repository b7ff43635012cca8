/*
 * Groups decimal amount strings under keys chosen by the caller, totals each group once, and hands
 * each key with its total to a mapper supplied by the caller. Amounts build up through addAmount.
 * calculateSums must then run before getSums, because it fills the arrays that getSums reads, and
 * it sees only the amounts added up to that point.
 */
package com.pellalix.budget.utils.math;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Helper class to sum BigDecimal values using some
 * common key
 */

public class MathSumBuilder<K> {

    /**
     * Each key keeps its amount strings in arrival order until calculateSums turns them into an
     * array.
     */
    private Map<K, LinkedList<String>> map = new HashMap<>();
    private Object[] keys;
    private BigDecimal[] sums;

    public void addAmount(K key, String amount) {
        if (!map.containsKey(key)) {
            map.put(key, new LinkedList<String>());
        }
        map.get(key).add(amount);
    }

    /**
     * Keys and totals go into two arrays sharing index i. Their order follows the map's iteration
     * order, not the order in which keys were added.
     */
    @SuppressWarnings("ObjectAllocationInLoop")
    public void calculateSums() {
        MathSumHelper mathSum = MathSumHelper.getSingleThreadInstance();
        keys = new Object[map.size()];
        sums = new BigDecimal[map.size()];
        int i = 0;
        for (Map.Entry<K, LinkedList<String>> pair : map.entrySet()) {
            String[] array = new String[pair.getValue().size()];
            pair.getValue().toArray(array);
            BigDecimal sum = mathSum.sum(array);
            keys[i] = pair.getKey();
            sums[i] = sum;
            i++;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSums(SumHandler<T, K> sumHandler) {
        List<T> result = new ArrayList<>(keys.length);
        for (int i = 0; i < keys.length; i++) {
            // The cast back to K holds because every element of keys came from the map's K-typed
            // entries.
            result.add(sumHandler.mapSum((K) keys[i], sums[i]));
        }
        return result;
    }

    public static interface SumHandler<T, K> {
        T mapSum(K key, BigDecimal sum);
    }

}
