/*
 * Offers to pin a home-screen shortcut that opens NewTransactionLauncherActivity, either in
 * general or for one budget. The static tryShow and countFromLauncher share counters and an on/off
 * flag in LocalPreferences. tryShow decides when the dialog pops up on its own, and
 * countFromLauncher or "No, thanks" switches the prompt off for good. When created, the dialog
 * resolves its label from the budget name or a default string, binds it into the view in
 * onViewCreated, and uses the same label for the shortcut it requests.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.app.launcher.NewTransactionLauncherActivity;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.system.preferences.LocalPreferences;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.businessobjects.BudgetInfo;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.id.ID;

public class TransactionLauncherNotificationFragment extends AppDialogFragment {
    private static final String TAG = TransactionLauncherNotificationFragment.class.getCanonicalName();

    /**
     * The threshold is used by both counters. A counter climbs 0→1→2→3 over three calls, and the
     * fourth call is the first to reach the else branch.
     */
    private static final int COUNT_MIN_SHOW_NOTIFICATION = 3;

    private static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    /**
     * Comes from the arguments and may be null, as tryShow passes none. Null means a generic
     * shortcut with no budget attached.
     */
    private ID budgetId;

    /**
     * Used both as the dialog text and as the shortcut's short label.
     */
    private String iconName;

    @BindView(R.id.Dialog_TransactionLauncherNotification_IconName)
    private TextView iconNameTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
        // The default label stays in place unless a budget is found by the lookup below.
        iconName = getString(R.string.MainMenu_Item_NewTransaction);

        // A failed or empty lookup only logs a warning, and the default label is kept.
        if (budgetId != null) {
            try {
                BudgetInfo budgetInfo = getBusinessService().getBudgetById(budgetId);
                if (budgetInfo != null) {
                    iconName = budgetInfo.getName();
                }
            } catch (Exception e) {
                Log.getInstance().warning(e);
            }
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Notification about transaction launcher");
    }

    /**
     * Each call while the flag is on either counts one more use or, once the count has reached 3,
     * may show the dialog. The count stops growing at 3, so from the fourth call on every call
     * checks the two-day gap.
     */
    public static void tryShow(AppActivity activity) {
        if (LocalPreferences.getBoolean(activity, "IS_SHOW_NEW_TRANSACTION_LAUNCHER_NOTIFICATION", true)) {
            int countUsedTransactions = LocalPreferences.getInt(activity, "KEY_COUNT_USED_TRANSACTIONS_NO_LAUNCHER", 0);

            if (countUsedTransactions < COUNT_MIN_SHOW_NOTIFICATION) {
                LocalPreferences.setInt(activity, "KEY_COUNT_USED_TRANSACTIONS_NO_LAUNCHER", countUsedTransactions + 1);
            }
            else {
                long lastTimeLauncherNotificationWasShown = LocalPreferences.getLong(activity, "KEY_WHEN_LAST_TIME_NOTIFIED_TRANSACTION_LAUNCHER", 0);
                // The dialog is shown only when more than two days have passed since it last
                // appeared. With the stored default 0, the first check passes. If it was shown at
                // time T, a call at T plus one day is skipped, and a call just after T plus two
                // days shows it again.
                if (System.currentTimeMillis() - TimeUnits.days(2) > lastTimeLauncherNotificationWasShown) {
                    // The time is recorded before showing, so a quick repeat call cannot open a
                    // second dialog.
                    LocalPreferences.setLong(activity, "KEY_WHEN_LAST_TIME_NOTIFIED_TRANSACTION_LAUNCHER", System.currentTimeMillis());
                    show(activity, null);
                }
            }
        }
    }

    /**
     * Passes budgetId through the fragment arguments under KEY_BUDGET_ID, where onCreate reads it
     * back. TAG names the fragment in the manager.
     */
    public static void show(AppActivity activity, ID budgetId) {
        BundleBuilder.create()
                .put(KEY_BUDGET_ID, budgetId)
                .setToFragment(TransactionLauncherNotificationFragment.class)
                .show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Counts uses through the launcher. The first three calls raise the counter to 3, and the
     * fourth sets the flag false, which stops both this method and tryShow for good.
     */
    public static void countFromLauncher(AppActivity activity) {
        if (LocalPreferences.getBoolean(activity, "IS_SHOW_NEW_TRANSACTION_LAUNCHER_NOTIFICATION", true)) {
            int countUsedLauncher = LocalPreferences.getInt(activity, "KEY_COUNT_USED_TRANSACTIONS_LAUNCHER", 0);

            if (countUsedLauncher < COUNT_MIN_SHOW_NOTIFICATION) {
                LocalPreferences.setInt(activity, "KEY_COUNT_USED_TRANSACTIONS_LAUNCHER", countUsedLauncher + 1);
            }
            else {
                LocalPreferences.setBoolean(activity, "IS_SHOW_NEW_TRANSACTION_LAUNCHER_NOTIFICATION", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_notify_transaction_launcher, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the @BindView field, so it must run before iconNameTextView is touched.
        ViewBinder.bindAll(this, view);

        iconNameTextView.setText(iconName);
    }


    @OnClick(R.id.Dialog_TransactionLauncherNotification_AddShortcut)
    private void onClickAddShortcut() {
        try {
            getAnalyticsAgent().viewClicked("Add shortcut");

            Context ctx = getActivity().getApplicationContext();

            Intent launcherIntent = new Intent();
            launcherIntent.setAction(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Targets the launcher activity by explicit class name within this app's own package.
            launcherIntent.setClassName(ctx.getPackageName(), NewTransactionLauncherActivity.class.getCanonicalName());
            // KEY_FROM_LAUNCHER marks the intent as coming from the shortcut. The budget id is
            // added only when this dialog has one.
            BundleUtil.put(launcherIntent, "KEY_FROM_LAUNCHER", Boolean.TRUE);
            if (budgetId != null) {
                BundleUtil.put(launcherIntent, "KEY_BUDGET_ID", budgetId);
            }
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The generic shortcut and each budget's shortcut get different ids, for example
            // "NewTransaction" and "NewTransaction/budget:" followed by the id.
            String id = "NewTransaction";
            if (budgetId != null) {
                id = id + "/budget:" + budgetId;
            }
            ShortcutInfoCompat.Builder info = new ShortcutInfoCompat.Builder(getContext(), id);
            info.setIntent(launcherIntent);
            info.setIcon(IconCompat.createWithResource(getContext(), R.mipmap.ic_launcher_transaction));
            info.setShortLabel(iconName);

            // Returns false when the launcher cannot pin shortcuts. The null callback means the
            // app asks for no confirmation when a pin succeeds.
            boolean requestShortcutResult = ShortcutManagerCompat.requestPinShortcut(getContext(), info.build(), null);

            // The dialog is dismissed before the result is checked, so it closes even when pinning
            // is refused. The error then goes to handleException.
            dismiss();

            if (!requestShortcutResult) {
                throw RemoteException.genericMessage(R.string.Dialog_TransactionLauncherNotification_ErrorFeatureNotSupported);
            }

            // Below API 26 there is no system pin dialog, so the user is sent to the home screen
            // where the shortcut lands.
            if (Build.VERSION.SDK_INT < 26) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        }
        catch (Exception e) {
            handleException(e);
        }
    }

    @OnClick(R.id.Dialog_TransactionLauncherNotification_NoThanks)
    private void onClickNoThanks() {
        getAnalyticsAgent().viewClicked("No, thanks");

        // Switches off the flag that tryShow and countFromLauncher check, so this prompt never
        // appears again on its own.
        LocalPreferences.setBoolean(getActivity(), "IS_SHOW_NEW_TRANSACTION_LAUNCHER_NOTIFICATION", false);

        dismiss();
    }
}
