/*
 * Wraps an Android SQLiteDatabase with a lazily opened write transaction, typed argument binding
 * and small query helpers. Every write method (insert, update, delete and those built on them)
 * first calls acquireTransaction, which opens a transaction only if none is active and holds
 * transactionLock for as long as it stays open. commit marks the transaction successful before
 * ending it, while rollback and releaseReference end it without that mark, so SQLite discards its
 * changes. Reads go through rawQuery, which returns a QueryResult that the caller must close; the
 * scalar and set helpers close it themselves.
 */
package com.pellalix.budget.databaseservices.db.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelperImpl;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.DatabaseCache;
import com.pellalix.budget.databaseservices.util.StringUtils;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Database {

    private final Context context;
    private final SQLiteDatabase sqLiteDatabase;
    private final Exception exception;
    /**
     * Built on the first getDaoHelper call, so setDatabaseCache must run before then for the
     * helper to receive the cache.
     */
    private DaoHelper daoHelper;
    private DatabaseCache databaseCache;

    /**
     * Taken once when a transaction starts and released once when it ends, so nested write calls
     * inside one transaction do not add lock holds.
     */
    private final ReentrantLock transactionLock = new ReentrantLock();
    /**
     * Epoch milliseconds at which the current transaction began, read back by getTransactionTime.
     */
    private final AtomicLong transactionTime = new AtomicLong();

	public Database(final Context context,
                    final SQLiteDatabase sqLiteDatabase) {
		this.context = context;
        this.sqLiteDatabase = sqLiteDatabase;
        this.exception = new Exception("Database is not closed");
    }

    public void setDatabaseCache(final DatabaseCache databaseCache) {
        this.databaseCache = databaseCache;
    }

    /**
     * Protected so a subclass can supply a different DaoHelper; it is passed this Database and the
     * cache that was current when it was first requested.
     */
    protected DaoHelper createDaoHelper(final Context context,
                                        final DatabaseCache databaseCache) {
        final DaoHelperImpl daoHelper = new DaoHelperImpl(context, this);
        daoHelper.setCache(databaseCache);
        return daoHelper;
    }

    public DaoHelper getDaoHelper() {
        if (daoHelper == null) {
            daoHelper = createDaoHelper(context, databaseCache);
        }
        return daoHelper;
    }

    /**
     * Ends any open transaction without marking it successful, so uncommitted writes are rolled
     * back; any failure is rethrown as a DatabaseException.
     */
    public void releaseReference() throws DatabaseException {
        try {
            releaseTransaction();
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    /**
     * Acquires transaction if not active.
     */
    protected void acquireTransaction() {
        // The inTransaction check keeps nested calls from opening a second transaction or locking
        // twice, so one releaseTransaction balances one acquire.
        if (!sqLiteDatabase.inTransaction()) {
            transactionTime.set(System.currentTimeMillis());
            sqLiteDatabase.beginTransaction();
            transactionLock.lock();
        }
    }

    /**
     * Finishes transaction with Roll Back, if it is not closed before by commit/rollback.
     */
    protected void releaseTransaction() {
        if (sqLiteDatabase.inTransaction()) {
            // The unlock matches the single lock taken in acquireTransaction, and endTransaction
            // commits only if setTransactionSuccessful was called first.
            transactionLock.unlock();
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Opens a transaction if needed, so every call within one transaction returns the same start
     * time instead of the current clock.
     */
    public DateTime getTransactionTime() {
        acquireTransaction();
        return new DateTime(transactionTime.get());
    }

    /**
     * Commits transaction if it was started earlier. Does nothing otherwise.
     */
    public void commit() throws DatabaseException {
        try {
            if (sqLiteDatabase.inTransaction()) {
                // The success mark must come before endTransaction, or ending the transaction
                // would roll it back.
                sqLiteDatabase.setTransactionSuccessful();
                releaseTransaction();
            }
        } catch (final Exception ex) {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Cancels transaction it was started earlier, if it was started.
     */
    public void rollback() throws DatabaseException {
        try {
            if (sqLiteDatabase.inTransaction()) {
                // Ends the transaction without the success mark, which makes SQLite discard its
                // changes.
                releaseTransaction();
            }
        } catch (final Exception ex) {
            throw new DatabaseException(ex);
        }
    }

    /**
     * Execute statement
     */
    public void execSql(final String sql, final Object... args) throws DatabaseException {
        // Does not call acquireTransaction, so the statement runs inside a transaction only if one
        // is already open. The statement is closed in finally even when execution fails.
        try {
            final SQLiteStatement sqLiteStatement = prepareStatement(sql, args);
            try {
                sqLiteStatement.execute();
            } finally {
                sqLiteStatement.close();
            }
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    /**
     * Execute Query statement
     * 
     * @return QueryResult over the resulting cursor
     */
    public QueryResult rawQuery(final String sql, final Object... args) throws DatabaseException {
        try {
            final String[] preparedArguments = prepareStringArguments(args);
            // The cursor passes to the returned QueryResult, and closing it is the caller's job;
            // TRUE and FALSE in the SQL become 1 and 0 before it is sent.
            final Cursor cursor = sqLiteDatabase.rawQuery(formatTrueFalse(sql), preparedArguments);
            return new QueryResult(cursor);
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    public QueryResult rawQuery(final Query query) throws DatabaseException {
        return rawQuery(query.prepareQuery(), query.getArguments());
    }

    /**
     * Throws if the query returns no row, or if the first column holds NULL, because nextInt
     * rejects NULL values; the result is closed in both cases.
     */
    public int rawQueryToInt(final String query, final Object... args) throws DatabaseException {
        final QueryResult result = rawQueryAndMoveToFirst(query, args);
        try {
            return result.nextInt();
        } finally {
            result.close();
        }
    }

    public int rawQueryToIntOrZero(final String query, final Object... args) throws DatabaseException {
        final QueryResult result = rawQuery(query, args);
        final int resultInt;
        final Integer resultBoxed;
        // The assignment runs only when a row exists, so both an empty result and a NULL first
        // column yield 0.
        if (result.moveToNext() && (resultBoxed = result.nextIntBoxed()) != null) {
            resultInt = resultBoxed;
        } else {
            resultInt = 0;
        }
        result.close();
        return resultInt;
    }

    public BigDecimal rawQueryToDecimal(final String query, final Object... args) throws DatabaseException {
        final QueryResult result = rawQuery(query, args);
        // Returns null both when there is no row and when the column is NULL, since nextDecimal
        // maps a NULL string to null.
        final BigDecimal resultDecimal = result.moveToNext() ? result.nextDecimal() : null;
        result.close();
        return resultDecimal;
    }

    public BigDecimal rawQueryToDecimalOrZero(final String query, final Object... args) throws DatabaseException {
        final BigDecimal resultDecimal = rawQueryToDecimal(query, args);
        return resultDecimal == null ? BigDecimal.ZERO : resultDecimal;
    }

    public BigDecimal rawQueryToDecimalOrZero(final Query query) throws DatabaseException {
        return rawQueryToDecimalOrZero(query.prepareQuery(), query.getArguments());
    }

    /**
     * Falls back to defaultValue when there is no row or the first column is NULL; for example, a
     * MAX over an empty table returns defaultValue.
     */
    public Integer rawQueryToIntWithDefault(final String query, final Integer defaultValue, final Object... args) throws DatabaseException {
        final QueryResult result = rawQuery(query, args);
        final Integer resultInt = result.moveToNext() ? result.nextIntBoxed() : null;
        result.close();
        return resultInt != null ? resultInt : defaultValue;
    }

    /**
     * Throws when there is no row, but returns null when the first column holds NULL.
     */
    public String rawQueryToString(final String query, final Object... args) throws DatabaseException {
        final QueryResult result = rawQueryAndMoveToFirst(query, args);
        final String resultString = result.nextString();
        result.close();
        return resultString;
    }

    public QueryResult rawQueryAndMoveToFirst(final String query, final Object... args) throws DatabaseException {
        final QueryResult result = rawQuery(query, args);
        // On an empty result the cursor is closed before the RuntimeException is thrown, so no
        // cursor leaks; the exception is not wrapped in a DatabaseException.
        if(!result.moveToNext()) {
            result.close();
            throw new RuntimeException("Move to first failed");
        }
        return result;
    }

    /**
     * Execute Query statement
     * @param whereClause appended after the FROM part as is, may be null
     * @return QueryResult over the resulting cursor
     */
    public QueryResult query (final String tables, final String[] columns, final String whereClause, final Object ...whereArgs) throws DatabaseException {
        // Builds "SELECT a, b FROM t" from the column list, then adds whereClause after a space
        // with no keyword of its own, so the caller writes it in full, as in "WHERE id = ?".
        final StringBuilder statement = new StringBuilder("SELECT ")
            .append(StringUtils.concatWithComma(columns))
            .append(" FROM ")
            .append(tables);

        if(whereClause != null) {
            statement.append(" ").append(whereClause);
        }

        return rawQuery(statement.toString(), whereArgs);
    }

    /**
     * Exactly one row must be affected; any other count from executeUpdateDelete is turned into a
     * DatabaseException, and the write stays in the open transaction.
     */
    public void insert(final String tableName, final Values values) throws DatabaseException {
        acquireTransaction();
        try {
            final QuerySpec query = values.formatInsert(tableName);
            final SQLiteStatement sqLiteStatement = prepareStatement(query.sql, query.args);
            final int result;
            try {
                result = sqLiteStatement.executeUpdateDelete();
            } finally {
                sqLiteStatement.close();
            }
            if (result != 1) {
                throw new DatabaseException("Result for insert is " + result);
            }
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    public void insertOrReplace(final String tableName, final Values values) throws DatabaseException {
        acquireTransaction();
        try {
            // Builds the key condition and its arguments inside values; the existence check and
            // the update both use that same condition.
            values.makeWhereEquals();
            final int result;
            if (exists(tableName, values.getWhereEquals(), values.getWhereArgs())) {
                result = update(tableName, values, values.getWhereEquals(), values.getWhereArgs());
                // Keys that match more than one row, or no row at update time, are treated as
                // errors rather than updating several rows.
                if (result != 1) {
                    throw new IllegalArgumentException("Updated rows is " + result);
                }
            } else {
                insert(tableName, values);
            }
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }

    }

    /**
     * Update values
     * 
     * @param whereClause String with placeholders
     * @return number of updated rows
     * @throws DatabaseException
     */
    public int update(final String table, final Values values, final String whereClause, final Object... whereArgs)
        throws DatabaseException {
        acquireTransaction();
        try {
            // Only whereClause has TRUE and FALSE replaced here; the formatting of the SET part is
            // left to Values.
            final QuerySpec query = values.formatUpdate(table, formatTrueFalse(whereClause), whereArgs);
            final SQLiteStatement sqLiteStatement = prepareStatement(query.sql, query.args);
            try {
                return sqLiteStatement.executeUpdateDelete();
            } finally {
                sqLiteStatement.close();
            }
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    public int delete(final String table, final String whereClause, final Object... whereArgs) throws DatabaseException {
        acquireTransaction();
        try {
            final StringBuilder query = new StringBuilder("DELETE FROM ");
            query.append(table);

            // A null whereClause deletes every row in the table.
            if (whereClause != null) {
                query.append(" WHERE ").append(whereClause);
            }

            // The whole statement goes through formatTrueFalse, so a condition such as "deleted =
            // FALSE" is sent as "deleted = 0".
            final SQLiteStatement sqLiteStatement = prepareStatement(formatTrueFalse(query.toString()),
                whereArgs);

            final int result;
            try {
                result = sqLiteStatement.executeUpdateDelete();
            } finally {
                sqLiteStatement.close();
            }

            return result;
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    public void deleteById(final String tableName, final ID id) throws DatabaseException {
        acquireTransaction();
        // Whether a row was actually deleted is ignored here; only a match of more than one row
        // raises an error.
        deleteByKeys(tableName, Values.forId(id));
    }

    public void deleteByIdIfExists(final String tableName, final ID id) throws DatabaseException {
        acquireTransaction();
        deleteByKeysIfExists(tableName, Values.forId(id));
    }

    public boolean exists(final String tableName, final String whereClause, final Object... whereArgs)
        throws DatabaseException {
        try {
            // The table name and condition are joined into the SQL text and only whereArgs are
            // bound, so whereClause must not be null; SELECT EXISTS always yields one row holding
            // 0 or 1.
            final QueryResult result = rawQuery("SELECT EXISTS (SELECT 1 FROM "+tableName+" WHERE "+whereClause+")", whereArgs);
            result.moveToNext();
            final boolean resultBoolean = result.nextBoolean();
            result.close();
            return resultBoolean;
        } catch (final Exception e) {
            throw DatabaseException.from(e);
        }
    }

    public boolean existsByKeys(final String tableName, final Values values) throws DatabaseException {
        values.makeWhereEquals();
        return exists(tableName, values.getWhereEquals(), values.getWhereArgs());
    }

    public boolean deleteByKeys(final String tableName, final Values keys) throws DatabaseException {
        acquireTransaction();
        try {
            keys.makeWhereEquals();
            final int result = delete(tableName, keys.getWhereEquals(), keys.getWhereArgs());
            // The extra deletions have already run inside the open transaction when this throws;
            // they are undone only if the caller rolls back.
            if (result > 1) {
                throw new RuntimeException("Delete from " + tableName + " by ID failed, result = " + result);
            }
            // Returns false when no row matched, where deleteByKeysIfExists returns nothing in the
            // same case.
            return result == 1;
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    public void deleteByKeysIfExists(final String tableName, final Values keys) throws DatabaseException {
        acquireTransaction();
        try {
            keys.makeWhereEquals();
            final int result = delete(tableName, keys.getWhereEquals(), keys.getWhereArgs());
            if (result > 1) {
                throw new RuntimeException("Delete from " + tableName + " by ID failed, result = " + result);
            }
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    public Set<ID> queryForIdSet(final String getAllId, final Object... objects) throws DatabaseException {
        try {
            final QueryResult result = rawQuery(getAllId, objects);
            final Set<ID> set = new HashSet<>();
            // Reads the first column of each row; duplicate IDs collapse into one entry, and a
            // NULL column adds a null element.
            while (result.moveToNext()) {
                set.add(result.nextId());
            }
            result.close();
            return set;
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    public Set<Integer> queryForIntegerSet(final String sql, final Object... objects) throws DatabaseException {
        try {
            final QueryResult result = rawQuery(sql, objects);
            final Set<Integer> set = new HashSet<>();
            while (result.moveToNext()) {
                // A NULL value adds a null element, because nextIntBoxed returns null for NULL.
                set.add(result.nextIntBoxed());
            }
            result.close();
            return set;
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    public Set<Integer> queryForIntegerSet(final Query query) throws DatabaseException {
        return queryForIntegerSet(query.prepareQuery(), query.getArguments());
    }

    private SQLiteStatement prepareStatement(final String statement, final Object... args) throws DatabaseException {
        try {
            final SQLiteStatement sqliteStatement = sqLiteDatabase.compileStatement(statement);
            // SQLite parameter indexes start at 1, so args[0] binds to index 1, args[1] to index
            // 2, and so on; the loop advances i by assigning it sqlIndex.
            for (int i = 0; i < args.length; ) {
                final int sqlIndex = i + 1;
                final Object arg = args[i];
                prepareArgument(sqliteStatement, sqlIndex, arg);
                i = sqlIndex;
            }
            return sqliteStatement;
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

    private void prepareArgument(final SQLiteStatement sqliteStatement,
                                 final int sqlIndex,
                                 final Object arg) throws Exception {

        // Maps Java types to SQLite storage: DateTime becomes epoch milliseconds, Boolean becomes
        // 1 or 0, LocalDate its ISO text such as "2020-01-31", and BigDecimal plain text without
        // an exponent, so 1E+3 binds as "1000". Any other type, including Short or Byte, throws.
        if(arg == null) {
            sqliteStatement.bindNull(sqlIndex);
        } else if (arg instanceof Integer) {
            sqliteStatement.bindLong(sqlIndex, (Integer)arg);
        } else if (arg instanceof String) {
            sqliteStatement.bindString(sqlIndex, (String)arg);
        } else if (arg instanceof ID) {
            sqliteStatement.bindString(sqlIndex, arg.toString());
        } else if (arg instanceof DateTime) {
            sqliteStatement.bindLong(sqlIndex, ((DateTime)arg).getMillis());
        } else if (arg instanceof LocalDate) {
            sqliteStatement.bindString(sqlIndex, ((LocalDate)arg).toString());
        } else if (arg instanceof Long) {
            sqliteStatement.bindLong(sqlIndex, (Long)arg);
        } else if (arg instanceof Boolean) {
            sqliteStatement.bindLong(sqlIndex, ((Boolean)arg) ? 1 : 0);
        } else if (arg instanceof Float) {
            sqliteStatement.bindDouble(sqlIndex, (Float)arg);
        } else if (arg instanceof Double) {
            sqliteStatement.bindDouble(sqlIndex, (Double)arg);
        } else if (((arg instanceof BigDecimal))) {
            sqliteStatement.bindString(sqlIndex, ((BigDecimal)arg).toPlainString());
        } else if (arg instanceof DeviceId) {
            sqliteStatement.bindString(sqlIndex, arg.toString());
        } else {
            throw new IllegalArgumentException("Unsupported argument [" + arg + "] with type " + arg.getClass().getCanonicalName());
        }
    }

    /**
     * rawQuery can bind only strings, so each argument is turned into text; a null array means no
     * arguments, but a null element throws.
     */
    private String[] prepareStringArguments(final Object[] args) throws Exception {
        if(args == null) {
            return null;
        }

        final String[] preparedArguments = new String[args.length];
        for(int i = 0; i < args.length; i++) {
            final String arg = prepareStringArgument(args[i]);
            preparedArguments[i] = arg;
        }

        return preparedArguments;
    }

    private String prepareStringArgument(final Object arg) throws Exception {
        if(arg == null) {
            throw new IllegalArgumentException("Unsupported argument NULL");
        } else if (arg instanceof DateTime) {
            // Uses the same encodings as prepareArgument, so a value written with a compiled
            // statement compares equal when queried through rawQuery.
            return String.valueOf(((DateTime)arg).getMillis());
        } else if (arg instanceof Boolean) {
            return String.valueOf(((Boolean)arg) ? 1 : 0);
        } else if (arg instanceof BigDecimal) {
            return ((BigDecimal)arg).toPlainString();
        } else {
            return String.valueOf(arg);
        }
    }

    /**
     * Replaces TRUE/FALSE literals in the statement with 1/0.
     */
    private String formatTrueFalse(final String statement) {
        // Replaces every occurrence, matching case, so "WHERE active = TRUE" becomes "WHERE active
        // = 1".
        return statement.replace("TRUE", "1").replace("FALSE", "0");
    }

    public void notifySyncRequired() {
        // Marks that a sync is needed through the application's global status service; any failure
        // goes to RemoteException.handleStatic and is not rethrown.
        try {
            ((ApplicationContext) context.getApplicationContext())
                .getSingletonHolder()
                .getGlobalSyncStatusService()
                .setSyncNeeded(true);
        } catch (final Exception ex) {
            RemoteException.handleStatic(ex);
        }
    }
}
