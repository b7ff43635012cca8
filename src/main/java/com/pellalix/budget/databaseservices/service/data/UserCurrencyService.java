/*
 * Manages the user's ordered list of currencies by int id: add, remove, move up or down, and read
 * the default and main currency. Entries also go through a load and send cycle: setNeedLoad marks
 * a currency, getNextLoadData and getNextSendData hand out the next pending item, and
 * saveByProgram applies a SaveProgram keyed by Integer currency ids.
 */
package com.pellalix.budget.databaseservices.service.data;

import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.util.List;

public interface UserCurrencyService {
    int getDefaultCurrencyId() throws DatabaseException;
    List<UserCurrency> getUserCurrencies() throws DatabaseException;
    void setNeedLoad(int currencyId) throws DatabaseException;
    AsyncLoadData<UserCurrency, Integer> getNextLoadData() throws DatabaseException;
    AsyncSendData<UserCurrency, Integer> getNextSendData() throws DatabaseException;
    void saveByProgram(SaveProgram<UserCurrency, Integer> program) throws DatabaseException;
    void remove(int currencyId) throws DatabaseException;
    void add(int currencyId) throws DatabaseException;
    /**
     * Moves are addressed by currency id rather than list position.
     */
    void rearrangeUp(int currencyId) throws DatabaseException;
    void rearrangeDown(int currencyId) throws DatabaseException;
    UserCurrency getMainCurrency() throws DatabaseException;
}
