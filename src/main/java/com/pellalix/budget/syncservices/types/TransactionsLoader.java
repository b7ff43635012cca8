/*
 * Downloads transactions from the server page by page, moving toward earlier dates, and stores
 * each page locally through TransactionsLoaderProgram. load turns a budget plan into its date
 * range on filter.copy() and calls executeLoad. executeLoad loops: request a page, convert it,
 * validate its dictionary references, save it within a computed comparable-date range, then narrow
 * the window for the next page. The listener hears onSyncStart first and onSyncNotify(true) then
 * onSyncStop last, even when loading throws.
 */
package com.pellalix.budget.syncservices.types;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.convert.impl.Converter_BudgetTransactionModel_BudgetTransaction;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.background.RefreshAccountAmountsService;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionsRequestModel;
import com.pellalix.budget.serverapi.model.transactions.GetTransactionsResponseModel;
import com.pellalix.budget.syncservices.runnable.impl.DictionaryReferenceCheckerWorker;

import java.util.List;

import org.joda.time.DateTime;

public class TransactionsLoader {

    /**
     * Callbacks come in this order: onSyncStart, then onSyncStepDone and onSyncNotify(false) per
     * page, onSyncDone if the loop completes, then onSyncNotify(true) and onSyncStop always.
     */
    public static interface Listener {

	void onSyncStart();

	void onSyncNotify(boolean deleted);

	void onSyncDone();

	void onSyncStop();

	void onSyncStepDone(DateTime stepStartDateTime, DateTime stepEndDateTime, int stepEndOffset);

    }

    /**
     * No-op defaults, so a subclass overrides only the callbacks it needs.
     */
    public static abstract class AbstractListener implements Listener {

	@Override
	public void onSyncStart() {
	}

	@Override
	public void onSyncNotify(boolean deleted) {
	}

	@Override
	public void onSyncDone() {
	}

	@Override
	public void onSyncStop() {
	}

	@Override
	public void onSyncStepDone(DateTime stepStartDateTime, DateTime stepEndDateTime, int stepEndOffset) {
	}
    }

    private final BeanContext beanContext;
    /**
     * When true, executeLoad stops after the first page even if that page was full.
     */
    private boolean oneShot = false;

    public TransactionsLoader(BeanContext beanContext) {
	this.beanContext = beanContext;
    }

    public void setOneShot(boolean oneShot) {
	this.oneShot = oneShot;
    }

    public void load(TransactionsFilter filter, Listener listener) throws Exception {
	if (listener != null) {
	    listener.onSyncStart();
	}

	try {
	    TransactionsFilter copyFilter = filter.copy();
	    // The plan id must become plain dates here because TransactionsLoaderProgram.getQuery
	    // throws IllegalStateException while budgetPlanId is set.
	    if (copyFilter.budgetPlanId != null) {
		// convert plan to dates
		BudgetPlan plan = beanContext.getDatabaseService().getBudgetPlansService().getPlanById(copyFilter.budgetPlanId);
		copyFilter.startTime = plan.startTime;
		copyFilter.endTime = plan.endTime;
		copyFilter.budgetPlanId = null;
	    }
	    executeLoad(copyFilter, listener);
	} finally {
	    if (listener != null) {
		listener.onSyncNotify(true);
		listener.onSyncStop();
	    }
	}
    }

