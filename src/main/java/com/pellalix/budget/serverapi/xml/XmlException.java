/*
 * Checked exception for XML parsing and value errors, wrapping either a message or a cause.
 */
package com.pellalix.budget.serverapi.xml;

public class XmlException extends Exception {
    public XmlException(final String msg) {
        super(msg);
    }

    public XmlException(final Throwable t) {
        super(t);
    }
}
