/*
 * Each constructor sets exactly one of the result and the exception and leaves the other null.
 */
package com.pellalix.budget.businessservices.api;

import com.pellalix.budget.businessservices.ex.RemoteException;

/**
 * Wrapper which contains any type result instance or an exception.
 * 
 */
public class BusinessResult<T> {
	
	private final T result;

	private final RemoteException exception;
	
	public BusinessResult(T result){
		this.result = result;
		this.exception = null;
	}
	
	public BusinessResult(RemoteException exception){
		this.result = null;
		this.exception = exception;
	}
	
	public T getResult() {
		return result;
	}

	public RemoteException getException() {
		return exception;
	}
	
	/**
	 * Success depends only on the exception being absent, so a success can still carry a null
	 * result.
	 */
	public boolean isSuccess(){
		return exception == null;
	}
	
}
