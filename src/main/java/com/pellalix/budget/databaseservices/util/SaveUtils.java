/*
 * Declares one instance method that takes a Database and a Values argument.
 */
package com.pellalix.budget.databaseservices.util;

import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.Values;

public class SaveUtils {
    public void saveLoadedData(Database database, Values items) {
    }
}
