package com.pellalix.budget.databaseservices.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Database utilities class.
 *
 */
public final class DatabaseUtils {

    // Constructors ---------------------------------------------------------------------------------------------------

    private DatabaseUtils() {
        // Throws so that even reflective instantiation of this static helper fails.
        throw new UnsupportedOperationException();
    }

    // Static methods -------------------------------------------------------------------------------------------------

    /**
     * SQL statement list from resource preprocessing.
     *
     * @param context application context
     * @param resourceId application resource identifier
     * @return sql statement list ready to execution
     */
    public static final List<String> parseScript(Context context, int resourceId) {
        // Drops leading blanks of each statement and splits the script into separate statements by ';'.

        return getStatements(context.getResources().openRawResource(resourceId));
    }

    /**
     * Splits on every ';', including one inside a quoted SQL literal. Text after the last ';'
     * never reaches the list.
     */
    private static List<String> getStatements(InputStream stream) {
        StringBuilder builder = new StringBuilder();

        // The reader buffer size only affects read chunking, not the result.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 1000);
        List<String> list = new LinkedList<String>();

        try {
            char[] buffer = new char[256];
            int charsRead = 0;

            // 1 while no non-blank character has been seen in the current statement, 0 afterwards.
            int blank = 1;

            try {
                while ((charsRead = reader.read(buffer)) > 0) {
                    for (int i = 0; i < charsRead; i++) {
                        char c = buffer[i];
                        // Only space, tab and newline count as blanks. A '\r' is copied like any other
                        // character.
                        if (c == ' ' || c == '\t' || c == '\n') {
                            // Blanks after the first non-blank character are kept, so trailing blanks
                            // before ';' stay in the statement.
                            if (blank == 0) {
                                // copy blank only if it is not at the start of a statement
                                builder.append(c);
                            }
                            continue;
                        }

                        // The ';' itself is not copied. "a; b;" yields ["a", "b"].
                        if (c == ';') {
                            blank = 1;
                            list.add(builder.toString());
                            builder = new StringBuilder();
                        } else {
                            blank = 0;
                            builder.append(c);
                        }
                    }
                }
            } finally {
                stream.close();
            }
        } catch (IOException ex) {
            // Read failures surface as IllegalArgumentException, since the resource id is the
            // caller's input.
            throw new IllegalArgumentException("Resource read error", ex);
        }

        return list;
    }

    /**
     * Executes resource script on demand.
     *
     * @param context application context
     * @param database database
     * @param resourceId resource identifier
     * @throws Exception if database error occurs.
     */
    public final static void execScript(Context context, SQLiteDatabase database, int resourceId) throws Exception {
        // Statements run one by one in script order. A failing statement stops the rest, and
        // earlier ones are not undone here.
        for (String sql : parseScript(context, resourceId)) {
            database.execSQL(sql);
        }
    }

}
