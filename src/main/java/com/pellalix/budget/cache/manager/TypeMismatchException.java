/*
 * IOException subtype with just a message, usable only inside this package.
 */
package com.pellalix.budget.cache.manager;

import java.io.IOException;

class TypeMismatchException extends IOException {

    TypeMismatchException(String aString) {
        super( aString );
    }

}
