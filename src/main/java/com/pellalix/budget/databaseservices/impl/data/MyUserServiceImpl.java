/*
 * Manages the signed-in user's identity. login saves the account through the user service and
 * writes the user id, device id and token to UserPrefsStorage; the other accessors read back from
 * that storage. refreshId builds an ID generator from the stored device id, both at construction
 * and after each login, and generateId refuses to work until a generator exists. Storage writes
 * follow an edit, set, save sequence. getMyUser combines the stored user's account with the main
 * currency from the user-currency service into a MyUser snapshot.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.businessobjects.MyUser;
import com.pellalix.budget.core.id.DeviceId;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.UserAccount;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.dto.myuser.MyUserDataDto;
import com.pellalix.budget.databaseservices.dto.myuser.SubscriptionStatus;
import com.pellalix.budget.databaseservices.dto.myuser.UserLoginDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.impl.UserPrefsStorage;
import com.pellalix.budget.databaseservices.service.data.MyUserService;
import com.pellalix.budget.databaseservices.util.StringUtils;

import java.util.Collection;
import java.util.List;

public class MyUserServiceImpl extends DataService implements MyUserService {

    private UserPrefsStorage storage;
    /**
     * Null until a device id is stored; only refreshId rebuilds it.
     */
    private ID.Generator idGenerator;

    public MyUserServiceImpl(Data data, UserPrefsStorage userPrefsStorage) {
        super(data);
        this.storage = userPrefsStorage;
        // Picks up a device id stored by an earlier session, so ids can be generated without
        // logging in again.
        refreshId();
    }

    @Override
    public void login(UserLoginDto userLoginDto) throws DatabaseException {
        // The id, device id and token are required. First name, last name and version time are
        // copied as given.
        checkNotNull(userLoginDto, "userLoginDto");
        checkNotNull(userLoginDto.id, "id");
        checkNotNull(userLoginDto.deviceId, "userLoginDto.deviceId");
        checkNotNull(userLoginDto.token, "userLoginDto.token");

        UserAccount userAccount = new UserAccount();
        userAccount.id = userLoginDto.id;
        userAccount.firstName = userLoginDto.firstName;
        userAccount.lastName = userLoginDto.lastName;
        userAccount.versionTime = userLoginDto.versionTime;

        service.getUserService().saveUserOnLoad(userAccount);

        // The setters sit between edit and save, so the three values are written together.
        storage.edit();
        storage.setUserId(userLoginDto.id);
        storage.setDeviceId(userLoginDto.deviceId);
        storage.setToken(userLoginDto.token);
        storage.save();

        // Must run after storage.save so the generator is built from the new device id.
        refreshId();
    }

    public void refreshId() {
        DeviceId deviceId = storage.getDeviceId();
        if (deviceId != null)
            idGenerator = ID.newGenerator(deviceId);
        else
            idGenerator = null;
    }

    @Override
    public ID generateId() throws DatabaseException {
        // Reads the field once, so the null check and the call use the same generator even if
        // refreshId replaces it in between.
        ID.Generator idGenerator = this.idGenerator;
        if (idGenerator == null)
            throw new DatabaseException("User is not logged in.");

        return idGenerator.generateId();
    }

    /**
     * Depends only on the stored user id, not on whether an ID generator exists.
     */
    @Override
    public boolean isLoggedIn() {
        ID userId = getMyUserId();
        return userId != null;
    }

    @Override
    public String getToken() {
        return storage.getToken();
    }

    @Override
    public void clean() throws DatabaseException {
        storage.clean();
    }

    @Override
    public ID getMyUserId() {
        return storage.getUserId();
    }

    @Override
    public DeviceId getMyDeviceId() throws DatabaseException {
        return storage.getDeviceId();
    }

    @Override
    public MyUser getMyUser() throws DatabaseException {
        MyUserImpl myUserImpl = new MyUserImpl();
        myUserImpl.userAccount = service.getUserService().getUser(getMyUserId());
        myUserImpl.userCurrency = service.getUserCurrencyService().getMainCurrency();
        return myUserImpl;
    }

    @Override
    public void updateUserData(MyUserDataDto myUserDataDto) throws DatabaseException {
        UserAccount userAccount = new UserAccount();
        userAccount.id = getMyUserId();
        userAccount.firstName = myUserDataDto.firstName;
        userAccount.lastName = myUserDataDto.lastName;

        service.getUserService().saveOnEdit(userAccount);
    }

    /**
     * Adds the user's currency ids to the caller's collection instead of returning a new one. With
     * no user currencies, currency id 1 is added instead. Whether repeated ids are merged depends
     * on the collection passed in.
     */
    @Override
    public void addMyCurrencies(Collection<Integer> currencies) throws DatabaseException {
        List<UserCurrency> userCurrencies = service.getUserCurrencyService().getUserCurrencies();
        if (userCurrencies.size() == 0){
            // no user currencies yet: fall back to currency 1
            currencies.add(1);
        } else {
            for (UserCurrency currency : userCurrencies){
                currencies.add(currency.currencyId);
            }
        }
    }

    @Override
    public void setSubscriptionStatus(SubscriptionStatus status) throws DatabaseException {
        storage.edit();
        storage.setSubscriptionStatus(status);
        storage.save();
    }

    @Override
    public SubscriptionStatus getSubscriptionStatus() throws DatabaseException {
        return storage.getSubscriptionStatus();
    }

    /**
     * Holds the account and main currency read when getMyUser ran; its getters do not query again.
     * A null userCurrency means no main currency is set: getMyCurrencyId then reports 1 and
     * getMyCurrencyIdOrNull reports null.
     */
    private static class MyUserImpl implements MyUser {
        UserAccount userAccount;
        UserCurrency userCurrency;

        @Override
        public ID getId() {
            return userAccount.id;
        }

        @Override
        public String getFirstName() {
            return userAccount.firstName;
        }

        @Override
        public String getLastName() {
            return userAccount.lastName;
        }

        @Override
        public int getMyCurrencyId() {
            return userCurrency == null ? 1 : userCurrency.currencyId;
        }

        @Override
        public Integer getMyCurrencyIdOrNull() {
            return userCurrency == null ? null : userCurrency.currencyId;
        }

        @Override
        public boolean isDefaultCurrencySet() {
            return userCurrency != null;
        }

        @Override
        public String getFullName() {
            return StringUtils.concatWithSpace(getFirstName(), getLastName());
        }
    }

}
