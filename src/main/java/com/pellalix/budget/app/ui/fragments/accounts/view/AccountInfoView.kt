/*
 * Binds the account details screen to its view model. onBindView finds each widget in the layout
 * and ties it to one view model property or action, so the view keeps no state of its own. Values
 * such as the icon, name, owner and balances flow from the view model into image and text views.
 * Visibility flags show or hide buttons and hints. Taps, swipe-to-refresh, the available-balance
 * switch and the permissions list call back into the view model. Every binding expression is
 * prefixed with unary plus.
 */
package com.pellalix.budget.app.ui.fragments.accounts.view

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.LayoutListBinding
import com.pellalix.budget.app.ui.mvvm.bindings.SwitchBinding
import com.pellalix.budget.app.ui.mvvm.bindings.swipeRefreshLayoutBinding
import com.pellalix.budget.app.ui.mvvm.extensions.text

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setEnabledDisabledFrom
import net.dalronix.core.android.viewmodel.bindings.setImageResourceFrom
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.functions.map

/**
 * The generic argument ties onBindView to AccountInfoViewModel, giving typed access to its
 * properties and click handlers.
 */
class AccountInfoView : AndroidView<AccountInfoViewModel>() {

    /**
     * The layout that holds every id looked up in onBindView; renaming or removing one of those
     * ids there breaks the matching lookup below.
     */
    override var layoutResId: Int? = R.layout.fragment_view_account

    /**
     * The view model's icon is mapped to its image resource twice, once for each icon view, and
     * name fills both name views the same way. The large icon is enabled only when isCanChangeIcon
     * is true and sends taps to the same handler as the change-icon button; a disabled Android
     * view fires no click listener. Explicit type arguments appear where findViewById is the
     * receiver of sendClicksTo, since nothing else fixes the view type there. Balance strings pass
     * through text() before binding. For the permissions list, the lambda treats each item view as
     * a TextView, writes the name into it and ignores the Int argument.
     */
    override fun onBindView(view: View, viewModel: AccountInfoViewModel) {
        +swipeRefreshLayoutBinding(
            view.findViewById(R.id.swipeRefresh),
            viewModel.isRefreshing,
            viewModel.onRefresh
        )
        +setImageResourceFrom(view.findViewById(R.id.largeIcon), viewModel.icon.map { it.imageResource })
        +setImageResourceFrom(view.findViewById(R.id.smallIcon), viewModel.icon.map { it.imageResource })
        +setVisibleGoneFrom(view.findViewById(R.id.btnChangeIcon), viewModel.isCanChangeIcon)
        +view.findViewById<ImageView>(R.id.btnChangeIcon).sendClicksTo(viewModel.onChangeIconClick)
        +setEnabledDisabledFrom(view.findViewById(R.id.largeIcon), viewModel.isCanChangeIcon)
        +view.findViewById<ImageView>(R.id.largeIcon).sendClicksTo(viewModel.onChangeIconClick)
        +setTextFrom(view.findViewById(R.id.nameLarge), viewModel.name)
        +setTextFrom(view.findViewById(R.id.nameSmall), viewModel.name)
        +setVisibleGoneFrom(view.findViewById(R.id.btnChangeName), viewModel.isCanChangeName)
        +view.findViewById<ImageView>(R.id.btnChangeName).sendClicksTo(viewModel.onChangeNameClick)
        +setTextFrom(view.findViewById(R.id.ownerName), viewModel.ownerName)
        +setVisibleGoneFrom(view.findViewById(R.id.ownerName), viewModel.isShowOwnerName)
        +setTextFrom(view.findViewById(R.id.balance), viewModel.balanceText.text())
        +setTextFrom(view.findViewById(R.id.balanceLimit), viewModel.balanceLimitText.text())
        +setTextFrom(view.findViewById(R.id.availableBalance), viewModel.availableBalanceText.text())
        +setVisibleGoneFrom(view.findViewById(R.id.balanceLimitHint), viewModel.isShowBalanceDetails)
        +setVisibleGoneFrom(view.findViewById(R.id.balanceLimit), viewModel.isShowBalanceDetails)
        +setVisibleGoneFrom(view.findViewById(R.id.availableBalanceHint), viewModel.isShowBalanceDetails)
        +setVisibleGoneFrom(view.findViewById(R.id.availableBalance), viewModel.isShowBalanceDetails)
        +setVisibleGoneFrom(view.findViewById(R.id.btnChangeBalanceLimit), viewModel.isCanChangeBalance)
        +view.findViewById<ImageView>(R.id.btnChangeBalanceLimit).sendClicksTo(viewModel.onChangeBalanceLimitClick)
        +setVisibleGoneFrom(view.findViewById(R.id.availableBalanceHint), viewModel.isShowAvailableBalance)
        +setVisibleGoneFrom(view.findViewById(R.id.availableBalance), viewModel.isShowAvailableBalance)
        +setVisibleGoneFrom(view.findViewById(R.id.swShowAvailableBalance), viewModel.isShowAvailableBalance)
        +SwitchBinding(
            view.findViewById<CheckBox>(R.id.swShowAvailableBalance),
            viewModel.showAvailableBalance,
            viewModel.onShowAvailableBalanceChanged
        )
        +setVisibleGoneFrom(view.findViewById(R.id.btnFixBalance), viewModel.isShowBalanceCorrectionButton)
        +view.findViewById<LinearLayout>(R.id.btnFixBalance).sendClicksTo(viewModel.onFixBalanceClick)
        +LayoutListBinding(
            view.findViewById<LinearLayout>(R.id.permissionsList),
            R.layout.fragment_view_account_permission_item,
            viewModel.permissionsList
        ) { item: TextView, name: String, _: Int ->
            item.text = name
        }
        +setVisibleGoneFrom(view.findViewById(R.id.noPermissionsHint), viewModel.showNoPermissionsHint)
        +setVisibleGoneFrom(view.findViewById(R.id.btnManagePermissions), viewModel.isCanManagePermissions)
        +view.findViewById<ImageView>(R.id.btnManagePermissions).sendClicksTo(viewModel.onManagePermissionsClick)
        +setVisibleGoneFrom(view.findViewById(R.id.isDeleted), viewModel.isDeleted)
        +setVisibleGoneFrom(view.findViewById(R.id.btnDeleteAccount), viewModel.showDeleteButton)
        +view.findViewById<LinearLayout>(R.id.btnDeleteAccount).sendClicksTo(viewModel.onDeleteAccountClick)
        +setVisibleGoneFrom(view.findViewById(R.id.btnRestoreAccount), viewModel.showRestoreButton)
        +view.findViewById<LinearLayout>(R.id.btnRestoreAccount).sendClicksTo(viewModel.onRestoreAccountClick)
        +view.findViewById<LinearLayout>(R.id.btnViewTransactions).sendClicksTo(viewModel.onViewAllTransactionsClick)
    }

}
