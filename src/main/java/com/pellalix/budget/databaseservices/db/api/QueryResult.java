package com.pellalix.budget.databaseservices.db.api;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Reads columns in sequence: each next* call reads the current column and advances by one, and
 * moving to a row resets to column 0. Must be closed; otherwise finalize logs a warning.
 */
public final class QueryResult {
	
	private final Cursor cursor;
 	private int mColumn;
    private final int count;
 	private volatile boolean isClosed = false;
 	/**
 	 * Created at construction so its stack trace shows where an unclosed result was opened.
 	 */
 	private final Exception exception;

	/**
	 * Create a QueryResult with a MatrixCursor (a cursor with no result rows).
	 */
	public static QueryResult empty() throws DatabaseException {
		return new QueryResult();
	}
 
	/**
	 * Create a matrix cursor with no result rows.
	 */
 	private QueryResult() throws DatabaseException {
		// One column named "void" and no rows.
		cursor = new MatrixCursor(new String[]{"void"});
		count = 0;
		exception = new Exception("Not closed cursor!");
	}

	public QueryResult(final Cursor cursor) throws DatabaseException {
		try {
			this.cursor = cursor;
			// Row count is read once here; getCount does not change afterwards.
			count = cursor.getCount();
			exception = new Exception("Not closed cursor!");
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(!isClosed()) {
			Log.getInstance().warning(exception);
		}
	}

	/**
	 * Advance the cursor by 1 row
	 * 
	 * @return boolean If is there is a next row
	 */
	public boolean moveToNext() throws DatabaseException {
		try {
			mColumn = 0;
			return cursor.moveToNext();
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}

	/**
	 * Move the cursor to a specific row
	 * 
	 * @return boolean If the move succeeded
	 */
	public boolean moveToPosition(final int position) throws DatabaseException {
		try {
			mColumn = 0;
			return cursor.moveToPosition(position);
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}
	
	/**
	 * @return boolean Is value on column is null
	 */
	private boolean isNull() throws DatabaseException {
		try {
			return cursor.isNull(mColumn);
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}
	
	/**
	 * Primitive getters throw on NULL instead of returning 0 as Cursor would.
	 */
	private void notNull() throws DatabaseException {
		if(isNull())
			throw new NullPointerException("Value is null");
	}
 
	/**
	 * @return The string stored in the current column
	 */
	public String nextString() throws DatabaseException {
		try {
			return cursor.getString(mColumn++);
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}
	
	/**
	 * @return The value of the column that holds the requested boolean
	 */
	public boolean nextBoolean() throws DatabaseException {
		try {
			notNull();
			return (cursor.getInt(mColumn++) != 0);
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}

	public Boolean nextBooleanBoxed() throws DatabaseException {
		// A NULL column yields null and still advances, keeping later columns aligned.
		return isNull() ? nextNull(Boolean.class) : nextBoolean();
	}

	/**
	 * Skips the column so the next read moves on.
	 */
	private <T> T nextNull(Class<T> ignored) {
		++mColumn;
		return null;
	}

	public ID nextId() throws DatabaseException {
		return isNull() ? nextNull(ID.class) : ID.fromString(nextString());
	}

	public DeviceId nextDeviceId() throws DatabaseException {
		return isNull() ? nextNull(DeviceId.class) : DeviceId.fromString(nextString());
	}

    /**
     * Get the requested column value as an int
     * 
     * @return The int stored in the current column
     */
    public int nextInt() throws DatabaseException {
        try {
            notNull();
            return cursor.getInt(mColumn++);
        } catch (final Exception ex) {
            throw DatabaseException.from(ex);
        }
    }

	public Integer nextIntBoxed() throws DatabaseException {
		return isNull() ? nextNull(Integer.class) : nextInt();
	}

	public BigDecimal nextDecimal() throws DatabaseException {
		try {
			final String data = nextString();
			// Read as text to match the plain-string binding; NULL gives null.
			return (data == null ? null : new BigDecimal(data));
		} catch (Exception ex) {
			throw DatabaseException.from(ex);
		}
	}

	/**
	 * @return The value of the column that holds the requested DateTime
	 */
	public DateTime nextDateTime() throws DatabaseException {
		try {
			if (isNull()) {
				return nextNull(DateTime.class);
			} else {
				final long data = nextLong();
				return new DateTime(data);
			}
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}

	public LocalDate nextLocalDate() throws DatabaseException {
		try {
			final String data = nextString();
			// Expects ISO text as written by the LocalDate binding.
			return (data == null ? null : LocalDate.parse(data));
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}

	/**
	 * @return The value of the column that holds the requested long
	 */
	public long nextLong() throws DatabaseException {
		try {
			notNull();
			return cursor.getLong(mColumn++);
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}

	public Long nextLongBoxed() throws DatabaseException {
		return (isNull() ? nextNull(Long.class) : nextLong());
	}

	/**
	 * @return The value of the column that holds the requested float
	 */
	public float nextFloat() throws DatabaseException {
		try {
			notNull();
			return cursor.getFloat(mColumn++);
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}

	public Float nextFloatBoxed() throws DatabaseException {
		return (isNull() ? nextNull(Float.class) : nextFloat());
	}

	/**
	 * @return The value of the column that holds the requested double
	 */
	public double nextDouble() throws DatabaseException {
		try {
			notNull();
			return cursor.getDouble(mColumn++);
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}

	public Double nextDoubleBoxed() throws DatabaseException {
		return (isNull() ? nextNull(Double.class) : nextDouble());
	}

	/**
	 * Close the cursor
	 */
	public void close() throws DatabaseException {
		try {
			cursor.close();
			isClosed = true;
		} catch (final Exception ex) {
			throw DatabaseException.from(ex);
		}
	}
	
	/**
	 * @return If the cursor has been closed
	 */
	private boolean isClosed() throws DatabaseException {
		return isClosed;
	}

	/**
	 * @return If the underlying cursor has been closed
	 * (also true when checking it fails)
	 */
	public boolean isClosedFromConnection() {
		try {
			return cursor.isClosed();
		} catch (final Exception ex) {
			DatabaseException.from(ex);
			return true;
		}
	}

	/**
	 * @return The number of rows represented by this cursor
	 */
	public int getCount() throws DatabaseException {
		return count;
	}
}
