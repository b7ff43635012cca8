/*
 * Guards cache objects: checkNotNull throws NullCacheObjectException when given null.
 */
package com.pellalix.budget.cache.util;

public class CacheUtil {

    public static void checkNotNull(Object object) throws NullCacheObjectException {
        if(object == null){
            throw new NullCacheObjectException();
        }
    }

}
