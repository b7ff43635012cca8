/*
 * Loads a raw resource into a Query line by line, adding "\n" after every line, the last one
 * included, because readLine strips line terminators.
 */
package com.pellalix.budget.databaseservices.util;

import android.content.Context;

import com.pellalix.budget.databaseservices.db.api.Query;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class QueryAssets {

    public static Query queryFromResource(Context context, int resourceId) {

        try {
            InputStream is = context.getResources().openRawResource(resourceId);
            BufferedReader br = (new BufferedReader(new InputStreamReader(is)));

            Query query = new Query();

            String line;

            try {
                while ((line = br.readLine()) != null) {
                    query.append(line);
                    query.append("\n");
                }
            } finally {
                // Closing the reader also closes the resource stream beneath it.
                br.close();
            }

            return query;
        } catch (Exception ex) {
            // Any read failure, a missing resource included, surfaces unchecked as a
            // RuntimeException.
            throw new RuntimeException(ex);
        }
    }

}
