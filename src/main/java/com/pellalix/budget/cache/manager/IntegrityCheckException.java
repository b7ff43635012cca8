/*
 * IOException subtype that only carries a message, visible within this package.
 */
package com.pellalix.budget.cache.manager;

import java.io.IOException;

class IntegrityCheckException extends IOException {

    IntegrityCheckException(String aString) {
        super( aString );
    }

}
