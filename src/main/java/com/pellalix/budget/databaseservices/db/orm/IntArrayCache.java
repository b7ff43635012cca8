/*
 * Caches entities by int key in two growable arrays, one indexed directly by non-negative keys and
 * one by mapped negative keys, with every access guarded by the instance lock.
 */
package com.pellalix.budget.databaseservices.db.orm;

import java.util.Arrays;

public class IntArrayCache<E> implements EntityCache<E, Integer> {

  private volatile Object[] data;
  private volatile Object[] negativeData;

  /**
   * capacity presizes the non-negative array; the negative array starts with one slot.
   */
  public IntArrayCache(int capacity) {
    if (capacity < 1) {
      throw new IllegalArgumentException("Capacity can no be less than one");
    }
    this.data = new Object[capacity];
    this.negativeData = new Object[1];
  }

  @Override
  public void clear() {
    synchronized (this) {
      Arrays.fill(this.data, 0, this.data.length, null);
      Arrays.fill(this.negativeData, 0, this.negativeData.length, null);
    }
  }

  @Override
  public void put(Integer key, E entity) {
    synchronized (this) {
      if (key >= 0) {
        if (this.data.length <= key) {
          this.data = this.expandArray(key, this.data);
        }
        this.data[key] = entity;
      } else {
        int index = this.negativeIndex(key);
        if (this.negativeData.length <= index) {
          this.negativeData = this.expandArray(index, this.negativeData);
        }
        this.negativeData[index] = entity;
      }
    }
  }

  /**
   * The new length is the larger of twice the non-negative array's length and index + 1: with
   * length 10, index 12 gives 20 and index 25 gives 26.
   */
  private Object[] expandArray(int index, Object[] array) {
    Object[] data = new Object[Math.max(this.data.length * 2, index + 1)];

    for (int i = 0; i < array.length; i++) {
      data[i] = array[i];
    }

    return data;
  }

  @SuppressWarnings("unchecked")
  @Override
  public E get(Integer key) {
    synchronized (this) {
      if (key >= 0) {
        // A key past the end was never stored, so it reads as null and nothing grows.
        if (key >= this.data.length) {
          return null;
        }
        return (E) this.data[key];
      } else {
        int index = this.negativeIndex(key);
        if (index >= this.negativeData.length) {
          return null;
        }
        return (E) this.negativeData[index];
      }
    }
  }

  @Override
  public void remove(Integer key) {
    synchronized (this) {
      if (key >= 0) {
        if (key < this.data.length) {
          this.data[key] = null;
        }
      } else {
        int index = this.negativeIndex(key);
        if (index < this.negativeData.length) {
          this.negativeData[index] = null;
        }
      }
    }
  }

  /**
   * Maps -1 to 0, -2 to 1 and -5 to 4, so negative keys fill their array from the start.
   */
  private int negativeIndex(int key) {
    return -1 - key;
  }

}
