/*
 * Base dialog that loads an AutoPlan in the background, previews it in an AutoFillPlanningView and
 * applies it on request. Subclasses supply the runnable and its input. onCreate creates the async
 * action, onViewCreated starts it only on first creation, and onStart and onStop attach and detach
 * this fragment as its callback. Progress callbacks swap the progress and data views, and a result
 * builds the two tab pages and stores the plan for the Apply button. Any failure is reported and
 * closes the dialog.
 */
package com.pellalix.budget.app.ui.fragments.planning.view.auto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pellalix.budget.R;
import com.pellalix.budget.app.framework.async.AsyncAction;
import com.pellalix.budget.app.framework.async.AsyncActionCallback;
import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter;
import com.pellalix.budget.businessservices.businessdto.AutoPlan;
import com.pellalix.budget.businessservices.ex.RemoteException;

import java.util.ArrayList;
import java.util.List;

public abstract class PreFillPlanDialogFragment extends AppDialogFragment implements AsyncActionCallback {

    public static final String KEY_BUDGET_PLAN_ID = "KEY_BUDGET_PLAN_ID";

    @BindView(R.id.Dialog_AutoPlanning_Progress)
    private View progressView;
    @BindView(R.id.Dialog_AutoPlanning_Data)
    private View dataView;
    @BindView(R.id.Dialog_AutoPlanning_AutoFillPlanningView)
    private AutoFillPlanningView autoFillPlanningView;

    private AsyncAction loadDataAsyncAction;
    private AutoPlan autoPlan;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onViewCreated executes it and onStart attaches
        // to it; the saved state and key are handed to createAsyncAction.
        loadDataAsyncAction = createAsyncAction(savedInstanceState, "ASYNC_ACTION_LOAD_DATA", createAsyncRunnable());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auto_planning, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the annotated fields and click handlers, so progressView, dataView and
        // autoFillPlanningView are set before any async callback uses them.
        ViewBinder.bindAll(this, view);
        // Starts the load only on first creation; after recreation no new request is started here.
        if (savedInstanceState == null) {
            loadDataAsyncAction.execute(getLoadRequest());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached only while started, paired with the detach in onStop.
        loadDataAsyncAction.attachToUi(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        loadDataAsyncAction.detachFromUi();
    }

    @Override
    public void onAsyncProgressStatusChanged(int id, boolean inProgress) {
        // Callbacks are filtered by action ID, so other async actions of this fragment are
        // ignored.
        if (id == loadDataAsyncAction.getId()) {
            // INVISIBLE rather than GONE keeps the space of both views in the layout while they
            // are swapped.
            progressView.setVisibility(inProgress ? View.VISIBLE : View.INVISIBLE);
            dataView.setVisibility(inProgress ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onAsyncActionResult(int id, Object result) {
        if (id == loadDataAsyncAction.getId()) {
            try {
                AmountFormatter amountFormatter = getBusinessService().getAmountFormatter();
                AutoPlan autoPlan = (AutoPlan) result;
                // Kept for onClickApply, which applies this same object.
                this.autoPlan = autoPlan;
                List<AutoFillPlanningView.Page> pages = new ArrayList<>();
                // Two pages for transaction type IDs 1 and 2, in that order; each is titled with
                // that type's full name and shows that type's entry from typeAmounts.
                pages.add(new AutoFillPlanningView.Page(getBusinessService().getBudgetTransactionTypeById(1).getFullName(), autoPlan.typeAmounts.get(1)));
                pages.add(new AutoFillPlanningView.Page(getBusinessService().getBudgetTransactionTypeById(2).getFullName(), autoPlan.typeAmounts.get(2)));
                autoFillPlanningView.setPages(amountFormatter, pages);
            } catch (Exception e) {
                // Failures while building the pages are handled like a failed load: reported, then
                // the dialog closes.
                onAsyncActionFailed(id, e);
            }
        }
    }

    @Override
    public void onAsyncActionFailed(int id, Exception e) {
        if (id == loadDataAsyncAction.getId()) {
            handleException(e);
            dismiss();
        }
    }

    @OnClick(R.id.Dialog_AutoPlanning_BtnApply)
    private void onClickApply() {
        getAnalyticsAgent().viewClicked("Apply");
        try {
            // On success the dialog closes; on a RemoteException the error is reported and the
            // dialog stays open, so the user can try again or cancel.
            getBusinessService().applyAutoPlan(autoPlan);
            dismiss();
        } catch (RemoteException e) {
            handleException(e);
        }
    }

    @OnClick(R.id.Dialog_AutoPlanning_BtnCancel)
    private void onClickCancel() {
        getAnalyticsAgent().viewClicked("Cancel");
        dismiss();
    }

    /**
     * The runnable's input type is not checked here, so it must accept the object returned by
     * getLoadRequest.
     */
    protected abstract AsyncRunnable<?, AutoPlan> createAsyncRunnable();
    protected abstract Object getLoadRequest();

}
