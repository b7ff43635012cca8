/*
 * Implements sign-in, registration, verification-email resend and password-restore requests
 * against the server, and every failure leaves these methods through RemoteException.from. Calls
 * made before a session token exists go through a ServerApi built with NoAuthorization. After a
 * successful password or Google login, loadPostLoginData builds a temporary BeanContext whose
 * factory supplies a TokenAuthorization for the new token. It then stores the user in the local
 * database and runs the initial sync loads in a fixed order. If any post-login step fails, the
 * temporary context logs out and the error is rethrown; the temporary context is closed either
 * way.
 */
package com.pellalix.budget.businessservices.impl;

import android.content.Context;
import android.os.Build;

import com.pellalix.budget.app.desktopwidget.AccountWidgetsUpdateService;
import com.pellalix.budget.app.system.analytics.google.GoalLogger;
import com.pellalix.budget.app.system.component.ApplicationComponentKt;
import com.pellalix.budget.businessservices.api.AuthorizationService;
import com.pellalix.budget.businessservices.businessdto.RegisterEntity;
import com.pellalix.budget.businessservices.businessdto.RegisterResult;
import com.pellalix.budget.businessservices.businessdto.UserLoginEntity;
import com.pellalix.budget.businessservices.businessdto.UserLoginResult;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.impl.auth.NoAuthorization;
import com.pellalix.budget.businessservices.impl.auth.TokenAuthorization;
import com.pellalix.budget.cache.invalidator.CacheInvalidatorService;
import com.pellalix.budget.common.usersettings.UserSettingsListener;
import com.pellalix.budget.common.usersettings.impl.UserSettingsListenerStub;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.BeanFactory;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.serverapi.connectivity.Authorization;
import com.pellalix.budget.serverapi.connectivity.Server;
import com.pellalix.budget.serverapi.model.authorization.GoogleLoginRequestModel;
import com.pellalix.budget.serverapi.model.authorization.GoogleLoginResponseModel;
import com.pellalix.budget.serverapi.model.authorization.LoginRequestModel;
import com.pellalix.budget.serverapi.model.authorization.LoginResponseModel;
import com.pellalix.budget.serverapi.model.authorization.ResendEmailVerificationRequestModel;
import com.pellalix.budget.serverapi.model.registration.RegisterRequestModel;
import com.pellalix.budget.serverapi.model.registration.RegisterResponseModel;
import com.pellalix.budget.serverapi.model.user.LoadMyUserDataResponseModel;
import com.pellalix.budget.serverapi.model.useraccount.RequestRestoreByEmailRequestModel;
import com.pellalix.budget.serverapi.service.ServerApi;
import com.pellalix.budget.syncservices.runnable.LoadRunnableService;
import com.pellalix.budget.syncservices.runnable.impl.DictionariesLoader;

public class AuthorizationServiceImpl implements AuthorizationService {

    private final BeanContext beanContext;
    private final Context context;

    private final Server server;
    private final ServerApi serverApi;
    private final DatabaseService databaseService;

    public AuthorizationServiceImpl(BeanContext beanContext) {
        this.beanContext = beanContext;
        this.context = beanContext.getContext();
        server = beanContext.getServer();
        // Login, registration and resend run before any token exists, so this API carries
        // NoAuthorization.
        serverApi = server.getServerApi(new NoAuthorization());
        databaseService = beanContext.getDatabaseService();
    }

