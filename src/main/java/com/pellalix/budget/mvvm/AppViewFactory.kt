package com.pellalix.budget.mvvm

import com.pellalix.budget.app.ui.activities.onboarding.OnboardingContainerViewModel
import com.pellalix.budget.app.ui.activities.onboarding.intro.IntroPageItemViewModel
import com.pellalix.budget.app.ui.activities.onboarding.intro.IntroPagesViewModel
import com.pellalix.budget.app.ui.activities.onboarding.setup.amount.SetupAmountViewModel
import com.pellalix.budget.app.ui.activities.onboarding.setup.budgettype.BudgetTypeViewModel
import com.pellalix.budget.app.ui.activities.onboarding.setup.currency.ChooseCurrencyViewModel
import com.pellalix.budget.app.ui.fragments.accounts.list.items.AccountsListViewModel
import com.pellalix.budget.app.ui.fragments.accounts.list.items.accountitem.AccountListItemViewModel
import com.pellalix.budget.app.ui.fragments.accounts.view.AccountInfoViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.LoginContainerViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification.EmailVerificationViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.forgotpassword.ForgotPasswordViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.login.LoginViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.loginpass.LoginWithPasswordViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.register.RegistrationViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.registrationsuccess.SuccessfulRegistrationViewModel
import com.pellalix.budget.app.ui.fragments.friends.list.FriendsListViewModel
import com.pellalix.budget.app.ui.fragments.friends.list.item.FriendsListItemViewModel
import com.pellalix.budget.app.ui.fragments.inappsurvey.SurveyResultRateAppDialogViewModel
import com.pellalix.budget.app.ui.fragments.inappsurvey.SurveyResultThanksDialogViewModel
import com.pellalix.budget.app.ui.fragments.overview.OverviewContainerViewModel
import com.pellalix.budget.app.ui.fragments.overview.common.planitems.PlanItemsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.OverviewViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.accounts.MostUsedAccountsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.SimpleInvitationViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.FeatureAdBannerViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.TrialBonusDaysBannerViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.TrialInfoBannerViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.shareaccount.ShareAccountsInvitationViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.lasttransactions.LastTransactionsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.message.MessageViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.planshortsummary.ShortPlanSummaryViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats.SegmentStatsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts.SummaryAmountsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.pages.currentmonth.CurrentMonthViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.pages.plan.OverviewPlanPageViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.pages.today.OverviewTodayPageViewModel
import com.pellalix.budget.app.ui.fragments.overview.subpages.title.PlanItemProgressViewModel
import com.pellalix.budget.app.ui.fragments.planning.list.PlansListViewModel
import com.pellalix.budget.app.ui.fragments.planning.list.item.AbstractPlanListItemViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.SubscriptionViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays.BonusDaysAddedViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays.BonusDaysAvailableViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.cannotpurchase.CannotPurchaseViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.existing.ExistingPurchasesDialogViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.howtocancel.HowToCancelDialogViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage1ViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage2ViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage3ViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage4ViewModel
import com.pellalix.budget.app.ui.fragments.settings.billing.row.ProductInfoRowViewModel
import com.pellalix.budget.app.ui.fragments.statistics.StatisticsViewModel
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.CategorySelectorViewModel
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item.CategorySelectorItemViewModel
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectorListViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.CategoryGraphsViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.addbutton.AddButtonViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.drawer.GraphDrawerViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.item.GraphItemViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.CategoryStatsViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategorySelectorViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsLineViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsNoDataViewModel
import com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs.CommonGraphsViewModel
import com.pellalix.budget.app.ui.fragments.statistics.selection.StatisticsSelectionViewModel
import com.pellalix.budget.app.ui.fragments.statistics.selection.day.DaySelectionViewModel
import com.pellalix.budget.app.ui.fragments.statistics.selection.interval.IntervalSelectionViewModel
import com.pellalix.budget.app.ui.fragments.statistics.selection.plan.PlanSelectionItemViewModel
import com.pellalix.budget.app.ui.fragments.statistics.selection.plan.PlanSelectionViewModel
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.TransactionsListViewModel
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.item.TransactionItemViewModel
import com.pellalix.budget.app.ui.fragments.user.UserProfileViewModel
import com.pellalix.budget.app.ui.fragments.user.permissions.AccountPermissionsListItemViewModel
import com.pellalix.budget.app.ui.fragments.user.permissions.BudgetPermissionsListItemViewModel
import com.pellalix.budget.mvvm.overlay.AddTransactionOverlayViewModel
import com.pellalix.budget.app.ui.activities.onboarding.OnboardingContainerView
import com.pellalix.budget.app.ui.activities.onboarding.intro.IntroPageItemView
import com.pellalix.budget.app.ui.activities.onboarding.intro.IntroPagesView
import com.pellalix.budget.app.ui.activities.onboarding.setup.amount.SetupAmountView
import com.pellalix.budget.app.ui.activities.onboarding.setup.budgettype.BudgetTypeView
import com.pellalix.budget.app.ui.activities.onboarding.setup.currency.ChooseCurrencyView
import com.pellalix.budget.app.ui.fragments.accounts.list.items.AccountsListView
import com.pellalix.budget.app.ui.fragments.accounts.list.items.accountitem.AccountListItemView
import com.pellalix.budget.app.ui.fragments.accounts.view.AccountInfoView
import com.pellalix.budget.app.ui.fragments.auth.newauth.LoginContainerView
import com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification.EmailVerificationView
import com.pellalix.budget.app.ui.fragments.auth.newauth.forgotpassword.ForgotPasswordView
import com.pellalix.budget.app.ui.fragments.auth.newauth.login.LoginView
import com.pellalix.budget.app.ui.fragments.auth.newauth.loginpass.LoginWithPasswordView
import com.pellalix.budget.app.ui.fragments.auth.newauth.register.RegistrationView
import com.pellalix.budget.app.ui.fragments.auth.newauth.registrationsuccess.SuccessfulRegistrationView
import com.pellalix.budget.app.ui.fragments.friends.list.FriendsListView
import com.pellalix.budget.app.ui.fragments.friends.list.item.FriendsListItemView
import com.pellalix.budget.app.ui.fragments.inappsurvey.SurveyResultRateAppDialogView
import com.pellalix.budget.app.ui.fragments.inappsurvey.SurveyResultThanksDialogView
import com.pellalix.budget.app.ui.fragments.overview.OverviewContainerView
import com.pellalix.budget.app.ui.fragments.overview.common.planitems.PlanItemsView
import com.pellalix.budget.app.ui.fragments.overview.root.OverviewView
import com.pellalix.budget.app.ui.fragments.overview.root.items.accounts.MostUsedAccountsView
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.FeatureAdBannerView.BudgetCollaborationView
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.FeatureAdBannerView.CloudSyncView
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.FeatureAdBannerView.PlanningAndControlView
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.TrialBonusDaysBannerView
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.TrialInfoBannerView
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners.FeatureAdBannerView.UnlimitedCountsView
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.shareaccount.ShareAccountsInvitationView
import com.pellalix.budget.app.ui.fragments.overview.root.items.lasttransactions.LastTransactionsView
import com.pellalix.budget.app.ui.fragments.overview.root.items.message.MessageView
import com.pellalix.budget.app.ui.fragments.overview.root.items.planshortsummary.PlanShortSummaryView
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.PlanTotalProgressView
import com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats.SegmentStatsView
import com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts.SummaryAmountsView
import com.pellalix.budget.app.ui.fragments.overview.root.pages.currentmonth.CurrentMonthView
import com.pellalix.budget.app.ui.fragments.overview.root.pages.plan.OverviewPlanPageView
import com.pellalix.budget.app.ui.fragments.overview.root.pages.today.OverviewTodayPageView
import com.pellalix.budget.app.ui.fragments.overview.subpages.title.PlanItemProgressView
import com.pellalix.budget.app.ui.fragments.planning.list.PlansListView
import com.pellalix.budget.app.ui.fragments.planning.list.item.PlansListItemView
import com.pellalix.budget.app.ui.fragments.settings.billing.SubscriptionView
import com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays.BonusDaysAddedView
import com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays.BonusDaysAvailableView
import com.pellalix.budget.app.ui.fragments.settings.billing.cannotpurchase.CannotPurchaseView
import com.pellalix.budget.app.ui.fragments.settings.billing.existing.ExistingPurchasesDialogView
import com.pellalix.budget.app.ui.fragments.settings.billing.howtocancel.HowToCancelDialogView
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage1View
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage2View
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage3View
import com.pellalix.budget.app.ui.fragments.settings.billing.promo.PromoPage4View
import com.pellalix.budget.app.ui.fragments.settings.billing.row.ProductInfoRowView
import com.pellalix.budget.app.ui.fragments.statistics.StatisticsView
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.CategorySelectorView
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item.CategorySelectorItemView
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectorListView
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.CategoryGraphsView
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.addbutton.AddButtonView
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.drawer.GraphDrawerView
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.item.GraphItemView
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.CategoryStatsView
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsLineView
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsNoDataView
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorystats.items.SummaryCategoryStatsSelectorView
import com.pellalix.budget.app.ui.fragments.statistics.pages.commongraphs.CommonGraphsView
import com.pellalix.budget.app.ui.fragments.statistics.selection.StatisticsSelectionView
import com.pellalix.budget.app.ui.fragments.statistics.selection.day.DaySelectionView
import com.pellalix.budget.app.ui.fragments.statistics.selection.interval.IntervalSelectionView
import com.pellalix.budget.app.ui.fragments.statistics.selection.plan.PlanSelectionItemView
import com.pellalix.budget.app.ui.fragments.statistics.selection.plan.PlanSelectionView
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.TransactionsListView
import com.pellalix.budget.app.ui.fragments.transactions.list.vm.item.TransactionItemView
import com.pellalix.budget.app.ui.fragments.user.UserProfileView
import com.pellalix.budget.app.ui.fragments.user.permissions.AccountPermissionsListItemView
import com.pellalix.budget.app.ui.fragments.user.permissions.BudgetPermissionsListItemView
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.InvitationView
import com.pellalix.budget.mvvm.overlay.AddTransactionOverlayView
import net.dalronix.core.android.viewmodel.AndroidViewFactory

