/*
 * Builds a UserCurrencyInfo for a user's currency preference. When the info object is built, it
 * looks up the Currency by id, resolves that currency's name id through the dictionaries, and
 * stores the code, name and fraction digits. All dictionary access therefore happens during
 * conversion. The currency id and sort order are read from the wrapped preference on each call.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.info.UserCurrencyInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public class Converter_UserCurrency_UserCurrencyInfo extends Converter<UserCurrency, UserCurrencyInfo>
{

    private final DatabaseService databaseService;

    public Converter_UserCurrency_UserCurrencyInfo(DatabaseService databaseService)
    {
        this.databaseService = databaseService;
    }

    @Override
    protected UserCurrencyInfo performConvert(UserCurrency input) throws Exception
    {
        return new UserCurrencyInfoImpl(input, databaseService);
    }
    
    private static class UserCurrencyInfoImpl implements UserCurrencyInfo
    {
        private final UserCurrency userCurrency;
        private final String code;
        private final String name;
        private final int fractionDigits;
        
        UserCurrencyInfoImpl(UserCurrency userCurrency, DatabaseService databaseService) throws Exception
        {
            this.userCurrency = userCurrency;
            
            // Each conversion makes two dictionary calls, one for the currency row and one for its
            // name; the currency must be found, since its fields are read right away.
            Currency currencyById = databaseService.getDictionariesService().getCurrencyById(userCurrency.currencyId);
            this.code = currencyById.code;
            this.name = databaseService.getDictionariesService().getName(currencyById.nameId);
            this.fractionDigits = currencyById.fractionDigits;
        }

        @Override
        public int getCurrencyId()
        {
            // Read from the wrapped row, so a change to that row after conversion shows up here,
            // unlike the stored code, name and digit count.
            return userCurrency.currencyId;
        }

        @Override
        public int getSortOrder()
        {
            return userCurrency.sortOrder;
        }

        @Override
        public String getCode()
        {
            return code;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public int getFractionDigitsCount()
        {
            return fractionDigits;
        }
    }    
}
