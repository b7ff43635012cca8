/*
 * Hosts the app's main screen: a drawer layout whose root container shows one fragment at a time.
 * The fragment is swapped in response to main-menu callbacks, view-model global events and results
 * from other activities. Every swap goes through placeFragment, which tags the fragment and then
 * recomputes the toolbar title from that tag, so the tag constants tie together placement, the
 * title and back handling. The view model's isMenuOpened value and the drawer are kept in step
 * both ways: drawer listener callbacks write the value, and a subscription opens or closes the
 * drawer when it changes. onActivityResult dispatches on request codes to log out, switch budget,
 * show survey dialogs or finish.
 */
package com.pellalix.budget.app.ui.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.data.domain.BudgetID;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.preferences.LocalPreferences;
import com.pellalix.budget.app.system.preferences.SessionPreferences;
import com.pellalix.budget.app.ui.activities.auth.LoginActivity;
import com.pellalix.budget.app.ui.activities.budget.collaboratewizard.CollaborateWizardActivity;
import com.pellalix.budget.app.ui.activities.budget.list.BaseManageBudgetsActivity;
import com.pellalix.budget.app.ui.activities.budget.list.ManageBudgetsActivity;
import com.pellalix.budget.app.ui.activities.budget.wizard.BudgetCreatorWizardActivity;
import com.pellalix.budget.app.ui.activities.help.BudgetGuide5StepsActivity;
import com.pellalix.budget.app.ui.activities.help.HelpActivity;
import com.pellalix.budget.app.ui.activities.inappsurvey.InAppSurveyActivity;
import com.pellalix.budget.app.ui.activities.onboarding.OnboardingActivity;
import com.pellalix.budget.app.ui.activities.onboarding.OnboardingActivityKt;
import com.pellalix.budget.app.ui.activities.settings.CurrencySettingsActivity;
import com.pellalix.budget.app.ui.activities.settings.SettingsActivity;
import com.pellalix.budget.app.ui.activities.settings.WhatsNewActivityKt;
import com.pellalix.budget.app.ui.activities.settings.subscriptions.ManageSubscriptionsActivity;
import com.pellalix.budget.app.ui.activities.starterwizard.StarterWizardActivity;
import com.pellalix.budget.app.ui.activities.transactions.TransactionWizardActivity;
import com.pellalix.budget.app.ui.callbacks.MainMenuCallback;
import com.pellalix.budget.app.ui.fragments.accounts.list.AccountsListContainerFragment;
import com.pellalix.budget.app.ui.fragments.budgets.items.BudgetItemsManageFragment;
import com.pellalix.budget.app.ui.fragments.budgets.list.AddBudgetDialogFragment;
import com.pellalix.budget.app.ui.fragments.budgets.view.ViewBudgetFragment;
import com.pellalix.budget.app.ui.fragments.common.FeedbackHandler;
import com.pellalix.budget.app.ui.fragments.demo.DemoExitDialogFragment;
import com.pellalix.budget.app.ui.fragments.demo.DemoIntroductionFragment;
import com.pellalix.budget.app.ui.fragments.friends.MyFriendsFragment;
import com.pellalix.budget.app.ui.fragments.inappsurvey.SurveyResultDialogViewModelFactoryKt;
import com.pellalix.budget.app.ui.fragments.main.NoBudgetsFragment;
import com.pellalix.budget.app.ui.fragments.main.NotifyDefaultCurrencyNotSetDialogFragment;
import com.pellalix.budget.app.ui.fragments.overview.OverviewFragment;
import com.pellalix.budget.app.ui.fragments.planning.NewPlanActivity;
import com.pellalix.budget.app.ui.fragments.planning.list.PlansListFragment;
import com.pellalix.budget.app.ui.fragments.starterwizard.StarterWizardInvitationDialogFragment;
import com.pellalix.budget.app.ui.fragments.statistics.NewStatisticsFragment;
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.TransactionsListViewModelFragment;
import com.pellalix.budget.app.ui.utils.viewmodelcompat.ViewModelActivity;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ExternalActions;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.demo.Demo;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.mvvm.ApplicationScreenView;
import com.pellalix.budget.mvvm.ApplicationScreenViewModel;
import com.pellalix.budget.mvvm.menu.RootNavigationItem;
import com.pellalix.budget.notification.daily.TransactionReminderAnalytics;
import com.pellalix.budget.syncservices.transactionsautosync.TransactionsBackgroundAutoSyncService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.dalronix.core.android.viewmodel.AndroidView;
import net.dalronix.core.base.observable.Observer;
import net.dalronix.core.component.context.Context;

