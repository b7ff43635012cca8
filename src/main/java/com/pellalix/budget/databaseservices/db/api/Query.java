/*
 * Builds SQL text containing named ":name" placeholders, together with a map from names to values,
 * for use with Database. prepareQuery turns each placeholder into "?" and getArguments lists the
 * values in the same left-to-right order, so the two line up when bound. An Iterable value expands
 * to one "?" per element. inline splices another Query's text into a "{name}" marker and merges
 * its arguments, and where attaches a single WhereBuilder.
 */
package com.pellalix.budget.databaseservices.db.api;

import com.pellalix.budget.common.base.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Query {

    private final StringBuilder sb;
    private final Map<String, Object> args = new HashMap<>();
    private WhereBuilder whereBuilder;

    public Query() {
        this.sb = new StringBuilder();
    }

    public Query(final String initial) {
        this.sb = new StringBuilder(initial);
    }

    public Query append(final String raw) {
        sb.append(raw);
        return this;
    }

    /**
     * A null value is stored anyway and only logged as a warning.
     */
    public Query setArgument(final String name, final Object value) {
        if(value == null) {
            Log.getInstance().warning("Query argument cannot be null");
        }
        args.put(name, value);
        return this;
    }

    public Query setArgumentNullable(final String name, final Object value) {
        args.put(name, value);
        return this;
    }

    public Query inline(final String name, final Query query) {
        final String match = "{" + name + "}";
        int i = -1;
        while ((i = sb.indexOf(match, i + 1)) >= 0) {
            // Replaces each "{name}" marker with the other query's text; its arguments are merged
            // in, and a name set in both queries takes the inlined query's value.
            sb.replace(i, i + match.length(), query.sb.toString());
        }
        args.putAll(query.args);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    public String prepareQuery() {

        final StringBuilder sb = new StringBuilder(this.sb);

        int i;
        // Each replacement removes the colon it found, so searching again from the start reaches
        // the next placeholder. For example, "id IN (:ids) AND x = :x" with ids holding two values
        // becomes "id IN (?, ?) AND x = ?".
        while ((i = sb.indexOf(":")) >= 0) {
            final int j = findArgumentEnd(i, sb);

            final String argumentName = sb.substring(i + 1, j);
            final Object argumentValue = args.get(argumentName);
            // An empty Iterable turns into no "?" at all.
            if(argumentValue instanceof Iterable) {
                final StringBuilder argValue = new StringBuilder();
                boolean first = true;
                for(final Object arg : (Iterable<?>) argumentValue) {
                    if(first) {
                        first = false;
                        argValue.append("?");
                    } else {
                        argValue.append(", ?");
                    }
                }
                sb.replace(i, j, argValue.toString());
            } else {
                sb.replace(i, j, "?");
            }
        }

        return sb.toString();
    }

    public Object[] getArguments() {
        final List<Object> argsList = new LinkedList<>();
        int i = -1;
        // The text is not changed here, so the search resumes just past each colon; the order of
        // values matches the order of "?" markers that prepareQuery produces.
        while ((i = sb.indexOf(":", i + 1)) >= 0) {
            final int j = findArgumentEnd(i, sb);
            final String argumentName = sb.substring(i + 1, j);
            final Object argumentValue = args.get(argumentName);
            if(argumentValue instanceof Iterable) {
                for(final Object arg : (Iterable<?>) argumentValue) {
                    argsList.add(arg);
                }
            } else {
                argsList.add(argumentValue);
            }
        }
        return argsList.toArray();
    }

    /**
     * Returns the index just past the name, which ends at the first character that is not a
     * letter, digit or underscore.
     */
    private int findArgumentEnd(final int from, final CharSequence s) {
        int i = from;
        while ((++i) < s.length()) {
            final char ch = s.charAt(i);
            if (!(Character.isLetter(ch) || Character.isDigit(ch) || ch == '_')) {
                break;
            }
        }
        return i;
    }

    public WhereBuilder where() {
        if(whereBuilder == null) {
            // Adds a separating space only when text already exists; later calls return the same
            // builder without adding anything.
            if(sb.length() > 0) {
                append(" ");
            }

            whereBuilder = new WhereBuilder(this);
        }
        return whereBuilder;
    }
}
