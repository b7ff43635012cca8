/*
 * Stands in for the remote authorization service in demo mode. login writes a fixed demo user into
 * the local database, then fills sample data through a separate DemoDataGeneratorBeanContext and
 * reports success without any server call. Registration, e-mail verification, password restore and
 * Google login all throw DemoModeException, and isUserLoggedIn answers true whatever has happened.
 */
package com.pellalix.budget.core.demo.services;

import com.pellalix.budget.R;
import com.pellalix.budget.businessservices.api.AuthorizationService;
import com.pellalix.budget.businessservices.businessdto.RegisterEntity;
import com.pellalix.budget.businessservices.businessdto.RegisterResult;
import com.pellalix.budget.businessservices.businessdto.UserLoginEntity;
import com.pellalix.budget.businessservices.businessdto.UserLoginResult;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.demo.DemoModeException;
import com.pellalix.budget.core.demo.data.DemoDataBuilder;
import com.pellalix.budget.core.demo.data.context.DemoDataGeneratorBeanContext;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;

import org.joda.time.DateTime;

public class DemoAuthorizationService implements AuthorizationService {
    private final BeanContext beanContext;
    public DemoAuthorizationService(BeanContext beanContext) {
        this.beanContext = beanContext;
    }

    @Override
    public UserLoginResult login(UserLoginEntity userLoginEntity) throws RemoteException {
        try {
            beanContext.initBaseDictionaries();
            UserLoginDto userLogin = new UserLoginDto();
            // Fixed id with the same value as ID.MIN; fromString checks it like any other id.
            userLogin.id = ID.fromString("0-0-0-0");
            userLogin.token = "";
            // formatLong turns -1 into ffffffffffffffff, so the device id becomes
            // ffffffffffffffff-ffffffffffffffff.
            userLogin.deviceId = DeviceId.fromValues(-1, -1);
            userLogin.firstName = beanContext.getContext().getString(R.string.Demo_UserFirstName);
            userLogin.lastName = beanContext.getContext().getString(R.string.Demo_UserLastName);
            userLogin.versionTime = DateTime.now();
            beanContext.getDatabaseService().getMyUserService().login(userLogin);

            // Demo data is written through its own context; the finally closes it even when
            // building fails, and that failure then reaches the catch below.
            BeanContext demoBeanContext = new DemoDataGeneratorBeanContext(beanContext.getContext());
            try {
                DemoDataBuilder builder = new DemoDataBuilder(demoBeanContext);
                builder.buildDemoData();
            } finally {
                demoBeanContext.close();
            }

            UserLoginResult result = new UserLoginResult();
            result.success = true;
            return result;
        } catch (Exception ex) {
            // Every failure, whether from dictionary setup, the user login or data building,
            // leaves as a RemoteException, matching the checked exception the interface declares.
            throw RemoteException.from(ex);
        }
    }

    @Override
    public RegisterResult userRegister(RegisterEntity registerEntity) throws RemoteException {
        throw new DemoModeException();
    }

    @Override
    public void resendEmailVerification(String email) throws RemoteException {
        throw new DemoModeException();
    }

    @Override
    public boolean requestRestorePasswordByEmail(String email) throws RemoteException {
        throw new DemoModeException();
    }

    @Override
    public boolean loginWithGoogleAccount(String idtoken) throws RemoteException {
        throw new DemoModeException();
    }

    @Override
    public boolean isUserLoggedIn() {
        // True even before login has been called.
        return true;
    }
}
