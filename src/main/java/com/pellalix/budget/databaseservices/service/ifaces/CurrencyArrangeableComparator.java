/*
 * Sorts items that carry a currency id so that currencies the user holds come before all others.
 * The constructor loads the user's currencies and the full currency dictionary from the database
 * service into two maps keyed by currency id. compare then looks both items up in those maps, so
 * the order reflects the data as it stood when the comparator was built. Ties between two held
 * currencies, and pairs where neither is held, fall back to Currency.compare.
 */
package com.pellalix.budget.databaseservices.service.ifaces;

import com.pellalix.budget.databaseservices.db.orm.tables.Currency;
import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.DatabaseService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrencyArrangeableComparator implements Comparator<CurrencyArrangeable> {
	
	public static <T extends CurrencyArrangeable> List<T> arrange(DatabaseService databaseService, List<T> list) throws DatabaseException {
		CurrencyArrangeableComparator compare = new CurrencyArrangeableComparator(databaseService);
		return compare.arrange(list);
	}
	
	/**
	 * Keyed by currencyId; if two user currencies share an id, the later one overwrites the
	 * earlier.
	 */
	private final Map<Integer, UserCurrency> userCurrencySet;
	private final Map<Integer, Currency> currencySet;
	
	public CurrencyArrangeableComparator(DatabaseService databaseService) throws DatabaseException {
		this.userCurrencySet = new HashMap<>();
		this.currencySet = new HashMap<>();
		
		for (UserCurrency currency : databaseService.getUserCurrencyService().getUserCurrencies()) {
			userCurrencySet.put(currency.currencyId, currency);
		}
		
		for (Currency currency : databaseService.getDictionariesService().getAllCurrencies()) {
			currencySet.put(currency.id, currency);
		}
	}
	
	/**
	 * Sorts the given list in place, so the list must be modifiable and the caller's list is
	 * reordered as well; the result is a separate copy.
	 */
	public <T extends CurrencyArrangeable> List<T> arrange(List<T> list) {
		Collections.sort(list, this);
		return new ArrayList<>(list);
	}
	
	public Currency getCurrency(int currencyId) {
		return currencySet.get(currencyId);
	}
	
	public UserCurrency getUserCurrency(int currencyId) {
		return userCurrencySet.get(currencyId);
	}
	
	@Override
	public int compare(CurrencyArrangeable left, CurrencyArrangeable right) {
		Integer leftCurrencyId = left.getArrangeableCurrencyId();
		Integer rightCurrencyId = right.getArrangeableCurrencyId();
		
		UserCurrency leftUserCurrency = userCurrencySet.get(leftCurrencyId);
		UserCurrency rightUserCurrency = userCurrencySet.get(rightCurrencyId);
		
		// Example: if left is held and right is not, this returns -1 and left sorts first; if only
		// right is held, it returns 1.
		if (leftUserCurrency == null && rightUserCurrency == null) {
			return Currency.compare(currencySet.get(leftCurrencyId), currencySet.get(rightCurrencyId));
		} else if (leftUserCurrency == null) {
			return 1;
		} else if (rightUserCurrency == null) {
			return -1;
		}
		
		int comparison = UserCurrency.compare(leftUserCurrency, rightUserCurrency);
		
		if (comparison != 0) {
			return comparison;
		}
		
		return Currency.compare(currencySet.get(leftCurrencyId), currencySet.get(rightCurrencyId));
	}
}
