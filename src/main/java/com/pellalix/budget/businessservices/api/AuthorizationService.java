/*
 * Account operations against a remote service: registration, login by credentials or Google access
 * key, a logged-in check, a password-restore request by email and resending email verification.
 * Every call except isUserLoggedIn declares RemoteException, so callers must handle remote
 * failures.
 */
package com.pellalix.budget.businessservices.api;

import com.pellalix.budget.businessservices.businessdto.RegisterEntity;
import com.pellalix.budget.businessservices.businessdto.RegisterResult;
import com.pellalix.budget.businessservices.businessdto.UserLoginEntity;
import com.pellalix.budget.businessservices.businessdto.UserLoginResult;
import com.pellalix.budget.businessservices.ex.RemoteException;

public interface AuthorizationService {

	RegisterResult userRegister(RegisterEntity entity) throws RemoteException;

	UserLoginResult login(UserLoginEntity entity) throws RemoteException;

	boolean isUserLoggedIn();

	boolean loginWithGoogleAccount(String accessKey) throws RemoteException;

	boolean requestRestorePasswordByEmail(String email) throws RemoteException;

	void resendEmailVerification(String email) throws RemoteException;

}
