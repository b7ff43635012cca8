/*
 * Wraps any throwable in a RemoteException subtype chosen by its class, and logs it when the
 * wrapper is constructed. from sends database, connection and demo-mode exceptions to their own
 * wrappers and everything else to a generic error wrapper. Each constructor logs at once, either
 * as a warning carrying the exception or as a plain message. handleOnUi later shows the subclass's
 * user-facing text in a short toast posted to the main thread.
 */
package com.pellalix.budget.businessservices.ex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pellalix.budget.businessservices.ex.impl.ConnectionRemoteException;
import com.pellalix.budget.businessservices.ex.impl.DatabaseRemoteException;
import com.pellalix.budget.businessservices.ex.impl.DemoRemoteException;
import com.pellalix.budget.businessservices.ex.impl.ErrorRemoteException;
import com.pellalix.budget.businessservices.ex.impl.ExternalServiceException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.demo.DemoModeException;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.serverapi.connectivity.ConnectionException;

public abstract class RemoteException extends Exception {
	/**
	 * Used where only logging is needed; the wrapper that from returns is discarded.
	 */
	public static void handleStatic(Throwable ex) {
		// creating the wrapper logs the exception
		from(ex);
	}
	
	public static void handleStatic(final Context context, Throwable ex, boolean updateUi) {
		RemoteException remote = from(ex);
		if (updateUi)
			remote.handleOnUi(context);
	}
	
	public static RemoteException from(Throwable ex) {
		// An exception that is already a RemoteException comes back unchanged, so it is neither
		// wrapped again nor logged a second time.
		if (ex instanceof RemoteException) {
			return (RemoteException)ex;
		}
		else if (ex instanceof DatabaseException) {
			return new DatabaseRemoteException((DatabaseException)ex);
		}
		else if (ex instanceof ConnectionException) {
			return new ConnectionRemoteException((ConnectionException)ex);
		}
		else if (ex instanceof DemoModeException) {
			return new DemoRemoteException((DemoModeException)ex);
		}
		else {
			return new ErrorRemoteException(ex);
		}
	}
	
	public static RemoteException externalServiceException(String serviceName) {
		return new ExternalServiceException(serviceName);
	}
	
	public static RemoteException externalServiceException(Throwable ex) {
		return new ExternalServiceException(ex);
	}
	
	public RemoteException(String message, boolean showWarning) {
		super(message);
		// The logging runs inside the superclass constructor, so any fields a subclass declares
		// are still unassigned when messageSelf or warningSelf runs, and overrides must not rely
		// on them.
		if (showWarning)
			warningSelf();
		else
			messageSelf();
	}
	
	public RemoteException(Throwable th, boolean showWarning) {
		super(th);
		if (showWarning)
			warningSelf();
		else
			messageSelf();
	}
	
	protected void messageSelf() {
		// Falls back to the class's canonical name when there is no message; getCanonicalName
		// returns null for anonymous and local classes.
		String name = getMessage() == null
				? this.getClass().getCanonicalName()
				: getMessage();
		
		Log.getInstance().message(name);
	}
	
	protected void warningSelf() {
		Log.getInstance().warning(this);
	}
	
	/**
	 * @return the user friendly message
	 */
	public abstract String getMessage(Context context);
	
	public void handleOnUi(final Context context) {
		// Posting to the main looper lets this be called from any thread, because a Toast must be
		// shown on the UI thread; getMessage(context) is evaluated there when the runnable runs.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, getMessage(context), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private static class GenericMessage extends RemoteException {
		
		private final int messageRes;
		
		public GenericMessage(int messageRes) {
			// Passing false logs the fixed text as a plain message rather than as a warning.
			super("Generic message", false);
			this.messageRes = messageRes;
		}

		@Override
		public String getMessage(Context context) {
			// Resolves the string resource id only at display time, using the context passed to
			// handleOnUi.
			return context.getString(messageRes);
		}
		
	}
	/**
	 * Wraps a string resource id rather than an underlying exception; the result is logged as a
	 * plain message when it is created.
	 */
	public static final RemoteException genericMessage(int messageRes) {
		return new GenericMessage(messageRes);
	}
}
