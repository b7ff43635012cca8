/*
 * Callback interface through which an object reports each dictionary id it refers to; each method
 * checks one id against one dictionary kind and may throw.
 */
package com.pellalix.budget.syncservices.runnable;

public interface DictionaryReferenceChecker {

    void validateCurrency(Integer value) throws Exception;

    void validateAccountPermissionType(Integer value) throws Exception;

    void validateBudgetPermissionType(Integer value) throws Exception;

    void validateBudgetType(Integer value) throws Exception;

    void validateBudgetTransactionType(Integer value) throws Exception;

    void validateBudgetTransactionKind(Integer value) throws Exception;

    void validateBudgetTransactionStatus(Integer value) throws Exception;

    void validateFriendStatus(Integer value) throws Exception;
}
