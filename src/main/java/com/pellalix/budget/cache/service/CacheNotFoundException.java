package com.pellalix.budget.cache.service;

import com.pellalix.budget.businessservices.ex.RemoteException;

/**
 * Throws when cache not found or expired
 */
public class CacheNotFoundException extends Exception {

    /**
     * A cache miss is expected, so only other exceptions are reported.
     */
    public static void handle(Exception e) {
        if (! (e instanceof CacheNotFoundException)) {
            RemoteException.handleStatic( e );
        }
    }

}