    /**
     * Sends the credentials and copies the server's flags into a UserLoginResult. On success it
     * runs the post-login load, refreshes account widgets and fires the logged-in event, so a
     * failed load skips the last two.
     */
    @Override
    public UserLoginResult login(UserLoginEntity user) throws com.pellalix.budget.businessservices.ex.RemoteException {
        try {
            LoginRequestModel request = new LoginRequestModel();
            request.login = user.login;
            request.password = user.password;
            request.device_type_id = 4; // android
            request.device_name = Build.MANUFACTURER + " / " + Build.MODEL; // not really device name, manufacturer and model - but okay

            LoginResponseModel response = serverApi.login(request);

            UserLoginResult result = new UserLoginResult();
            result.success = response.success;
            result.userNotExists = response.user_not_found;
            result.passwordIsIncorrect = response.password_is_incorrect;
            result.canResendEmailVerification = response.can_resend_email_verification_letter;
            result.emailToVerify = response.re_send_email_address;

            // Post-login loading, the widget refresh and the logged-in event run only on success.
            // A wrong password or unknown user just returns the flags above.
            if (result.success) {
                PostLogin data = new PostLogin();
                data.userId = response.user_id;
                data.token = response.token;
                data.deviceId = response.device_id;
                loadPostLoginData(data);

                AccountWidgetsUpdateService.Companion.run(context);

                beanContext.getGlobalEventHandler().userLoggedIn();
            }

            return result;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Maps the form onto a request and the response flags onto a RegisterResult; nothing is stored
     * locally, and result.login is the submitted contact rather than a server value.
     */
    @Override
    public RegisterResult userRegister(RegisterEntity registration) throws com.pellalix.budget.businessservices.ex.RemoteException {
        try {
            RegisterRequestModel request = new RegisterRequestModel();
            request.contact = registration.contact;
            request.first_name = registration.firstName;
            request.last_name = registration.lastName;
            request.password = registration.password;

            RegisterResponseModel response = serverApi.register(request);

            RegisterResult result = new RegisterResult();
            result.success = response.success;
            result.emailVerificationNeeded = response.email_verification_needed;
            result.registrationNotAvailable = response.registration_not_available;
            result.login = registration.contact;
            result.contactAlreadyUsed = response.contact_already_used;
            result.contactIsIncorrect = response.contact_is_incorrect;
            result.passwordDoesNotMatchRequirements = response.password_does_not_match_requirements;

            return result;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Reads login state from the local database only, with no server call.
     */
    @Override
    public boolean isUserLoggedIn() {
        return databaseService.getMyUserService().isLoggedIn();
    }

    /**
     * The server's response is not used; only failures surface, as RemoteException.
     */
    @Override
    public void resendEmailVerification(String email) throws RemoteException {
        try {
            ResendEmailVerificationRequestModel requestModel = new ResendEmailVerificationRequestModel();
            requestModel.email = email;
            serverApi.resendEmailVerification(requestModel);
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    @Override
    public boolean requestRestorePasswordByEmail(String email) throws RemoteException {
        try {
            // Uses the bean context's own ServerApi rather than the NoAuthorization one built in
            // the constructor.
            ServerApi api = beanContext.getServerApi();

            RequestRestoreByEmailRequestModel request = new RequestRestoreByEmailRequestModel();
            request.email = email;

            // Returns is_success as the server sent it; any exception instead becomes a
            // RemoteException.
            return api.requestRestoreByEmail(request).is_success;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Exchanges a Google auth code for a session. Unlike login, it neither refreshes widgets nor
     * fires the global logged-in event, and it reports only success as a boolean.
     */
    @Override
    public boolean loginWithGoogleAccount(String authCode) throws RemoteException {
        try {
            GoogleLoginRequestModel request = new GoogleLoginRequestModel();
            request.token_id = authCode;
            request.device_type_id = 4; // Android
            request.device_name = Build.MANUFACTURER + " / " + Build.MODEL;

            GoogleLoginResponseModel response = serverApi.googleLogin(request);

            if (response.success) {
                // is_new_user is a nullable Boolean, so the null check avoids an unboxing
                // NullPointerException; only new users are logged as a registration goal.
                if (response.is_new_user != null && response.is_new_user) {
                    GoalLogger.getInstance(context).userRegistered();
                }

                PostLogin postLogin = new PostLogin();
                postLogin.userId = response.user_id;
                postLogin.token = response.token;
                postLogin.deviceId = response.device_id;

                loadPostLoginData(postLogin);
            }

            return response.success;
        } catch (Exception e) {
            throw RemoteException.from(e);
        }
    }

    /**
     * Uses a throwaway BeanContext so the API calls below carry the new token. Dictionaries come
     * first, and the user is stored locally before the sync loads. The sync trigger is reset and
     * caches are invalidated only after every load succeeds.
     */
    private void loadPostLoginData(PostLogin postLogin) throws Exception {
        BeanContext newBeanContext = BeanContext.getInstance(context, new MyBeanContextFactory(postLogin));
        try {
            ServerApi api = newBeanContext.getServerApi();

            // Base dictionaries are initialized through the original context, while the loader
            // fetches with the token-bearing api and writes to this service's database.
            beanContext.initBaseDictionaries();
            new DictionariesLoader(api, databaseService.getDictionariesService()).execute();

            LoadMyUserDataResponseModel myUserDataResponse = api.loadMyUserData();

            UserLoginDto newLoginData = new UserLoginDto();
            newLoginData.id = postLogin.userId;
            newLoginData.token = postLogin.token;
            newLoginData.deviceId = postLogin.deviceId;
            // Needs a non-null user in the response; otherwise this throws and the catch below
            // logs out.
            newLoginData.firstName = myUserDataResponse.user.first_name;
            newLoginData.lastName = myUserDataResponse.user.last_name;
            newLoginData.versionTime = myUserDataResponse.user.version_time;

            // Marks the user logged in locally before the remaining loads; a later failure reaches
            // the catch, which calls logOut on the temporary context.
            databaseService.getMyUserService().login(newLoginData);
            ApplicationComponentKt.getComponent(this.context).notifyUserLoggedIn();

            LoadRunnableService loadRunnableService = newBeanContext.getLoadRunnableService();

            // Loads are called one after another in this order: global settings and user data,
            // subscription status, user settings, budgets and accounts, friends, then budget items
            // and plans.
            loadRunnableService.syncGlobalSettings();
            loadRunnableService.syncMyUserData();

            loadRunnableService.syncMyUserSubscriptionStatus();

            loadRunnableService.syncLoadUserSettings();

            loadRunnableService.syncLoadAllBudgets();
            loadRunnableService.syncLoadAllAccounts();

            loadRunnableService.syncLoadAllFriends();

            loadRunnableService.syncLoadAllBudgetItems();
            loadRunnableService.syncLoadAllBudgetPlans();

            // Reached only when every load above returned without throwing.
            newBeanContext.getSyncTriggerService().reset();

            CacheInvalidatorService.run(context);
        } catch (Exception e) {
            // Any failure in the steps above logs out through the temporary context before being
            // rethrown as RemoteException.
            newBeanContext.logOut();
            throw RemoteException.from(e);
        } finally {
            // Closed on success and failure alike; this context exists only for this load.
            newBeanContext.close();
        }
    }

    /**
     * Factory for the temporary context: supplies token authorization for the new session and a
     * stub user-settings listener, leaving other beans as BeanFactory creates them.
     */
    private class MyBeanContextFactory extends BeanFactory {
        private PostLogin postLogin;

        MyBeanContextFactory(PostLogin postLogin) {
            this.postLogin = postLogin;
        }

        @Override
        protected Authorization createAuthorization(BeanContext context) {
            return new TokenAuthorization(postLogin.token);
        }

        @Override
        protected UserSettingsListener createUserSettingsListener(BeanContext context) {
            return new UserSettingsListenerStub();
        }
    }

    /**
     * Holds the session values from a login response until loadPostLoginData stores them with the
     * user's name and version time.
     */
    private class PostLogin {
        ID userId;
        String token;
        DeviceId deviceId;
    }
}
