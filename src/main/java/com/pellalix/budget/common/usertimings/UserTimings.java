package com.pellalix.budget.common.usertimings;

import com.pellalix.budget.businessservices.ex.RemoteException;

import org.joda.time.DateTime;

/**
 * User related timings. Saving in database
 * 
 */
public interface UserTimings {
	
	/**
	 * Sets time when user login completed
	 */
	public void setUserLoginCompleted() throws RemoteException;
	
	/**
	 * Returns when user logged in for first time.
	 * 
	 * @return DateTime if there was login, and null if there was not
	 */
	public DateTime getUserLoginDateTime() throws RemoteException;
	
	/**
	 * Sets time when user became ready for transactions
	 */
	public void setReadyForTransactions() throws RemoteException;
	
	/**
	 * @return DateTime if was initialization, and null if there was not initialization
	 */
	public DateTime getReadyForTransactionsTime() throws RemoteException;

}
