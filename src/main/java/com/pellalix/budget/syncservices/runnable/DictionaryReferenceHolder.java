/*
 * Implemented by objects that report their dictionary ids to a checker.
 */
package com.pellalix.budget.syncservices.runnable;

public interface DictionaryReferenceHolder {

    void checkDictionaryReferences(DictionaryReferenceChecker checker) throws Exception;
}
