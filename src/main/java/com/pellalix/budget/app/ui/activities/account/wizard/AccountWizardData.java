/*
 * Holds the answers collected by the add-account wizard steps and survives activity recreation by
 * being parcelled into the activity's saved state. Parcelling goes through a single Bundle.
 * writeToParcel fills it via writeToBundle, and the Parcel constructor reads it back via
 * readFromBundle using the same KEY_ constants, so both methods must list the same key for every
 * field. A fresh instance starts with the default icon and zero balances, while name and currency
 * stay null until a step sets them.
 */
package com.pellalix.budget.app.ui.activities.account.wizard;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.app.utils.BundleUtil;

import java.math.BigDecimal;

public class AccountWizardData implements Parcelable {

    //-- Fields -----------------------------------------------------------------------------------

    private static final String KEY_ACCOUNT_TYPE = "KEY_ACCOUNT_TYPE";
    /**
     * Each field needs a distinct key, because a later put under the same key would overwrite the
     * earlier value in the shared Bundle.
     */
    private static final String KEY_ICON_ID = "KEY_ICON_ID";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_CURRENCY_ID = "KEY_CURRENCY_ID";
    private static final String KEY_INITIAL_BALANCE = "KEY_INITIAL_BALANCE";
    private static final String KEY_BALANCE_LIMIT = "KEY_BALANCE_LIMIT";

    private Integer accountType;
    private Integer iconId;
    private String name;
    private Integer currencyId = null;
    private BigDecimal initialBalance;
    /**
     * Defaults to zero, as initialBalance does in the constructor, so the finish step's non-null
     * check on both balances passes unless a setter stores null.
     */
    private BigDecimal balanceLimit = BigDecimal.ZERO;

    //-- Instances --------------------------------------------------------------------------------

    public AccountWizardData() {
        iconId = AccountIcon.DEFAULT.getId();
        initialBalance = BigDecimal.ZERO;
    }

    //-- Serialization ----------------------------------------------------------------------------

    protected AccountWizardData(Parcel in) {
        // Field initializers still run before this, but readFromBundle then replaces all six
        // fields with what the Bundle holds. The Bundle is read with this class's own class
        // loader.
        Bundle bundle = in.readBundle(AccountWizardData.class.getClassLoader());
        readFromBundle(bundle);
    }

    private void readFromBundle(Bundle bundle) {
        accountType = BundleUtil.getInteger(bundle, KEY_ACCOUNT_TYPE);
        iconId = BundleUtil.getInteger(bundle, KEY_ICON_ID);
        name = BundleUtil.getString(bundle, KEY_NAME);
        currencyId = BundleUtil.getInteger(bundle, KEY_CURRENCY_ID);
        initialBalance = BundleUtil.getDecimal(bundle, KEY_INITIAL_BALANCE);
        balanceLimit = BundleUtil.getDecimal(bundle, KEY_BALANCE_LIMIT);
    }

    private void writeToBundle(Bundle bundle) {
        BundleUtil.put(bundle, KEY_ACCOUNT_TYPE, accountType);
        BundleUtil.put(bundle, KEY_ICON_ID, iconId);
        BundleUtil.put(bundle, KEY_NAME, name);
        BundleUtil.put(bundle, KEY_CURRENCY_ID, currencyId);
        BundleUtil.put(bundle, KEY_INITIAL_BALANCE, initialBalance);
        BundleUtil.put(bundle, KEY_BALANCE_LIMIT, balanceLimit);
    }

    //-- Getters / setters -------------------------------------------------------------------------------

    public Integer getAccountType() {
        return accountType;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    /**
     * Takes a primitive, so once a currency is chosen it cannot be reset to null through this
     * setter.
     */
    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public BigDecimal getInitialBalance() {
        return initialBalance;
    }

    public void setInitialBalance(BigDecimal initialBalance) {
        this.initialBalance = initialBalance;
    }

    public BigDecimal getBalanceLimit() {
        return balanceLimit;
    }

    public void setBalanceLimit(BigDecimal balanceLimit) {
        this.balanceLimit = balanceLimit;
    }

    //-- System -----------------------------------------------------------------------------------

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        writeToBundle(bundle);
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel. createFromParcel
     * delegates to the Parcel constructor, so writeToParcel and that constructor form the
     * serialization pair.
     */
    public static final Creator<AccountWizardData> CREATOR = new Creator<AccountWizardData>() {
        @Override
        public AccountWizardData createFromParcel(Parcel in) {
            return new AccountWizardData(in);
        }

        @Override
        public AccountWizardData[] newArray(int size) {
            return new AccountWizardData[size];
        }
    };
}