/**
 * Serves as the callback target for the main menu, the add-budget dialog, the default-currency
 * dialog, the demo-exit dialog, feedback requests and the drawer itself, so each of these
 * collaborators reaches the screen through the methods below.
 */
public class MainActivity extends ViewModelActivity<ApplicationScreenViewModel>
        implements MainMenuCallback, BaseManageBudgetsActivity, NotifyDefaultCurrencyNotSetDialogFragment.Callback, DrawerLayout.DrawerListener, FeedbackHandler, DemoExitDialogFragment.Listener {

    /**
     * Set as this activity's result in execLogOut just before finishing, so whatever started the
     * main screen can tell that the user logged out.
     */
    public static final int RESULT_CODE_LOG_OUT = 123;
    /**
     * openInitialPage compares the incoming intent action against these three values to choose the
     * first page; any other action, or none, falls back to the overview.
     */
    public static final String ACTION_GO_TO_TRANSACTIONS = "ACTION_GO_TO_TRANSACTIONS";
    public static final String ACTION_GO_TO_STATISTICS = "ACTION_GO_TO_STATISTICS";
    public static final String ACTION_GO_TO_ACCOUNTS = "ACTION_GO_TO_ACCOUNTS";
    /**
     * Checked in onIntentShot, where a reminder launch records a click and cancels the
     * transactions notification.
     */
    public static final String ACTION_LAUNCHED_FROM_REMINDER = "ACTION_LAUNCHED_FROM_REMINDER";
    public static final String KEY_ON_LOG_IN = "KEY_ON_LOG_IN";
    /**
     * Tags are passed to placeFragment and read back by calculateTitle to pick the toolbar title;
     * finishOrReturnToOverview treats only the overview and no-budgets tags as roots where back
     * closes the screen.
     */
    private static final String TAG_OVERVIEW = "TAG_OVERVIEW";
    private static final String TAG_NO_BUDGETS_FRAGMENT = "TAG_NO_BUDGETS_FRAGMENT";
    private static final String TAG_MANAGE_BUDGET_ITEMS = "TAG_MANAGE_BUDGET_ITEMS";
    private static final String TAG_VIEW_ACTIVE_BUDGET = "TAG_VIEW_ACTIVE_BUDGET";
    private static final String TAG_MY_FRIENDS_FRAGMENT = "TAG_MY_FRIENDS_FRAGMENT";
    private static final String TAG_MY_PLANNING_FRAGMENT = "TAG_MY_PLANNING_FRAGMENT";
    private static final String TAG_ACCOUNTS_LIST_FRAGMENT = "TAG_ACCOUNTS_LIST_FRAGMENT";
    private static final String TAG_STATISTICS_FRAGMENT = "TAG_STATISTICS_FRAGMENT";
    private static final String TAG_TRANSACTIONS_LIST = "TAG_TRANSACTIONS_LIST";
    /**
     * Bundle key under which onSaveInstanceState stores whether the drawer was open, read back in
     * onCreate on recreation.
     */
    private static final String KEY_MENU_VISIBLE = "KEY_MENU_VISIBLE";
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares requestCode
     * against them to decide which block of result handling runs, so each must stay distinct.
     */
    private static final int REQUEST_CODE_SETTINGS = 1926;
    private static final int REQUEST_CODE_HELP = 9283;
    private static final int REQUEST_CODE_MANAGE_BUDGETS = 10923;
    private static final int REQUEST_CODE_STARTER_WIZARD = 1038;
    private static final int REQUEST_CODE_CREATE_BUDGET = 8723;
    private static final int REQUEST_CODE_COLLABORATE_BUDGET = 8724;
    private static final int REQUEST_CODE_ONBOARDING = 8865;
    private static final int REQUEST_CODE_SEND_FEEDBACK = 3487;
    /**
     * DrawerLayout finds the drawer by this gravity in every openDrawer and closeDrawer call here,
     * so it has to match the gravity of the drawer declared in the layout.
     */
    private static final int DRAWER_MENU_GRAVITY = Gravity.END;
    private static final String TAG_INVITATION_STARTER_WIZARD = "TAG_INVITATION_STARTER_WIZARD";
    /**
     * Null until onCreate looks it up after super.onCreate; placeFragment and setMenuOpened check
     * for null before using it.
     */
    private DrawerLayout drawerLayout;

    @Override
    public ApplicationScreenViewModel createViewModel(@Nullable Intent intent, @NonNull Context context) {
        // The view model is taken from the application component; the intent and context arguments
        // are not used.
        return ApplicationContext.getComponent(this).getApplicationScreenViewModel();
    }

    @NonNull
    @Override
    public AndroidView<ApplicationScreenViewModel> createAndroidView() {
        return new ApplicationScreenView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh create rather than a recreation, so onboarding, the
        // session-start analytics, the demo introduction and the background transaction sync
        // happen once per launch, not on every rotation.
        if (savedInstanceState == null) {
            if (!Demo.isDemo(this)) {
                // Only non-demo users who have not passed onboarding get it; onActivityResult
                // later finishes this screen unless onboarding reports completion.
                if (!getBusinessService().isPassedOnboarding()) {
                    startActivityForResult(new Intent(this, OnboardingActivity.class), REQUEST_CODE_ONBOARDING);
                }
            }
            getAnalyticsAgent().sessionStarted("Launcher");
            if (Demo.isDemo(this)) {
                new DemoIntroductionFragment().show(getSupportFragmentManager(), "TAG_DEMO_INTRODUCTION");
            }
            TransactionsBackgroundAutoSyncService.Companion.run(this);
        }
        drawerLayout = findViewById(R.id.Activity_Main_DrawerLayout);
        // The drawer margin fix and listener registration run on every create, because a recreated
        // activity gets a new DrawerLayout instance.
        DrawerFixKt.fixMinDrawerMargin(drawerLayout);
        drawerLayout.addDrawerListener(this);

        setupDefaultToolbar();
        // On a fresh start the intent chooses the first page; on recreation the saved drawer state
        // is written back into the view model, keeping it in step with the drawer that the
        // observer below controls.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            boolean isMenuOpened = BundleUtil.getBoolean(savedInstanceState, KEY_MENU_VISIBLE, false);
            getViewModel().getMainMenu().isMenuOpened().set(isMenuOpened);
        }
        // View-model changes drive the drawer; together with onDrawerOpened and onDrawerClosed
        // this forms the two-way link, so a drawer callback can come back here and open or close a
        // drawer already in that state.
        getViewModel().getMainMenu().isMenuOpened().subscribe(new Observer<Boolean>() {
            @Override
            public void notify(Boolean isOpened) {
                setMenuOpened(isOpened);
            }
        });

        // The menu-item handling is wired in this call, with this activity passed as the target
        // for the menu callbacks below.
        MainActivityMenuHandlerKt.handleMainMenu(this, getViewModel());

        // Runs only on a fresh create, after handleIntent has posted its page choice; on
        // recreation the fragment manager restores the previous root fragment instead.
        if (savedInstanceState == null) {
            getViewModel().getMainMenu().openOverview();
        }

        // The survey event opens feedback with fromInvitation true, unlike the menu path in
        // openFeedbackFromMenu, which passes false.
        getViewModel().getGlobalEvents().listenOpenInAppSurvey(getViewModel(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onRequestedWriteFeedback(true);
                return null;
            }
        });
        getViewModel().getGlobalEvents().listenRateInGooglePlay(getViewModel(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ExternalActions.rateGooglePlay(MainActivity.this);
                return null;
            }
        });
        getViewModel().getGlobalEvents().listenShowBudgetingGuide(getViewModel(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                startActivity(new Intent(MainActivity.this, BudgetGuide5StepsActivity.class));
                return null;
            }
        });
        getViewModel().getGlobalEvents().listenOpenSubscriptionManagement(getViewModel(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                startActivity(new Intent(MainActivity.this, ManageSubscriptionsActivity.class));
                return null;
            }
        });
        // The new plan screen gets the raw budget id value plus a flag asking that today's date
        // fall inside the plan's interval.
        getViewModel().getGlobalEvents().listenCreateBudgetPlanFromOverview(getViewModel(), new Function1<BudgetID, Unit>() {
            @Override
            public Unit invoke(BudgetID budgetId) {
                getAnalyticsAgent().viewClicked("Create new plan");
                Intent intent = new Intent(MainActivity.this, NewPlanActivity.class);
                BundleUtil.put(intent, "KEY_BUDGET_ID", budgetId.getValue());
                BundleUtil.put(intent, "KEY_REQUIRE_TODAY_INSIDE_INTERVAL", true);
                startActivity(intent);
                return null;
            }
        });
        // Leads to the same subscription screen as the listenOpenSubscriptionManagement event
        // above.
        getViewModel().getGlobalEvents().listenOpenManageSubscriptions(getViewModel(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Intent intent = new Intent(MainActivity.this, ManageSubscriptionsActivity.class);
                startActivity(intent);
                return null;
            }
        });
        // The what's-new check runs on every create, after all the listeners are registered.
        WhatsNewActivityKt.showWhatsNewIfNeeded(this);
    }

    @Override
    public void mainMenuCallback_NewTransaction(ID budgetId) {
        Intent intent = new Intent(this, TransactionWizardActivity.class);
        intent.putExtra("KEY_BUDGET_ID", getBusinessService().getActiveBudgetId().toString());
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A logged-in user with no active budget gets no page posted here; a logged-out user is sent
     * to login and this screen finishes, so none of the main pages are shown.
     */
    private void handleIntent(@NonNull Intent intent) {
        if (getBeanContext().getAuthorizationService().isUserLoggedIn()) {
            ID selectedBudget = getBusinessService().getActiveBudgetId();
            if (selectedBudget != null) {
                openInitialPage(intent, selectedBudget);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * For example, an intent with ACTION_GO_TO_STATISTICS posts RootNavigationItem.Statistics,
     * while a plain launcher intent posts Overview. The budgetId argument is not used in the
     * choice.
     */
    private void openInitialPage(@NonNull Intent intent, @NonNull ID budgetId) {
        if (ACTION_GO_TO_TRANSACTIONS.equals(intent.getAction())) {
            getViewModel().getMainMenu().postOpenMenuItem(RootNavigationItem.TransactionsList);
        } else if (ACTION_GO_TO_STATISTICS.equals(intent.getAction())) {
            getViewModel().getMainMenu().postOpenMenuItem(RootNavigationItem.Statistics);
        } else if (ACTION_GO_TO_ACCOUNTS.equals(intent.getAction())) {
            getViewModel().getMainMenu().postOpenMenuItem(RootNavigationItem.AccountsList);
        } else {
            getViewModel().getMainMenu().postOpenMenuItem(RootNavigationItem.Overview);
        }
    }

    @Override
    protected void onIntentShot(@NonNull Intent intent) {
        super.onIntentShot(intent);
        if (ACTION_LAUNCHED_FROM_REMINDER.equals(intent.getAction())) {
            TransactionReminderAnalytics.clicked(this);
            getBeanContext().getNotificationCenter().getTransactionsNotificationService()
                    .cancelNotification();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(@NonNull AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Main");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        boolean isMenuOpened = getViewModel().getMainMenu().isMenuOpened().get();
        BundleUtil.put(outState, KEY_MENU_VISIBLE, isMenuOpened);
    }

    @Override
    public Class<? extends ComponentController> obtainControllerClassForFragment(Fragment fragment) {
        if (fragment instanceof StarterWizardInvitationDialogFragment) {
            return StarterWizardInvitationFragmentController.class;
        } else if (fragment instanceof NoBudgetsFragment) {
            return NoBudgetsFragmentController.class;
        }
        return super.obtainControllerClassForFragment(fragment);
    }

    /**
     * Runs at most once per session: the first call sees the session flag default true and flips
     * it to false before anything else, so a later call returns at once even if the user lookup
     * throws.
     */
    private void checkIsDefaultCurrencySet() {
        boolean isCheckDefaultCurrencySet =
                SessionPreferences.getBoolean("KEY_IS_CHECK_DEFAULT_CURRENCY_SET",
                        true);
        if (isCheckDefaultCurrencySet) {
            SessionPreferences.setBoolean("KEY_IS_CHECK_DEFAULT_CURRENCY_SET", false);
            // A local preference, default true, can switch off the prompt for good; only when it
            // is on is the user's currency checked and the dialog shown.
            boolean isNotifyDefaultCurrencyNotSet = LocalPreferences.getBoolean(this, "IS_NOTIFY_DEFAULT_CURRENCY_NOT_SET", true);
            if (isNotifyDefaultCurrencyNotSet) {
                try {
                    if (!getBusinessService().getMyUser().isDefaultCurrencySet()) {
                        NotifyDefaultCurrencyNotSetDialogFragment dialogFragment = new NotifyDefaultCurrencyNotSetDialogFragment();
                        dialogFragment.show(getSupportFragmentManager(), null);
                    }
                } catch (Exception e) {
                    // Failures in loading the user go to handleException instead of crashing the
                    // screen, and the dialog is then not shown.
                    handleException(e);
                }
            }
        }

    }

    @Override
    public void onNeedChooseDefaultCurrency() {
        Intent intent = new Intent(this, CurrencySettingsActivity.class);
        BundleUtil.put(intent, "KEY_IS_SHOW_SELECTOR_INSTANTLY", true);
        startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackAction() {
        if (!getViewModel().onBackPressed()) {
            finishOrReturnToOverview();
        }
    }

    /**
     * Example: on the statistics page, back logs "Return to overview" and opens the overview; on
     * the overview or no-budgets page, or with no root fragment at all, it finishes, or shows the
     * exit dialog in demo mode.
     */
    private void finishOrReturnToOverview() {
        boolean finish = true;
        Fragment rootFragment = getSupportFragmentManager().findFragmentById(R.id.Activity_Main_RootFragmentContainer);
        if (rootFragment != null) {
            if (TAG_OVERVIEW.equals(rootFragment.getTag()) || TAG_NO_BUDGETS_FRAGMENT.equals(rootFragment.getTag())) {
                getAnalyticsAgent().viewClicked("Back", "Close app");
            } else {
                getAnalyticsAgent().viewClicked("Back", "Return to overview");
                finish = false;
                getViewModel().getMainMenu().openOverview();
            }
        }
        if (finish) {
            if (Demo.isDemo(this)) {
                new DemoExitDialogFragment().show(getSupportFragmentManager(), "TAG_DEMO_EXIT");
            } else {
                finish();
            }
        }
    }

    public void showNoBudgetsFragment() {
        // Placed without closing the drawer; a later placeFragment also skips the fade when it
        // replaces this fragment.
        placeFragment(new NoBudgetsFragment(), TAG_NO_BUDGETS_FRAGMENT, false);
    }

    public void openFeedbackFromMenu() {
        onRequestedWriteFeedback(false);
    }

    @Override
    public void onRequestedWriteFeedback(boolean fromInvitation) {
        Intent intent = new Intent(this, InAppSurveyActivity.class);
        BundleUtil.put(intent, InAppSurveyActivity.Companion.getREQUEST_KEY_FROM_INVITATION(), fromInvitation);
        startActivityForResult(intent, REQUEST_CODE_SEND_FEEDBACK);
    }

    public void createNewBudgetFromMenu() {
        // The dialog calls back createNewBudgetFromDialog or collaborateBudgetFromDialog, each
        // starting a wizard whose new budget id is selected in onActivityResult.
        AddBudgetDialogFragment dialogFragment = new AddBudgetDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "TAG_DIALOG_ADD_BUDGET");
    }

    @Override
    public void createNewBudgetFromDialog() {
        startActivityForResult(new Intent(this, BudgetCreatorWizardActivity.class), REQUEST_CODE_CREATE_BUDGET);
    }

    @Override
    public void collaborateBudgetFromDialog() {
        Intent intent = new Intent(this, CollaborateWizardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_COLLABORATE_BUDGET);
    }

    /**
     * Both shorter overloads default to closing the drawer and animating.
     */
    private void placeFragment(Fragment fragment, String tag) {
        placeFragment(fragment, tag, true);
    }

    private void placeFragment(Fragment fragment, String tag, boolean closeDrawer) {
        placeFragment(fragment, tag, closeDrawer, true);
    }

    /**
     * Every root-fragment swap goes through here, so it is the one place where the tag, drawer
     * closing and title update stay consistent.
     */
    private void placeFragment(Fragment fragment, String tag, boolean closeDrawer, boolean applyAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fades only when an earlier root fragment exists and it is not the no-budgets fragment,
        // so the first page and a swap away from no-budgets appear without a transition.
        if (applyAnimation) {
            Fragment existing = getSupportFragmentManager().findFragmentById(R.id.Activity_Main_RootFragmentContainer);
            if (existing != null && !(existing instanceof NoBudgetsFragment)) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            }
        }
        transaction.replace(R.id.Activity_Main_RootFragmentContainer, fragment, tag);
        // The synchronous commit lets calculateTitle below see the new fragment right away;
        // allowing state loss lets this run after the state is saved, for example when called from
        // onActivityResult, where a normal commit would throw.
        transaction.commitNowAllowingStateLoss();
        if (closeDrawer && drawerLayout != null) {
            drawerLayout.closeDrawer(DRAWER_MENU_GRAVITY);
        }
        calculateTitle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recomputed on start because the root fragment may have been restored from saved state
        // without passing through placeFragment.
        calculateTitle();
    }

    private void calculateTitle() {
        // Pending transactions are flushed first so findFragmentById returns the fragment from the
        // latest replace, not the one before it.
        getSupportFragmentManager().executePendingTransactions();
        Fragment attached = getSupportFragmentManager().findFragmentById(R.id.Activity_Main_RootFragmentContainer);
        String tag = null;
        if (attached != null) {
            tag = attached.getTag();
        }

        if (tag != null) {
            // Example: TAG_STATISTICS_FRAGMENT sets the statistics title; an unknown tag, such as
            // the no-budgets one, or no fragment at all, falls back to the app name.
            switch (tag) {
                case TAG_OVERVIEW:
                    getSupportActionBar().setTitle(R.string.MainMenu_Item_Overview);
                    break;
                case TAG_VIEW_ACTIVE_BUDGET:
                    getSupportActionBar().setTitle(R.string.Activity_ViewBudget_Title);
                    break;
                case TAG_MANAGE_BUDGET_ITEMS:
                    getSupportActionBar().setTitle(R.string.Activity_Categories_Title);
                    break;
                case TAG_ACCOUNTS_LIST_FRAGMENT:
                    getSupportActionBar().setTitle(R.string.MainMenu_Item_MyAccounts);
                    break;
                case TAG_MY_FRIENDS_FRAGMENT:
                    getSupportActionBar().setTitle(R.string.MainMenu_Item_Friends);
                    break;
                case TAG_MY_PLANNING_FRAGMENT:
                    getSupportActionBar().setTitle(R.string.MainMenu_Item_Planning);
                    break;
                case TAG_STATISTICS_FRAGMENT:
                    getSupportActionBar().setTitle(R.string.MainMenu_Item_Statistics);
                    break;
                case TAG_TRANSACTIONS_LIST:
                    getSupportActionBar().setTitle(R.string.MainMenu_Item_Transactions);
                    break;
                default:
                    getSupportActionBar().setTitle(R.string.App_Name);
                    break;
            }
        } else {
            getSupportActionBar().setTitle(R.string.App_Name);
        }

    }

    private void openOverview(boolean closeDrawer, ID budgetId, boolean applyAnimation) {
        // A new overview fragment is built each time with the requested budget, so switching
        // budgets replaces the whole page rather than updating it in place.
        OverviewFragment overviewFragment = new OverviewFragment();
        overviewFragment.setBudgetId(budgetId);
        placeFragment(overviewFragment, TAG_OVERVIEW, closeDrawer, applyAnimation);
    }

    @Override
    public void mainMenuCallback_OpenSettings() {
        startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_CODE_SETTINGS);
    }

    @Override
    public void mainMenuCallback_OpenHelp() {
        startActivityForResult(new Intent(this, HelpActivity.class), REQUEST_CODE_HELP);
    }

    @Override
    public void mainMenuCallback_OpenBudgetItems(ID budgetId) {
        placeFragment(BundleBuilder.create().put("KEY_BUDGET_ID", budgetId)
                        .setToFragment(BudgetItemsManageFragment.class),
                TAG_MANAGE_BUDGET_ITEMS);
    }

    @Override
    public void mainMenuCallback_OpenBudget(ID budgetId) {
        placeFragment(BundleBuilder.create().put("KEY_BUDGET_ID", budgetId)
                        .put("KEY_SHOW_ADVANCED_SETTINGS", false)
                        .setToFragment(ViewBudgetFragment.class),
                TAG_VIEW_ACTIVE_BUDGET);
    }

    @Override
    public void mainMenuCallback_ManageBudgets() {
        startActivityForResult(new Intent(this, ManageBudgetsActivity.class), REQUEST_CODE_MANAGE_BUDGETS);
    }

    @Override
    public void mainMenuCallback_OpenOverview(ID budgetId) {
        openOverview(true, budgetId, true);
    }

    /**
     * Used for reload budget when changing active budget in the drawer menu (without closing the menu)
     */
    @Override
    public void mainMenuCallback_ActiveBudgetChanged(ID budgetId) {
        openOverview(false, budgetId, true);
    }

    @Override
    public void onDemoExitRequested() {
        execLogOut();
    }

    public void execLogOut() {
        // Only on a successful logout is the log-out result set and the screen finished; if logout
        // throws, the exception goes to handleException and the screen stays open.
        try {
            ApplicationContext.getInstance(this).logOut();
            setResult(RESULT_CODE_LOG_OUT);
            finish();
        } catch (Exception e) {
            handleException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The blocks are separate if statements, but each tests a different request code, so at
        // most one of them acts on a given result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETTINGS) {
            if (resultCode == SettingsActivity.RESULT_CODE_LOG_OUT) {
                execLogOut();
            }
        }
        if (requestCode == REQUEST_CODE_MANAGE_BUDGETS) {
            if (resultCode == ManageBudgetsActivity.RESULT_CODE_SELECT_BUDGET) {
                // The selected budget is stored in the view model before the overview opens, so
                // the overview shows the newly chosen budget.
                ID activeBudgetId = BundleUtil.getId(data, "RESULT_KEY_SELECT_BUDGET_ID");
                getViewModel().setSelectedBudget(activeBudgetId);
                getViewModel().getMainMenu().openOverview();
            }
        }

        if (requestCode == REQUEST_CODE_HELP) {
            if (resultCode == HelpActivity.RESULT_CODE_STARTER_WIZARD_REQUEST) {
                openStarterWizard();
            }
        }

        if (requestCode == REQUEST_CODE_SEND_FEEDBACK) {
            if (resultCode == InAppSurveyActivity.Companion.getRESULT_CODE_SURVEY_COMPLETED()) {
                // A null data intent counts as no rating request, so the thanks dialog is shown.
                boolean isRateRequested = data != null ? BundleUtil.getBoolean(data, InAppSurveyActivity.Companion.getRESULT_KEY_GOOGLE_PLAY_RATE(), false) : false;
                if (isRateRequested) {
                    getViewModel().getDialog().set(SurveyResultDialogViewModelFactoryKt.createRateAppDialogViewModel(getViewModel()));
                } else {
                    getViewModel().getDialog().set(SurveyResultDialogViewModelFactoryKt.createSurveyThanksViewModel(getViewModel()));
                }
            }
        }

        if (requestCode == REQUEST_CODE_CREATE_BUDGET) {
            if (resultCode == BudgetCreatorWizardActivity.RESULT_BUDGET_CREATED) {
                ID budgetId = BundleUtil.getId(data, "RESULT_KEY_BUDGET_ID");
                // A missing budget id leaves the menu as it is; otherwise the side menu handles
                // the selection as if the user had picked that budget.
                if (budgetId != null) {
                    getViewModel().getMainMenu().getSideMenu().onBudgetSelected(budgetId);
                }
            }
        }

        if (requestCode == REQUEST_CODE_COLLABORATE_BUDGET) {
            if (resultCode == CollaborateWizardActivity.RESULT_BUDGET_COLLABORATION_STARTED) {
                ID budgetId = BundleUtil.getId(data, "RESULT_KEY_BUDGET_ID");
                if (budgetId != null) {
                    getViewModel().getMainMenu().getSideMenu().onBudgetSelected(budgetId);
                }
            }
        }

        if (requestCode == REQUEST_CODE_ONBOARDING) {
            // Any result code other than completion closes the main screen, since it cannot be
            // used before onboarding is done.
            if (resultCode != OnboardingActivityKt.ONBOARDING_COMPLETED) {
                finish();
            } else {
                ID activeBudget = getBusinessService().getActiveBudgetId();
                if (activeBudget != null) {
                    // After onboarding the view model is synced with the business service's active
                    // budget, if there is one.
                    getViewModel().setSelectedBudget(activeBudget);
                }
            }
        }
    }

    @Override
    public void mainMenuCallback_OpenMyFriends() {
        placeFragment(new MyFriendsFragment(), TAG_MY_FRIENDS_FRAGMENT);
    }

    @Override
    public void mainMenuCallback_OpenAccounts() {
        // The accounts page is built from an empty bundle and is not tied to a budget.
        placeFragment(BundleBuilder.create().setToFragment(
                AccountsListContainerFragment.class), TAG_ACCOUNTS_LIST_FRAGMENT);
    }

    @Override
    public void mainMenuCallback_OpenPlanning(ID budgetId) {
        placeFragment(BundleBuilder.create()
                .put(PlansListFragment.Companion.getKEY_BUDGET_ID(), budgetId)
                .setToFragment(PlansListFragment.class), TAG_MY_PLANNING_FRAGMENT);
    }

    @Override
    public void mainMenuCallback_OpenTransactions(ID budgetId) {
        TransactionsFilter transactionsFilter = new TransactionsFilter();
        // The list is filtered to the given budget, with sub-items included.
        transactionsFilter.budgetId = budgetId;
        transactionsFilter.includeSubItems = true;
        placeFragment(BundleBuilder.create()
                .put("KEY_FILTER", transactionsFilter)
                .setToFragment(TransactionsListViewModelFragment.class), TAG_TRANSACTIONS_LIST);
    }

    @Override
    public void mainMenuCallback_OpenStatistics(ID budgetId) {
        // The statistics fragment gets its budget under the key "BUDGET_ID", not the
        // "KEY_BUDGET_ID" used by the other pages; each key must match what its fragment reads.
        placeFragment(BundleBuilder.create()
                .put("BUDGET_ID", budgetId)
                .setToFragment(NewStatisticsFragment.class), TAG_STATISTICS_FRAGMENT);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // drawer is practically closed
        if (slideOffset <= 0.001F) {
            // Offsets are floats, so 0.001 or less counts as shut; this can fire several times
            // during one close, resetting the side menu each time.
            getViewModel().getMainMenu().getSideMenu().resetState();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        getAnalyticsAgent().eventHappened("Menu opened");
        // Writing the view model notifies the observer set up in onCreate, which calls
        // setMenuOpened with the state the drawer already has.
        getViewModel().getMainMenu().isMenuOpened().set(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        getAnalyticsAgent().eventHappened("Menu closed");
        getViewModel().getMainMenu().isMenuOpened().set(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    private void setMenuOpened(boolean isOpened) {
        // Guarded because the observer could in principle fire before drawerLayout is assigned.
        if (drawerLayout != null) {
            if (isOpened) {
                drawerLayout.openDrawer(DRAWER_MENU_GRAVITY);
            } else {
                drawerLayout.closeDrawer(DRAWER_MENU_GRAVITY);
            }
        }
    }

    public void openStarterWizard() {
        Intent intent = new Intent(this, StarterWizardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_STARTER_WIZARD);
    }
}
