/*
 * Post-step for a database version that back-fills PerformDateComparable on every
 * BudgetTransaction row. It reads each row's Id and PerformDate, rebuilds a BudgetTransaction
 * holding only those two values, and writes back the string that getPerformDateComparable derives.
 * The base class's onPostExecute runs before any of this.
 */
package com.pellalix.budget.databaseservices.additional;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.DbVersion;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;

import org.joda.time.DateTime;

public class V8AdditionalScript extends DbVersion.AdditionalScript
{
    @Override
    public void onPostExecute(SQLiteDatabase db) throws Exception
    {
        super.onPostExecute(db);

        Cursor cursor = db.rawQuery("SELECT Id, PerformDate FROM BudgetTransaction", null);
        while (cursor.moveToNext())
        {
            String id = cursor.getString(0);
            // PerformDate is read as a long and passed to DateTime as epoch milliseconds.
            long performDate = cursor.getLong(1);

            BudgetTransaction budgetTransaction = new BudgetTransaction();
            budgetTransaction.id = ID.fromString(id);
            budgetTransaction.performDate = new DateTime(performDate);

            String comparable = budgetTransaction.getPerformDateComparable();

            SQLiteStatement q = db.compileStatement("UPDATE BudgetTransaction SET PerformDateComparable = ? WHERE Id = ?");
            q.bindString(1, comparable);
            q.bindString(2, id);

            int updateResult = q.executeUpdateDelete();
            // An Id that matches more than one row aborts the script with an exception, while an
            // update that touches zero rows passes silently.
            if (updateResult > 1)
            {
                throw new RuntimeException("Result is " + updateResult);
            }
        }

        cursor.close();
    }
}
