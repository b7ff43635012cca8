/*
 * Records two one-time user milestones, first login and readiness for transactions, as user
 * settings of type "user_timing". Each call looks up the user settings service through the bean
 * context. The setters write the current time only when no value is stored yet, so the first
 * recorded moment is kept. The getters parse the stored value back into a DateTime, or return null
 * when nothing was stored. Any failure, including a stored value that is not a number, is rethrown
 * as RemoteException.
 */
package com.pellalix.budget.common.usertimings;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.dto.usersettings.SaveUserSettingsDto;
import com.pellalix.budget.databaseservices.service.data.UserSettingsService;

import org.joda.time.DateTime;

public class UserTimingsImpl implements UserTimings {
	
	/**
	 * Both milestones are stored under this settings type and told apart by the setting name.
	 */
	private final static String TYPE = "user_timing";
	
	private final static String FIRST_LOGIN_TIME = "first_login_time";
	private final static String READY_FOR_TRANSACTIONS = "ready_for_transactions";

	private final BeanContext beanContext;
	
	public UserTimingsImpl(BeanContext beanContext) {
		this.beanContext = beanContext;
	}	
	
	
	private void setTiming(String timing) throws RemoteException {
		try {
			UserSettingsService userSettings = beanContext.getDatabaseService().getUserSettingsService();
			// Write-once rule: once a value exists, later calls leave it unchanged and log
			// nothing.
			if(userSettings.getValue(TYPE, timing) == null) {
				SaveUserSettingsDto dto = new SaveUserSettingsDto();
				dto.type = TYPE;
				dto.name = timing;
				// Stored as epoch milliseconds in decimal text, for example "1500000000000", which
				// is what getTiming parses with Long.parseLong.
				dto.value = String.valueOf(DateTime.now().getMillis());
				userSettings.save(dto);
				Log.getInstance().message("User timing set: " + timing);
			}
		} catch(Exception e) {
			throw RemoteException.from(e);
		}
	}
	
	
	
	private DateTime getTiming(String timing) throws RemoteException {
		try {
			UserSettingsService userSettings = beanContext.getDatabaseService().getUserSettingsService();
			String value = userSettings.getValue(TYPE, timing);
			if(value!=null) {
				// Text that is not a whole number makes parseLong throw NumberFormatException,
				// which the catch below turns into RemoteException.
				long longValue = Long.parseLong(value);
				return new DateTime(longValue);
			}
			return null;
		} catch(Exception e) {
			throw RemoteException.from(e);
		}
	}



	@Override
	public void setUserLoginCompleted() throws RemoteException {
		setTiming(FIRST_LOGIN_TIME);
	}


	@Override
	public DateTime getUserLoginDateTime() throws RemoteException {
		return getTiming(FIRST_LOGIN_TIME);
	}


	@Override
	public void setReadyForTransactions() throws RemoteException {
		setTiming(READY_FOR_TRANSACTIONS);
	}



	@Override
	public DateTime getReadyForTransactionsTime() throws RemoteException {
		return getTiming(READY_FOR_TRANSACTIONS);
	}

	
}
