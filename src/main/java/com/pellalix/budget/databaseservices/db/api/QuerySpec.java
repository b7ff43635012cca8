/*
 * Pairs an SQL text with the positional arguments to bind to it.
 */
package com.pellalix.budget.databaseservices.db.api;

class QuerySpec {
    final String sql;
    final Object[] args;

    QuerySpec(final String sql, final Object[] args) {
        this.sql = sql;
        this.args = args;
    }
}
