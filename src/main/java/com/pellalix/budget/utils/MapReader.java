/*
 * Keyed lookup whose failures surface as RemoteException.
 */
package com.pellalix.budget.utils;

import com.pellalix.budget.businessservices.ex.RemoteException;

public interface MapReader<K, V> {

    V get(K key) throws RemoteException;;
}
