/*
 * Fills the database with a demo budget: a currency, a budget with a tree of expense and income
 * items, three accounts, monthly plans plus one yearly plan, and about a year of generated
 * transactions. buildDemoData runs every step inside one SQLite transaction, and the order
 * matters. Currency, item, account and big-purchase fields are filled by earlier steps and read by
 * later ones. While transactions are generated, accountBalanceChange writes each amount into the
 * stored account row at once. That lets checkAccount read a current balance and add top-up
 * transfers from the salary card. At the end every transaction is marked as not needing to be
 * sent, account amounts are refreshed, and the work is committed.
 */
package com.pellalix.budget.core.demo.data;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.dev.DevUtil;
import com.pellalix.budget.app.ui.icons.AccountIcon;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.businessdto.BudgetItemUpdate;
import com.pellalix.budget.businessservices.businessdto.BudgetPlanItemAmountUpdate;
import com.pellalix.budget.businessservices.businessdto.SaveFullBudgetDto;
import com.pellalix.budget.businessservices.businessdto.SaveNewAccountData;
import com.pellalix.budget.businessservices.businessdto.SaveNewPlanDto;
import com.pellalix.budget.businessservices.businessdto.SaveTransactionDto;
import com.pellalix.budget.businessservices.businessdto.SaveTransferTransactionDto;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.demo.data.context.DataGeneratorDatabase;
import com.pellalix.budget.core.demo.services.DemoBusinessService;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.background.RefreshAccountAmountsService;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.db.orm.tables.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class DemoDataBuilder {
    /**
     * Month offsets, relative to the current month, of the plans that get a big-purchase amount
     * and a purchase date. Each must fall within the -12..1 loop in createPlans, or its date field
     * stays null when createBigPurchases runs.
     */
    private static final int PLAN_INDEX_BIG_PURCHASE_1 = -8;
    private static final int PLAN_INDEX_BIG_PURCHASE_2 = -6;
    private static final int PLAN_INDEX_BIG_PURCHASE_3 = -1;

    /**
     * First month of generated data, twelve months before the current one. It is both the first
     * monthly plan and the month where every transaction series starts.
     */
    private static final int MONTH_INDEX_IN_PAST = -12;

    private final BeanContext beanContext;
    private final BusinessService businessService;

    private final DemoRandom demoRandom;
    /**
     * Today at 16:00, fixed at construction. All plan boundaries and series start dates are
     * derived from it.
     */
    private final DateTime now;

    /**
     * Stays 1, with zero fraction digits, when initCurrency finds no currency matching the
     * resource code.
     */
    private int currencyId = 1;
    private int currencyMaxFractionDigits;

    /**
     * These four are read from resources in buildDemoData just before createTransactions;
     * checkAccount depends on them being set by then.
     */
    private BigDecimal minAmount;
    private BigDecimal transferMin;
    private BigDecimal transferStep;
    private int transferStepsMax;

    /**
     * Set in createPlans and consumed by createBigPurchases, so plans must be created before
     * transactions.
     */
    private DateTime dateTimeBigPurchase1;
    private DateTime dateTimeBigPurchase2;
    private DateTime dateTimeBigPurchase3;

    /**
     * Item and account ids are generated or returned during setup and reused by plans,
     * transactions and transfers.
     */
    private ID budgetId;
    private ID idItemExpFood;
    private ID idItemExpHome;
    private ID idItemExpHomeRent;
    private ID idItemExpHomeServices;
    private ID idItemExpCar;
    private ID idItemExpCarFuel;
    private ID idItemExpCarOthers;
    private ID idItemExpClothes;
    private ID idItemExpHealthcare;
    private ID idItemExpRecreationAndLeisure;
    private ID idItemExpBigPurchases;
    private ID idItemIncSalary;
    private ID idItemIncOthers;

    private ID idSalaryCard;
    private ID idCash;
    private ID idCreditCard;

    public DemoDataBuilder(BeanContext beanContext) {
        this.beanContext = beanContext;

        now = LocalDate.now().toDateTime(new LocalTime(16, 0));

        // The business service is cast to DemoBusinessService to turn off cache invalidation for
        // the bulk writes below. Any other implementation would throw ClassCastException here.
        businessService = beanContext.getBusinessService();
        //noinspection ConstantConditions
        ((DemoBusinessService) businessService).setTriggerCacheInvalidation(false);

        // The developer setting decides which DemoRandom feeds every random date, amount, interval
        // and account choice below. When it is set, the repeating source is built from the
        // configured value; otherwise a plain random source is used.
        boolean predefined = DevUtil.getDevDemoSetupPredefined(beanContext.getContext());
        if (predefined) {
            demoRandom = DemoRandom.getRepeating(DevUtil.getDevDemoSetupPredefinedValue(beanContext.getContext()));
        } else {
            demoRandom = DemoRandom.getRandom();
        }
    }

    private String getString(int resId) {
        return beanContext.getContext().getString(resId);
    }

    private BigDecimal getDecimal(int resId) {
        // The resource text must be a plain decimal literal, or the BigDecimal constructor throws
        // NumberFormatException.
        return new BigDecimal(getString(resId));
    }

    public void buildDemoData() throws Exception {
        DataGeneratorDatabase dataDatabase = (DataGeneratorDatabase) beanContext.getDatabase();

        // If any step throws, setTransactionSuccessful is skipped, and endTransaction in the
        // finally block rolls everything back.
        dataDatabase.getSqLiteDatabase().beginTransaction();
        try {
            initCurrency();
            createBudget();
            createAccounts();

            createPlans();

            minAmount = getDecimal(R.string.Demo_Account_MinAmount);
            transferMin = getDecimal(R.string.Demo_Account_TransferMin);
            transferStep = getDecimal(R.string.Demo_Account_TransferStep);
            // Number of step choices for a top-up. For example, transferMin 100 and transferStep
            // 50 give 100/50 = 2, plus 1 = 3. The float quotient is truncated by the int cast.
            transferStepsMax = (int) (transferMin.floatValue() / transferStep.floatValue()) + 1;
            createTransactions();

            // Mark generated transactions as already sent
            align();

            // Note: do this before db commit
            beanContext.getDatabaseService()
                    .getAccountService()
                    .refreshAccountAmounts();

            // The background service is started while the transaction is still open. The commit
            // itself happens only in endTransaction in the finally block.
            dataDatabase.getSqLiteDatabase().setTransactionSuccessful();

            RefreshAccountAmountsService.startService(beanContext.getContext());
        } finally {
            dataDatabase.getSqLiteDatabase().endTransaction();
        }
    }

    /**
     * Matches the resource currency code case-insensitively against every stored currency. If
     * several rows match, the last one wins. The chosen id is then registered as a user currency.
     */
    private void initCurrency() throws Exception {
        String currencyCode = getString(R.string.Demo_CurrencyCode);
        for (Currency currencyFromDb : beanContext.getDatabaseService().getDictionariesService().getAllCurrencies()) {
            if (currencyCode.equalsIgnoreCase(currencyFromDb.code)) {
                currencyId = currencyFromDb.id;
                currencyMaxFractionDigits = currencyFromDb.fractionDigits;
            }
        }
        businessService.addUserCurrency(currencyId);
    }

    /**
     * All items are collected into one dto and saved in a single createNewBudgetWithItems call.
     * Their ids are generated up front, so the fields hold usable ids before anything is stored.
     * Expense items use type 1 and income items use type 2.
     */
    private void createBudget() throws Exception {
        budgetId = businessService.generateId();
        SaveFullBudgetDto dto = new SaveFullBudgetDto();
        dto.budgetId = budgetId;
        dto.budgetName = getString(R.string.Demo_BudgetName);

        {
            // Post-increment numbers the top-level expenses in order: Food 1, Home 2, Car 3,
            // Clothes 4, Healthcare 5, RecreationAndLeisure 6, BigPurchases 7.
            int sortOrder = 1;

            {
                int nameResId = R.string.Demo_BudgetItem_Expense_Food;
                idItemExpFood = createBudgetItem(dto, null, nameResId, 1, sortOrder++);
            } {
                int nameResId = R.string.Demo_BudgetItem_Expense_Home;
                idItemExpHome = createBudgetItem(dto, null, nameResId, 1, sortOrder++);

                // Children keep their own counter, so sort order restarts at 1 under each parent.
                int sortOrderLevel = 1;
                {
                    int nameResIdLevel = R.string.Demo_BudgetItem_Expense_Home_Rent;
                    idItemExpHomeRent = createBudgetItem(dto, idItemExpHome, nameResIdLevel, 1, sortOrderLevel++);
                } {
                    int nameResIdLevel = R.string.Demo_BudgetItem_Expense_Home_Services;
                    idItemExpHomeServices = createBudgetItem(dto, idItemExpHome, nameResIdLevel, 1, sortOrderLevel++);
                }
            } {
                int nameResId = R.string.Demo_BudgetItem_Expense_Car;
                idItemExpCar = createBudgetItem(dto, null, nameResId, 1, sortOrder++);
                int sortOrderLevel = 1;
                {
                    int nameResIdLevel = R.string.Demo_BudgetItem_Expense_Car_Fuel;
                    idItemExpCarFuel = createBudgetItem(dto, idItemExpCar, nameResIdLevel, 1, sortOrderLevel++);
                } {
                    int nameResIdLevel = R.string.Demo_BudgetItem_Expense_Car_Others;
                    idItemExpCarOthers = createBudgetItem(dto, idItemExpCar, nameResIdLevel, 1, sortOrderLevel++);
                }
            } {
                int nameResId = R.string.Demo_BudgetItem_Expense_Clothes;
                idItemExpClothes = createBudgetItem(dto, null, nameResId, 1, sortOrder++);
            } {
                int nameResId = R.string.Demo_BudgetItem_Expense_Healthcare;
                idItemExpHealthcare = createBudgetItem(dto, null, nameResId, 1, sortOrder++);
            } {
                int nameResId = R.string.Demo_BudgetItem_Expense_RecreationAndLeisure;
                idItemExpRecreationAndLeisure = createBudgetItem(dto, null, nameResId, 1, sortOrder++);
            } {
                int nameResId = R.string.Demo_BudgetItem_Expense_BigPurchases;
                idItemExpBigPurchases = createBudgetItem(dto, null, nameResId, 1, sortOrder++);
            }
        } {

            {
                int nameResId = R.string.Demo_BudgetItem_Income_Salary;
                idItemIncSalary = createBudgetItem(dto, null, nameResId, 2, 1);
            } {
                int nameResId = R.string.Demo_BudgetItem_Income_Others;
                idItemIncOthers = createBudgetItem(dto, null, nameResId, 2, 2);
            }

        }

        businessService.createNewBudgetWithItems(dto);
    }

    /**
     * Only appends an item to the dto and returns its freshly generated id; nothing is stored
     * until createNewBudgetWithItems runs. parentId is null for top-level items, or the id of an
     * item already added to the same dto.
     */
    private ID createBudgetItem(SaveFullBudgetDto dto,
                                ID idItemParent,
                                int nameResId,
                                int incomeTypeId,
                                int sortOrder) throws Exception {

        BudgetItemUpdate budgetItem = new BudgetItemUpdate();
        budgetItem.budgetId = budgetId;
        budgetItem.id = businessService.generateId();
        budgetItem.typeId = incomeTypeId;
        budgetItem.name = getString(nameResId);
        budgetItem.sortOrder = sortOrder;
        budgetItem.isActual = Boolean.TRUE;
        budgetItem.parentId = idItemParent;

        dto.budgetItems.add(budgetItem);
        return budgetItem.id;
    }

    private void createAccounts() throws Exception {
        idCash = initAccount(R.string.Demo_Account_Cash, R.string.Demo_Account_Cash_Balance, AccountIcon.Cash.getId());
        idSalaryCard = initAccount(R.string.Demo_Account_SalaryCard, R.string.Demo_Account_SalaryCard_Balance, AccountIcon.CreditCard.getId());
        idCreditCard = initAccount(R.string.Demo_Account_CreditCard, R.string.Demo_Account_CreditCard_Balance, AccountIcon.CreditCard.getId());
    }

    /**
     * The initial balance comes from a resource and the balance limit is zero. The returned id is
     * whatever saveNewAccount produces.
     */
    private ID initAccount(int nameResId, int amountResId, int iconResId) throws Exception {
        SaveNewAccountData data = new SaveNewAccountData();
        data.name = getString(nameResId);
        data.iconId = iconResId;
        data.currencyId = currencyId;
        data.initialBalance = getDecimal(amountResId);
        data.balanceLimit = BigDecimal.ZERO;
        return businessService.saveNewAccount(data);
    }

    /**
     * Creates one monthly plan per offset from -12 through 1, which is 14 plans, each filled with
     * one month's amounts. The three big-purchase months also get a purchase amount and a random
     * date. After that, one yearly plan is added and filled with twelve times the monthly amounts.
     */
    private void createPlans() throws Exception {
        for (int monthShift = MONTH_INDEX_IN_PAST; monthShift <= 1; ++monthShift) {
            ID idPlan = savePlanForMonthShift(monthShift);

            fillPlan(idPlan, 1);

            if (PLAN_INDEX_BIG_PURCHASE_1 == monthShift) {
                // The day is set on the current month before the month is shifted. The purchase
                // therefore lands in the offset month, at 16:00 like now.
                dateTimeBigPurchase1 = now.withDayOfMonth(10 + demoRandom.randomInt(10)).plusMonths(monthShift);
                // Multiplier ONE makes the planned amount equal to the purchase value that
                // createBigPurchases later spends.
                savePlanAmount(idPlan, idItemExpBigPurchases, R.string.Demo_BudgetItem_Expense_BigPurchase_Num1_Value, BigDecimal.ONE);
            }
            if (PLAN_INDEX_BIG_PURCHASE_2 == monthShift) {
                dateTimeBigPurchase2 = now.withDayOfMonth(10 + demoRandom.randomInt(10)).plusMonths(monthShift);
                savePlanAmount(idPlan, idItemExpBigPurchases, R.string.Demo_BudgetItem_Expense_BigPurchase_Num2_Value, BigDecimal.ONE);
            }
            if (PLAN_INDEX_BIG_PURCHASE_3 == monthShift) {
                dateTimeBigPurchase3 = now.withDayOfMonth(10 + demoRandom.randomInt(10)).plusMonths(monthShift);
                savePlanAmount(idPlan, idItemExpBigPurchases, R.string.Demo_BudgetItem_Expense_BigPurchase_Num3_Value, BigDecimal.ONE);
            }
        }

        SaveNewPlanDto dtoPlan = new SaveNewPlanDto();
        dtoPlan.budgetId = budgetId;
        LocalDate today = now.toLocalDate();
        // The yearly plan runs from the first day of month M-8 to the last day of month M+3, where
        // M is the current month: one year minus one day.
        dtoPlan.startDate = today.withDayOfMonth(1).minusMonths(8);
        dtoPlan.endDate = dtoPlan.startDate.plusYears(1).minusDays(1);

        ID idPlan = businessService.saveNewBudgetPlan(dtoPlan);

        fillPlan(idPlan, 12);

        // The yearly plan gets its own big-purchase amount, on top of the twelve-month amounts
        // from fillPlan.
        savePlanAmount(idPlan, idItemExpBigPurchases, R.string.Demo_BudgetItem_Expense_BigPurchases_YearPlan, BigDecimal.ONE);
    }

    private ID savePlanForMonthShift(int monthShift) throws Exception {
        SaveNewPlanDto dtoPlan = new SaveNewPlanDto();
        dtoPlan.budgetId = budgetId;
        LocalDate today = now.toLocalDate();
        // For example, offset -12 gives the first day of this month a year ago, and the end date
        // is the last day of that same month.
        dtoPlan.startDate = today.withDayOfMonth(1).plusMonths(monthShift);
        dtoPlan.endDate = dtoPlan.startDate.plusMonths(1).minusDays(1);

        return businessService.saveNewBudgetPlan(dtoPlan);
    }

    /**
     * Scales each monthly resource amount by months: 1 for a monthly plan, 12 for the yearly one.
     * BigPurchases and the Others income item are left out here.
     */
    private void fillPlan(ID idPlan, int months) throws Exception {
        BigDecimal multiplicator = new BigDecimal(months);
        savePlanAmount(idPlan, idItemExpFood, R.string.Demo_BudgetItem_Expense_Food_MonthPlan, multiplicator);
        savePlanAmount(idPlan, idItemExpHomeRent, R.string.Demo_BudgetItem_Expense_Home_Rent_MonthPlan, multiplicator);
        savePlanAmount(idPlan, idItemExpHomeServices, R.string.Demo_BudgetItem_Expense_Home_Services_MonthPlan, multiplicator);
        savePlanAmount(idPlan, idItemExpCarFuel, R.string.Demo_BudgetItem_Expense_Car_Fuel_MonthPlan, multiplicator);
        savePlanAmount(idPlan, idItemExpCarOthers, R.string.Demo_BudgetItem_Expense_Car_Others_MonthPlan, multiplicator);
        savePlanAmount(idPlan, idItemExpClothes, R.string.Demo_BudgetItem_Expense_Clothes_MonthPlan, multiplicator);
        savePlanAmount(idPlan, idItemExpHealthcare, R.string.Demo_BudgetItem_Expense_Healthcare_MonthPlan, multiplicator);
        savePlanAmount(idPlan, idItemExpRecreationAndLeisure, R.string.Demo_BudgetItem_Expense_RecreationAndLeisure_MonthPlan, multiplicator);

        savePlanAmount(idPlan, idItemIncSalary, R.string.Demo_BudgetItem_Income_Salary_MonthPlan, multiplicator);
    }

    /**
     * Plan amounts are stored as positive values for both expenses and income; only transactions
     * get their sign flipped, in saveTransaction.
     */
    private void savePlanAmount(ID idPlan, ID idBudgetItem, int amountResId, BigDecimal multiplicator) throws Exception {
        BudgetPlanItemAmountUpdate dto = new BudgetPlanItemAmountUpdate();
        dto.budgetPlanId = idPlan;
        dto.budgetItemId = idBudgetItem;
        dto.currencyId = currencyId;
        dto.amount = getDecimal(amountResId)
                .multiply(multiplicator);
        businessService.saveBudgetPlanItemAmount(dto);
    }

    /**
     * Each call generates one series for one item. Kind 1 is used for expenses and kind 4 for
     * income, and saveTransaction picks the sign from the kind. A null rndVal keeps every amount
     * exactly at the average. A null comment leaves the description empty. All series draw from
     * the same demoRandom in this order. Each series also runs through the whole year before the
     * next one starts, so the balances checkAccount sees depend on the call order.
     */
    private void createTransactions() throws Exception {
        saveTransactions(
                idItemExpFood, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_Food_AvgValue),
                0.3f,
                IntervalHandler.random(demoRandom, TimeUnits.days(3), 0.4f),
                new RandomChooser()
                        .addId(idCash, 5)
                        .addId(idSalaryCard, 3),
                null);

        saveTransactions(
                idItemExpHomeRent, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_Home_Rent_AvgValue),
                null,
                IntervalHandler.monthly(demoRandom, 12),
                new RandomChooser()
                        .addId(idCash, 5),
                null);

        saveTransactions(
                idItemExpHomeServices, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_Home_Services_AvgValue),
                null,
                IntervalHandler.monthly(demoRandom, 2),
                new RandomChooser()
                        .addId(idCreditCard, 1),
                null);

        saveTransactions(
                idItemExpCarFuel, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_Car_Fuel_AvgValue),
                0.2f,
                IntervalHandler.random(demoRandom, TimeUnits.days(9), 0.2f),
                new RandomChooser()
                        .addId(idCreditCard, 5)
                        .addId(idSalaryCard, 3),
                null);
        saveTransactions(
                idItemExpCarOthers, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_Car_Others_AvgValue),
                0.3f,
                IntervalHandler.random(demoRandom, TimeUnits.days(21), 0.7f),
                new RandomChooser()
                        .addId(idCreditCard, 5)
                        .addId(idSalaryCard, 3),
                null);
        // A second series on the same item, with its own average, interval and comment, mixed in
        // with the first.
        saveTransactions(
                idItemExpCarOthers, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_Car_Others_Washing_AvgValue),
                0.5f,
                IntervalHandler.random(demoRandom, TimeUnits.days(25), 0.6f),
                new RandomChooser()
                        .addId(idCash, 1),
                getString(R.string.Demo_BudgetItem_Expense_Car_Others_Washing_Comment));

        saveTransactions(
                idItemExpClothes, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_Clothes_AvgValue),
                0.4f,
                IntervalHandler.random(demoRandom, TimeUnits.days(20), 0.8f),
                new RandomChooser()
                        .addId(idCreditCard, 5)
                        .addId(idSalaryCard, 3)
                        .addId(idCash, 3),
                null);

        saveTransactions(
                idItemExpHealthcare, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_Healthcare_AvgValue),
                0.8f,
                IntervalHandler.random(demoRandom, TimeUnits.days(50), 0.4f),
                new RandomChooser()
                        .addId(idCreditCard, 5)
                        .addId(idCash, 1),
                null);

        saveTransactions(
                idItemExpRecreationAndLeisure, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_RecreationAndLeisure_AvgValue),
                0.9f,
                IntervalHandler.random(demoRandom, TimeUnits.days(3), 0.8f),
                new RandomChooser()
                        .addId(idCash, 1),
                null);

        saveTransactions(
                idItemExpRecreationAndLeisure, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_RecreationAndLeisure_Cinema_AvgValue),
                null,
                IntervalHandler.random(demoRandom, TimeUnits.days(8), 0.6f),
                new RandomChooser()
                        .addId(idCash, 1)
                        .addId(idSalaryCard, 1)
                        .addId(idCreditCard, 1),
                getString(R.string.Demo_BudgetItem_Expense_RecreationAndLeisure_Cinema_Comment));

        saveTransactions(
                idItemIncSalary, 4,
                getDecimal(R.string.Demo_BudgetItem_Income_Salary_AvgValue),
                null,
                IntervalHandler.monthly(demoRandom, 1),
                new RandomChooser()
                        .addId(idSalaryCard, 1),
                null);

        saveTransactions(
                idItemIncOthers, 4,
                getDecimal(R.string.Demo_BudgetItem_Income_Others_AvgValue),
                0.5f,
                IntervalHandler.random(demoRandom, TimeUnits.days(60), 0.4f),
                new RandomChooser()
                        .addId(idCreditCard, 3)
                        .addId(idCash, 7),
                null);

        // Big purchases come after all regular series and are always charged to the salary card.
        // No top-up check follows them.
        createBigPurchases();
    }

    private void createBigPurchases() throws Exception {
        saveTransaction(
                idSalaryCard, idItemExpBigPurchases, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_BigPurchase_Num1_Value),
                dateTimeBigPurchase1,
                getString(R.string.Demo_BudgetItem_Expense_BigPurchase_Num1_Name));

        saveTransaction(
                idSalaryCard, idItemExpBigPurchases, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_BigPurchase_Num2_Value),
                dateTimeBigPurchase2,
                getString(R.string.Demo_BudgetItem_Expense_BigPurchase_Num2_Name));

        saveTransaction(
                idSalaryCard, idItemExpBigPurchases, 1,
                getDecimal(R.string.Demo_BudgetItem_Expense_BigPurchase_Num3_Value),
                dateTimeBigPurchase3,
                getString(R.string.Demo_BudgetItem_Expense_BigPurchase_Num3_Name));
    }

    /**
     * Starts from the first day of month MONTH_INDEX_IN_PAST, adjusted by the handler's start. It
     * stops at the real clock time when the method is called, not at the 16:00 now. After each
     * transaction, the charged account is checked and may be topped up.
     */
    private void saveTransactions(ID idBudgetItem,
                                  int kindId,
                                  BigDecimal avgValue,
                                  Float rndVal,
                                  IntervalHandler intervalHandler,
                                  RandomChooser accounts,
                                  String comment) throws Exception {
        long nowTs = System.currentTimeMillis();
        DateTime dt = intervalHandler.start(now.withDayOfMonth(1).plusMonths(MONTH_INDEX_IN_PAST));
        while (dt.getMillis() < nowTs) {
            BigDecimal amount = avgValue;
            if (rndVal != null) {
                // Worked example: an average of 50.00 with a multiplier of 1.137 gives 56.85, and
                // FLOOR at 2 fraction digits keeps 56.85. With 0 fraction digits it would become
                // 56. The float is converted to BigDecimal exactly, so the flooring is needed to
                // trim binary noise.
                amount = amount.multiply(new BigDecimal(demoRandom.randomMultiplier(rndVal)));
                amount = amount.setScale(currencyMaxFractionDigits, RoundingMode.FLOOR);
            }

            ID randomAccount = accounts.randomId();
            saveTransaction(randomAccount, idBudgetItem, kindId, amount, dt, comment);

            checkAccount(randomAccount, dt);

            dt = intervalHandler.next(dt);
        }
    }

    private void saveTransaction(ID idAccount,
                                 ID idBudgetItem,
                                 int kindId,
                                 BigDecimal amount,
                                 DateTime dt,
                                 String comment) throws Exception {

        // The resource amounts are positive, so kinds that do not raise the balance are stored
        // negative. The same signed amount is applied to the stored account row.
        if (!BudgetTransactionKind.isBalanceChangePositive(kindId)) {
            amount = amount.negate();
        }

        SaveTransactionDto dto = new SaveTransactionDto();
        dto.accountId = idAccount;
        dto.accountCurrency = currencyId;
        dto.budgetId = budgetId;
        dto.budgetItemId = idBudgetItem;
        dto.transactionKindId = kindId;
        dto.amount = amount;
        dto.performDate = dt;
        dto.description = comment;

        // accountBalanceChange runs right after the save, so the next checkAccount sees the new
        // balance.
        businessService.saveBasicTransaction(dto);
        accountBalanceChange(idAccount, amount);
    }

    // Tops up a low account from the salary card
    private void checkAccount(ID idAccount, DateTime dateTime) throws Exception {
        // The salary card is the funding source, so it is never topped up, even if it goes below
        // minAmount.
        ID idAccountSalary = idSalaryCard;
        if (idAccount.equals(idAccountSalary)) {
            return;
        }

        // The balance is read back from the account service after accountBalanceChange has updated
        // it. The comparison uses float values.
        if (beanContext.getDatabaseService().getAccountService().getAccountById(idAccount).balance.floatValue()
                < minAmount.floatValue()) {
            // The transfer is transferMin plus a random number of steps. For example, min 100,
            // step 50 and 2 steps give 200. Only one transfer is made per check, even if the
            // balance stays below minAmount.
            int steps = demoRandom.randomInt(transferStepsMax);
            BigDecimal amount = transferMin.add(
                    transferStep.multiply(new BigDecimal(steps)));

            SaveTransferTransactionDto dto = new SaveTransferTransactionDto();
            // The transfer is dated up to a random number of minutes after the transaction that
            // triggered it, so it follows that transaction in time.
            dto.performDate = dateTime.plusMinutes(demoRandom.randomInt(120));

            dto.accountFrom = idAccountSalary;
            dto.budgetFrom = budgetId;
            dto.amountFrom = amount;

            dto.accountTo = idAccount;
            dto.budgetTo = budgetId;
            dto.amountTo = amount;

            // Both local balances are adjusted before the transfer is saved, keeping the stored
            // rows in line with the generated history.
            accountBalanceChange(dto.accountFrom, amount.negate());
            accountBalanceChange(dto.accountTo, amount);

            businessService.saveTransferTransaction(dto);
        }
    }

    /**
     * Loads the account row through its DAO, adds the difference, and sets serverBalance to the
     * same new value before saving.
     */
    private void accountBalanceChange(ID idAccount, BigDecimal difference) throws Exception {
        Database database = beanContext.getDatabase();
        Account account = database.getDaoHelper().getAccountDao().findByKey(idAccount);

        account.balance = account.balance.add(difference);
        account.serverBalance = account.balance;

        database.getDaoHelper().getAccountDao().save(account);
    }

    /**
     * Walks every id in the BudgetTransaction table and clears its need-send flag, so generated
     * data is not queued for sending. The cursor is closed after the loop finishes.
     */
    private void align() throws Exception {
        Database db = beanContext.getDatabase();

        QueryResult cursor = db.rawQuery("SELECT Id FROM BudgetTransaction");
        while (cursor.moveToNext()) {
            ID id = cursor.nextId();
            db.getDaoHelper().getBudgetTransactionDao().cancelNeedSend(id);
        }
        cursor.close();
    }

}