    private void executeLoad(TransactionsFilter filter, Listener listener) throws Exception {
	// One worker is created per load and reused for every page.
	DictionaryReferenceCheckerWorker worker = new DictionaryReferenceCheckerWorker(beanContext);

	DateTime stepStartDateTime = filter.startTime;
	DateTime stepEndDateTime = filter.endTime;
	int stepStartOffset = filter.offset;

	boolean continueLoading = true;

	// Holds the last record of the previous full page; its comparable date becomes the upper bound
	// of the next save range, so neighbouring ranges meet at that record.
	BudgetTransaction lastLoadedTransaction = null;

	while (continueLoading) {

	    // Each step keeps the caller's criteria but uses the current window and offset.
	    TransactionsFilter requestFilter = filter.copy();
	    requestFilter.startTime = stepStartDateTime;
	    requestFilter.endTime = stepEndDateTime;
	    requestFilter.offset = stepStartOffset;

	    GetTransactionsRequestModel requestModel = formatLoadRequestModel(requestFilter);
	    GetTransactionsResponseModel responseModel = beanContext.getServerApi().getTransactions(requestModel);

	    List<BudgetTransaction> transactions = new Converter_BudgetTransactionModel_BudgetTransaction()
		    .convert(responseModel.budget_transactions);

	    worker.validate(transactions);

	    // The program gets the same requestFilter as the server request, so the local query covers
	    // the same criteria as the page.
	    TransactionsLoaderProgram program = new TransactionsLoaderProgram(beanContext.getDatabaseService(), requestFilter);
	    program.setData(transactions);

	    {
		// set load interval to avoid save records out of range
		if (lastLoadedTransaction == null) {
		    if (stepStartOffset != 0 && transactions.size() != 0) {
			// continuing inside a run of records with the same date, so range ends at the first loaded record
			program.setComparableDateTo(transactions.get(0).getPerformDateComparable(), true);
		    } else {
			// range ends at the step end date
			program.setComparableDateTo(BudgetTransaction.toDateComparable(stepEndDateTime, ID.MAX), true);
		    }
		} else {
		    // range ends at the last transaction loaded by the previous step
		    program.setComparableDateTo(lastLoadedTransaction.getPerformDateComparable(), true);
		}

		// Example: count 50 and 30 returned means the server has nothing more in the window, so
		// the range reaches down to the start date with ID.MIN and the loop ends. An empty page
		// ends it the same way when count is positive.
		if (transactions.size() < requestFilter.count) {
		    // not full page loaded, so range extends down to the start date
		    program.setComparableDateFrom(BudgetTransaction.toDateComparable(stepStartDateTime, ID.MIN));
		    continueLoading = false;
		} else {
		    // full page loaded, so range starts at the last loaded record and loading continues
		    program.setComparableDateFrom(transactions.get(transactions.size() - 1).getPerformDateComparable());
		    lastLoadedTransaction = transactions.get(transactions.size() - 1);
		}
	    }

	    beanContext.getDatabaseService().getBudgetTransactionsService().saveByProgram(program);

	    // next step end time and offset
	    DateTime earliestPerformDate = null;
	    for (BudgetTransaction transaction : transactions) {
		if (earliestPerformDate == null) {
		    earliestPerformDate = transaction.performDate;
		} else {
		    if (earliestPerformDate.getMillis() > transaction.performDate.getMillis()) {
			earliestPerformDate = transaction.performDate;
		    }
		}
	    }

	    // Example: offset 0, 50 records, earliest equal to the step end gives next offset 49, so
	    // the next request keeps the same end time and starts at the page's last record. Any other
	    // earliest date resets the offset to 0 because the window end moves to that earlier date.
	    if (earliestPerformDate != null && stepEndDateTime != null && earliestPerformDate.getMillis() == stepEndDateTime.getMillis()) {
		// possibly more records with the same date, so an offset is needed
		stepStartOffset = requestFilter.offset + transactions.size() - 1;
	    } else {
		stepStartOffset = 0;
	    }

	    if (listener != null) {
		// Reports the new offset and the earliest date, which is null after an empty page.
		listener.onSyncStepDone(stepStartDateTime, earliestPerformDate, stepStartOffset);
		listener.onSyncNotify(false);
	    }

	    if (oneShot) {
		continueLoading = false;
	    }

	    // The next window ends at this page's earliest date, so successive pages move toward
	    // earlier records.
	    stepEndDateTime = earliestPerformDate;
	}

	if (listener != null) {
	    listener.onSyncDone();
	}

	// refresh account amounts
	RefreshAccountAmountsService.startService(beanContext.getContext());
    }

    /**
     * Maps every filter field except budgetPlanId, which load has already cleared. Missing budget
     * and account ids only log a warning; the request is still built and sent.
     */
    private GetTransactionsRequestModel formatLoadRequestModel(TransactionsFilter filter) {
	if (filter.budgetId == null && filter.accountId == null) {
	    Log.getInstance().warning(new IllegalStateException("Requested load transaction with no budget and account filters"));
	}

	GetTransactionsRequestModel model = new GetTransactionsRequestModel();
	model.max_count = filter.count;
	model.offset = filter.offset;

	model.budget_id = filter.budgetId;
	model.budget_item_id = filter.budgetItemId;
	model.include_sub_items = filter.includeSubItems;

	model.start_time = filter.startTime;
	model.end_time = filter.endTime;

	model.account_id = filter.accountId;
	model.account_currency_id = filter.accountCurrencyId;

	model.performer_id = filter.performerId;

	model.transaction_type_id = filter.transactionTypeId;
	return model;
    }
}
