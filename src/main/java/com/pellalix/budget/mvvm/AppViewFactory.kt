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
import net.dalronix.core.android.viewmodel.AndroidViewFactory

// Registers a view binder builder for each view model type.
internal val AppViewFactory: AndroidViewFactory.() -> Unit = {
    addBinding(LoginContainerViewModel::class, { LoginContainerBinding() }, null)
    addBinding(OnboardingContainerViewModel::class, { OnboardingContainerBinding() }, null)
    addBinding(LoginViewModel::class, { LoginBinding() }, null)
    addBinding(RegistrationViewModel::class, { RegistrationBinding() }, null)
    addBinding(LoginWithPasswordViewModel::class, { LoginWithPasswordBinding() }, null)
    addBinding(SuccessfulRegistrationViewModel::class, { SuccessfulRegistrationBinding() }, null)
    addBinding(IntroPagesViewModel::class, { IntroPagesBinding() }, null)
    addBinding(EmailVerificationViewModel::class, { EmailVerificationBinding() }, null)
    addBinding(IntroPageItemViewModel::class, { IntroPageItemBinding() }, null)
    addBinding(ForgotPasswordViewModel::class, { ForgotPasswordBinding() }, null)
    addBinding(OverviewTodayPageViewModel::class, { OverviewTodayPageBinding() }, null)
    addBinding(CurrentMonthViewModel::class, { CurrentMonthBinding() }, null)
    addBinding(OverviewPlanPageViewModel::class, { OverviewPlanPageBinding() }, null)
    addBinding(AccountListItemViewModel::class, { AccountListItemBinding() }, null)
    addBinding(PlanItemsViewModel::class, { PlanItemsBinding() }, null)
    addBinding(MostUsedAccountsViewModel::class, { MostUsedAccountsBinding() }, null)
    addBinding(LastTransactionsViewModel::class, { LastTransactionsBinding() }, null)
    addBinding(SegmentStatsViewModel::class, { SegmentStatsBinding() }, null)
    addBinding(SummaryAmountsViewModel::class, { SummaryAmountsBinding() }, null)
    addBinding(SimpleInvitationViewModel::class, { SimpleInvitationBinding() }, null)
    addBinding(MessageViewModel::class, { MessageBinding() }, null)
    addBinding(SurveyResultRateAppDialogViewModel::class, { SurveyResultRateAppDialogBinding() }, null)
    addBinding(SurveyResultThanksDialogViewModel::class, { SurveyResultThanksDialogBinding() }, null)
    addBinding(TestViewModel::class, { TestBinding() }, null)
    addBinding(PlanTotalProgressViewModel::class, { PlanTotalProgressBinding() }, null)
    addBinding(PlansListViewModel::class, { PlansListBinding() }, null)
    addBinding(AbstractPlanListItemViewModel::class, { AbstractPlanListItemBinding() }, null)
    addBinding(TransactionsListViewModel::class, { TransactionsListBinding() }, null)
    addBinding(TransactionItemViewModel::class, { TransactionItemBinding() }, null)
    addBinding(AccountInfoViewModel::class, { AccountInfoBinding() }, null)
    addBinding(OverviewViewModel::class, { OverviewBinding() }, null)
    addBinding(AccountsListViewModel::class, { AccountsListBinding() }, null)
    addBinding(ShortPlanSummaryViewModel::class, { ShortPlanSummaryBinding() }, null)
    addBinding(PlanItemProgressViewModel::class, { PlanItemProgressBinding() }, null)
    addBinding(OverviewContainerViewModel::class, { OverviewContainerBinding() }, null)
    addBinding(StatisticsViewModel::class, { StatisticsBinding() }, null)
    addBinding(DaySelectionViewModel::class, { DaySelectionBinding() }, null)
    addBinding(IntervalSelectionViewModel::class, { IntervalSelectionBinding() }, null)
    addBinding(PlanSelectionViewModel::class, { PlanSelectionBinding() }, null)
    addBinding(StatisticsSelectionViewModel::class, { StatisticsSelectionBinding() }, null)
    addBinding(PlanSelectionItemViewModel::class, { PlanSelectionItemBinding() }, null)
    addBinding(SummaryCategoryStatsNoDataViewModel::class, { SummaryCategoryStatsNoDataBinding() }, null)
    addBinding(CategoryStatsViewModel::class, { CategoryStatsBinding() }, null)
    addBinding(SummaryCategorySelectorViewModel::class, { SummaryCategorySelectorBinding() }, null)
    addBinding(SummaryCategoryStatsLineViewModel::class, { SummaryCategoryStatsLineBinding() }, null)
    addBinding(CommonGraphsViewModel::class, { CommonGraphsBinding() }, null)
    addBinding(CategorySelectorItemViewModel::class, { CategorySelectorItemBinding() }, null)
    addBinding(CategorySelectorListViewModel::class, { CategorySelectorListBinding() }, null)
    addBinding(CategorySelectorViewModel::class, { CategorySelectorBinding() }, null)
    addBinding(CategoryGraphsViewModel::class, { CategoryGraphsBinding() }, null)
    addBinding(GraphDrawerViewModel::class, { GraphDrawerBinding() }, null)
    addBinding(GraphItemViewModel::class, { GraphItemBinding() }, null)
    addBinding(AddButtonViewModel::class, { AddButtonBinding() }, null)
    addBinding(ChooseCurrencyViewModel::class, { ChooseCurrencyBinding() }, null)
    addBinding(BudgetTypeViewModel::class, { BudgetTypeBinding() }, null)
    addBinding(SetupAmountViewModel::class, { SetupAmountBinding() }, null)
    addBinding(FriendsListViewModel::class, { FriendsListBinding() }, null)
    addBinding(FriendsListItemViewModel::class, { FriendsListItemBinding() }, null)
    addBinding(ShareAccountsInvitationViewModel::class, { ShareAccountsInvitationBinding() }, null)
    addBinding(UserProfileViewModel::class, { UserProfileBinding() }, null)
    addBinding(AccountPermissionsListItemViewModel::class, { AccountPermissionsListItemBinding() }, null)
    addBinding(BudgetPermissionsListItemViewModel::class, { BudgetPermissionsListItemBinding() }, null)
    addBinding(AddTransactionOverlayViewModel::class, { AddTransactionOverlayBinding() }, null)
    addBinding(SubscriptionViewModel::class, { SubscriptionBinding() }, null)
    addBinding(PromoPage1ViewModel::class, { PromoPage1Binding() }, null)
    addBinding(PromoPage2ViewModel::class, { PromoPage2Binding() }, null)
    addBinding(PromoPage3ViewModel::class, { PromoPage3Binding() }, null)
    addBinding(PromoPage4ViewModel::class, { PromoPage4Binding() }, null)
    addBinding(ProductInfoRowViewModel::class, { ProductInfoRowBinding() }, null)
    addBinding(ExistingPurchasesDialogViewModel::class, { ExistingPurchasesDialogBinding() }, null)
    addBinding(CannotPurchaseViewModel::class, { CannotPurchaseBinding() }, null)
    addBinding(BonusDaysAddedViewModel::class, { BonusDaysAddedBinding() }, null)
    addBinding(BonusDaysAvailableViewModel::class, { BonusDaysAvailableBinding() }, null)
    addBinding(TrialBonusDaysBannerViewModel::class, { TrialBonusDaysBannerBinding() }, null)
    addBinding(TrialInfoBannerViewModel::class, { TrialInfoBannerBinding() }, null)
    addBinding(FeatureAdBannerViewModel.BudgetCollaboration::class, { BudgetCollaborationBinding() }, null)
    addBinding(FeatureAdBannerViewModel.PlanningAndControl::class, { PlanningAndControlBinding() }, null)
    addBinding(FeatureAdBannerViewModel.UnlimitedCounts::class, { UnlimitedCountsBinding() }, null)
    addBinding(FeatureAdBannerViewModel.CloudSync::class, { CloudSyncBinding() }, null)
    addBinding(HowToCancelDialogViewModel::class, { HowToCancelDialogBinding() }, null)
}