// Registers a view binder builder for each view model type.
val appViewFactory = AndroidViewFactory {
    addBinding(LoginContainerViewModel::class, { LoginContainerView() }, null)
    addBinding(OnboardingContainerViewModel::class, { OnboardingContainerView() }, null)
    addBinding(LoginViewModel::class, { LoginView() }, null)
    addBinding(RegistrationViewModel::class, { RegistrationView() }, null)
    addBinding(LoginWithPasswordViewModel::class, { LoginWithPasswordView() }, null)
    addBinding(SuccessfulRegistrationViewModel::class, { SuccessfulRegistrationView() }, null)
    addBinding(IntroPagesViewModel::class, { IntroPagesView() }, null)
    addBinding(EmailVerificationViewModel::class, { EmailVerificationView() }, null)
    addBinding(IntroPageItemViewModel::class, { IntroPageItemView() }, null)
    addBinding(ForgotPasswordViewModel::class, { ForgotPasswordView() }, null)
    addBinding(OverviewTodayPageViewModel::class, { OverviewTodayPageView() }, null)
    addBinding(CurrentMonthViewModel::class, { CurrentMonthView() }, null)
    addBinding(OverviewPlanPageViewModel::class, { OverviewPlanPageView() }, null)
    addBinding(AccountListItemViewModel::class, { AccountListItemView() }, null)
    addBinding(PlanItemsViewModel::class, { PlanItemsView() }, null)
    addBinding(MostUsedAccountsViewModel::class, { MostUsedAccountsView() }, null)
    addBinding(LastTransactionsViewModel::class, { LastTransactionsView() }, null)
    addBinding(SegmentStatsViewModel::class, { SegmentStatsView() }, null)
    addBinding(SummaryAmountsViewModel::class, { SummaryAmountsView() }, null)
    addBinding(SimpleInvitationViewModel::class, { InvitationView() }, null)
    addBinding(MessageViewModel::class, { MessageView() }, null)
    addBinding(SurveyResultRateAppDialogViewModel::class, { SurveyResultRateAppDialogView() }, null)
    addBinding(SurveyResultThanksDialogViewModel::class, { SurveyResultThanksDialogView() }, null)
    addBinding(TestViewModel::class, { TestView() }, null)
    addBinding(PlanTotalProgressViewModel::class, { PlanTotalProgressView() }, null)
    addBinding(PlansListViewModel::class, { PlansListView() }, null)
    addBinding(AbstractPlanListItemViewModel::class, { PlansListItemView() }, null)
    addBinding(TransactionsListViewModel::class, { TransactionsListView() }, null)
    addBinding(TransactionItemViewModel::class, { TransactionItemView() }, null)
    addBinding(AccountInfoViewModel::class, { AccountInfoView() }, null)
    addBinding(OverviewViewModel::class, { OverviewView() }, null)
    addBinding(AccountsListViewModel::class, { AccountsListView() }, null)
    addBinding(ShortPlanSummaryViewModel::class, { PlanShortSummaryView() }, null)
    addBinding(PlanItemProgressViewModel::class, { PlanItemProgressView() }, null)
    addBinding(OverviewContainerViewModel::class, { OverviewContainerView() }, null)
    addBinding(StatisticsViewModel::class, { StatisticsView() }, null)
    addBinding(DaySelectionViewModel::class, { DaySelectionView() }, null)
    addBinding(IntervalSelectionViewModel::class, { IntervalSelectionView() }, null)
    addBinding(PlanSelectionViewModel::class, { PlanSelectionView() }, null)
    addBinding(StatisticsSelectionViewModel::class, { StatisticsSelectionView() }, null)
    addBinding(PlanSelectionItemViewModel::class, { PlanSelectionItemView() }, null)
    addBinding(SummaryCategoryStatsNoDataViewModel::class, { SummaryCategoryStatsNoDataView() }, null)
    addBinding(CategoryStatsViewModel::class, { CategoryStatsView() }, null)
    addBinding(SummaryCategorySelectorViewModel::class, { SummaryCategoryStatsSelectorView() }, null)
    addBinding(SummaryCategoryStatsLineViewModel::class, { SummaryCategoryStatsLineView() }, null)
    addBinding(CommonGraphsViewModel::class, { CommonGraphsView() }, null)
    addBinding(CategorySelectorItemViewModel::class, { CategorySelectorItemView() }, null)
    addBinding(CategorySelectorListViewModel::class, { CategorySelectorListView() }, null)
    addBinding(CategorySelectorViewModel::class, { CategorySelectorView() }, null)
    addBinding(CategoryGraphsViewModel::class, { CategoryGraphsView() }, null)
    addBinding(GraphDrawerViewModel::class, { GraphDrawerView() }, null)
    addBinding(GraphItemViewModel::class, { GraphItemView() }, null)
    addBinding(AddButtonViewModel::class, { AddButtonView() }, null)
    addBinding(ChooseCurrencyViewModel::class, { ChooseCurrencyView() }, null)
    addBinding(BudgetTypeViewModel::class, { BudgetTypeView() }, null)
    addBinding(SetupAmountViewModel::class, { SetupAmountView() }, null)
    addBinding(FriendsListViewModel::class, { FriendsListView() }, null)
    addBinding(FriendsListItemViewModel::class, { FriendsListItemView() }, null)
    addBinding(ShareAccountsInvitationViewModel::class, { ShareAccountsInvitationView() }, null)
    addBinding(UserProfileViewModel::class, { UserProfileView() }, null)
    addBinding(AccountPermissionsListItemViewModel::class, { AccountPermissionsListItemView() }, null)
    addBinding(BudgetPermissionsListItemViewModel::class, { BudgetPermissionsListItemView() }, null)
    addBinding(AddTransactionOverlayViewModel::class, { AddTransactionOverlayView() }, null)
    addBinding(SubscriptionViewModel::class, { SubscriptionView() }, null)
    addBinding(PromoPage1ViewModel::class, { PromoPage1View() }, null)
    addBinding(PromoPage2ViewModel::class, { PromoPage2View() }, null)
    addBinding(PromoPage3ViewModel::class, { PromoPage3View() }, null)
    addBinding(PromoPage4ViewModel::class, { PromoPage4View() }, null)
    addBinding(ProductInfoRowViewModel::class, { ProductInfoRowView() }, null)
    addBinding(ExistingPurchasesDialogViewModel::class, { ExistingPurchasesDialogView() }, null)
    addBinding(CannotPurchaseViewModel::class, { CannotPurchaseView() }, null)
    addBinding(BonusDaysAddedViewModel::class, { BonusDaysAddedView() }, null)
    addBinding(BonusDaysAvailableViewModel::class, { BonusDaysAvailableView() }, null)
    addBinding(TrialBonusDaysBannerViewModel::class, { TrialBonusDaysBannerView() }, null)
    addBinding(TrialInfoBannerViewModel::class, { TrialInfoBannerView() }, null)
    addBinding(FeatureAdBannerViewModel.BudgetCollaboration::class, { BudgetCollaborationView() }, null)
    addBinding(FeatureAdBannerViewModel.PlanningAndControl::class, { PlanningAndControlView() }, null)
    addBinding(FeatureAdBannerViewModel.UnlimitedCounts::class, { UnlimitedCountsView() }, null)
    addBinding(FeatureAdBannerViewModel.CloudSync::class, { CloudSyncView() }, null)
    addBinding(HowToCancelDialogViewModel::class, { HowToCancelDialogView() }, null)
}
