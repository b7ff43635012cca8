/*
 * Package-visible IOException subtype whose only state is its message text.
 */
package com.pellalix.budget.cache.manager;

import java.io.IOException;

class NameMismatchException extends IOException {

    NameMismatchException(String aString) {
        super( aString );
    }
}
