/*
 * Builds a BudgetPlanAmountInfo for each plan amount row and computes its derived figures from the
 * database at conversion time. For the row's plan, transaction type and currency, it reads the sum
 * of item amounts and the sum of transactions, normalizing the transaction sum for display. It
 * then checks whether item amounts exist in that currency against a per-plan, per-type currency
 * set. That set comes through a RealTimeCache shared by every conversion of one converter
 * instance. The remaining getters read the wrapped row directly.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.utils.RealTimeCache;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Converter BudgetPlanAmount -> BudgetPlanAmountInfo.
 */
public class Converter_BudgetPlanAmount_BudgetPlanAmountInfo extends Converter<BudgetPlanAmount, BudgetPlanAmountInfo> {

    private final DatabaseService databaseService;

    /**
     * read casts params[0] to ID and params[1] to Integer, so get must receive the plan id first
     * and the transaction type id second, as the info constructor passes them.
     */
    private final RealTimeCache<Set<Integer>> typeCurrenciesCache = new RealTimeCache<Set<Integer>>() {
        @Override
        public Set<Integer> read(Object... params) throws Exception {
            return databaseService.getBudgetPlanItemAmountService().getAllCurrenciesForType(
                    (ID) params[0],
                    (Integer) params[1]);
        }
    };

    public Converter_BudgetPlanAmount_BudgetPlanAmountInfo(final DatabaseService databaseService) {
        this.databaseService = databaseService;
    }

    @Override
    protected BudgetPlanAmountInfo performConvert(final BudgetPlanAmount from) throws Exception {
        return new BudgetPlanAmountInfoImpl(from, this.databaseService, this.typeCurrenciesCache);
    }

    private static class BudgetPlanAmountInfoImpl implements BudgetPlanAmountInfo {

        private final BudgetPlanAmount amount;
        private final BigDecimal sumItemsAmount;
        private final BigDecimal sumTransactionsAmount;
        private final boolean haveItemAmounts;

        /**
         * Runs two sum queries and one currency-set lookup for each row; any failure propagates
         * and the base convert wraps it in a RuntimeException.
         */
        BudgetPlanAmountInfoImpl(final BudgetPlanAmount amount,
                                 final DatabaseService databaseService,
                                 final RealTimeCache<Set<Integer>> typeCurrenciesCache)
                throws Exception {

            this.amount = amount;

            this.sumItemsAmount = databaseService.getBudgetPlanItemAmountService().getSumAmountsForPlan(
                    amount.budgetPlanId,
                    amount.transactionTypeId,
                    amount.currencyId);

            final BigDecimal sumTransactionsAmount = databaseService.getBudgetTransactionsService().getSumTransactionsForPlan(
                    amount.budgetPlanId,
                    amount.transactionTypeId,
                    amount.currencyId);

            // Only the normalized sum is kept, so getSumTransactionsAmount never returns the raw
            // value from the query.
            this.sumTransactionsAmount = BudgetTransactionType.normalizeAmountForDisplay(amount.transactionTypeId,
                    sumTransactionsAmount);

            Set<Integer> typeCurrencies = typeCurrenciesCache.get(amount.budgetPlanId, amount.transactionTypeId);
            // For example, a currency set of {1, 3} gives true for currencyId 3 and false for
            // currencyId 2.
            this.haveItemAmounts = typeCurrencies.contains(amount.currencyId);
        }

        @Override
        public Integer getArrangeableCurrencyId() {
            // The same value as getCurrencyId, returned boxed.
            return this.amount.currencyId;
        }

        @Override
        public BigDecimal getSumItemsAmount() {
            return this.sumItemsAmount;
        }

        @Override
        public ID getBudgetPlanId() {
            return this.amount.budgetPlanId;
        }

        @Override
        public int getCurrencyId() {
            return this.amount.currencyId;
        }

        @Override
        public int getTransactionTypeId() {
            return this.amount.transactionTypeId;
        }

        @Override
        public BigDecimal getAmount() {
            return this.amount.amount;
        }

        @Override
        public BigDecimal getReserveAmount() {
            return this.amount.reserveAmount;
        }

        @Override
        public BigDecimal getSumTransactionsAmount() {
            return this.sumTransactionsAmount;
        }

        @Override
        public boolean haveItemAmounts() {
            return this.haveItemAmounts;
        }
    }
}
