/*
 * Shows a balloon after a transaction is saved, with labels filled from intent extras, a comment
 * field and a date-time selector whose changes are saved at once through businessService. There
 * are buttons to edit the transaction, hide the balloon or start another transaction. onCreateDone
 * fills the views, wires the buttons, restores the date-time and starts the on-screen suggestions.
 * The comment field is wired on the first onResume. The date-time is kept across recreation
 * through onSaveInstanceState, and the suggestion chain is recycled in onDestroy.
 */
package com.pellalix.budget.app.ui.activities.transactions

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsFactory
import com.pellalix.budget.app.ui.icons.AccountIcon
import com.pellalix.budget.app.ui.units.suggestions.OnScreenSuggestion
import com.pellalix.budget.app.ui.units.suggestions.OnScreenSuggestion.SuggestionUsedHandler
import com.pellalix.budget.app.ui.units.suggestions.SuggestionsChain
import com.pellalix.budget.app.ui.utils.ImeActionListener
import com.pellalix.budget.app.ui.utils.SoftwareKeyboardUtils
import com.pellalix.budget.app.ui.widget.DateTimeSelectorView
import com.pellalix.budget.app.ui.widget.utils.findView
import com.pellalix.budget.app.utils.BundleUtil
import com.pellalix.budget.app.utils.EditTextUtil
import com.pellalix.budget.app.utils.view.AfterTextChangedListener
import org.joda.time.DateTime

class TransactionSavedDialogActivity : TransactionSavedBalloonActivity(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.window_notification_transaction_saved
    
    private val txtAmount by findView<TextView>(R.id.Window_Notification_TransactionSaved_TxtAmount)

    private val txtKind by findView<TextView>(R.id.Window_Notification_TransactionSaved_TxtTransactionKind)

    private val txtBudgetItem by findView<TextView>(R.id.Window_Notification_TransactionSaved_TxtBudgetItem)

    private val txtAccountName by findView<TextView>(R.id.Window_Notification_TransactionSaved_TxtAccountName)

    private val imgAccountIcon by findView<ImageView>(R.id.Window_Notification_TransactionSaved_ImgAccountIcon)

    private val txtAccountBalance by findView<TextView>(R.id.Window_Notification_TransactionSaved_TxtAccountBalance)

    private val commentSuggestionView by findView<View>(R.id.Window_Notification_TransactionSaved_EdtComment_SuggestionBalloon)

    private val dateTimeSuggestionView by findView<View>(R.id.Window_Notification_TransactionSaved_DateTime_SuggestionBalloon)

    /**
     * Passed to the suggestion chain and notified when the user focuses the comment field or
     * clicks the date-time, so that suggestion counts as used.
     */
    private val commentSuggestionUsedHandler = SuggestionUsedHandler()
    private val dateTimeSuggestionUsedHandler = SuggestionUsedHandler()

    /**
     * Stays null until initCommentBehavior runs. saveComment dereferences it with !!, and it is
     * only reached from listeners attached after this is set.
     */
    private var edtComment: EditText? = null

    /**
     * onResume runs on every return to the screen, so this flag keeps the comment listeners from
     * being attached more than once.
     */
    private var edtCommentInitialized: Boolean = false

    /**
     * Assigned in onCreateDone. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var transactionDateTime: DateTime

    override fun onCreateDone(savedInstanceState: Bundle?) {
        fillData()
        assignButtons()
        // After recreation the saved state wins over the intent, so a date the user changed
        // survives instead of reverting to the original extra.
        transactionDateTime = if (savedInstanceState == null)
            BundleUtil.getDateTime(intent, KEY_DATE_TIME)
        else
            BundleUtil.getDateTime(savedInstanceState, KEY_DATE_TIME)
        // transactionDateTime is assigned before the selector is set up, so any call to
        // getTransactionDateTime during setup finds the field initialised.
        initDateTimeBehavior()
        suggestionsHandling()
    }

    override fun createAnalyticsAgent(factory: AnalyticsFactory): AnalyticsAgent {
        return factory.createForScreen("Transaction saved balloon")
    }

    override fun onResume() {
        super.onResume()
        if (!edtCommentInitialized) {
            edtCommentInitialized = true
            initCommentBehavior()
        }
    }

    private fun fillData() {
        txtAmount.text = BundleUtil.getString(intent, KEY_TRANSACTION_AMOUNT)
        txtKind.text = BundleUtil.getString(intent, KEY_TRANSACTION_KIND_NAME)
        txtBudgetItem.text = BundleUtil.getString(intent, KEY_ITEM_NAME)
        txtAccountName.text = BundleUtil.getString(intent, KEY_ACCOUNT_NAME)

        // The stored icon id is mapped through AccountIcon.getById to its drawable resource.
        val iconId = BundleUtil.getInteger(intent, KEY_ACCOUNT_ICON_ID)
        imgAccountIcon.setImageResource(AccountIcon.getById(iconId).imageResource)

        // The balance string from the intent is inserted into the localised format resource.
        txtAccountBalance.text = getString(R.string.Window_Notification_TransactionSaved_AccountBalance,
                BundleUtil.getString(intent, KEY_ACCOUNT_BALANCE))
    }

    private fun assignButtons() {
        this.findViewById<View>(R.id.Window_Notification_TransactionSaved_BtnEdit).setOnClickListener(this)
        this.findViewById<View>(R.id.Window_Notification_TransactionSaved_BtnHide).setOnClickListener(this)
        this.findViewById<View>(R.id.Window_Notification_TransactionSaved_BtnAnotherTransaction).setOnClickListener(this)
    }

    /**
     * Each button id matches exactly one of the three independent checks. Edit and Another
     * transaction start a new activity and then finish this balloon. Hide only finishes it.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.Window_Notification_TransactionSaved_BtnEdit) {
            analyticsAgent.viewClicked("Edit")
            val tid = BundleUtil.getId(intent, KEY_TRANSACTION_ID)
            val i = Intent(this, TransactionEditorActivity::class.java)
            BundleUtil.put(i, KEY_TRANSACTION_ID, tid)
            startActivity(i)
            finish()
        }
        if (v.id == R.id.Window_Notification_TransactionSaved_BtnHide) {
            analyticsAgent.viewClicked("Hide")
            finish()
        }
        if (v.id == R.id.Window_Notification_TransactionSaved_BtnAnotherTransaction) {
            analyticsAgent.viewClicked("Add another transaction")
            // The budget and budget item ids are copied from this intent so the new transaction
            // starts under the same item.
            val i = Intent(this, TransactionWizardActivity::class.java)
            val bid = BundleUtil.getId(intent, KEY_BUDGET_ID)
            val biid = BundleUtil.getId(intent, KEY_BUDGET_ITEM_ID)
            BundleUtil.put(i, KEY_BUDGET_ID, bid)
            BundleUtil.put(i, KEY_BUDGET_ITEM_ID, biid)
            BundleUtil.put(i, "KEY_NO_COUNTER", true)
            startActivity(i)
            finish()
        }
    }
    
    private fun initCommentBehavior() {
        edtComment = this.findViewById<View>(R.id.Window_Notification_TransactionSaved_EdtComment) as EditText
        edtComment!!.addTextChangedListener(textWatcher)
        edtComment!!.setOnEditorActionListener(imeActionListener)
        // Gaining focus keeps the balloon open and marks the comment suggestion as used. Losing
        // focus does nothing.
        edtComment!!.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                doNotHide()
                commentSuggestionUsedHandler.notifyUsed()
            }
        }
        analyticsCommons.listenForTextInput("Description", edtComment)
    }
    
    override fun onDateTimeClicked() {
        super.onDateTimeClicked()
        // Base handling runs first, then the date-time suggestion is marked as used.
        dateTimeSuggestionUsedHandler.notifyUsed()
    }

    private fun initDateTimeBehavior() {
        val dateTimeSelectorView = this.findViewById<DateTimeSelectorView>(R.id.Window_Notification_TransactionSaved_DateTime)
        setupDateTimeSelector(dateTimeSelectorView)
    }

    private fun suggestionsHandling() {
        // Each string key identifies its suggestion to OnScreenSuggestion together with
        // beanContext.
        val commentSuggestion = OnScreenSuggestion(beanContext, "transaction_saved_balloon_comment")
        val dateTimeSuggestion = OnScreenSuggestion(beanContext, "transaction_saved_balloon_date_time")
        // The comment suggestion is added before the date-time suggestion, each with its view, its
        // used-handler and the value 500L. start() runs after both are added.
        suggestionsChain = SuggestionsChain().apply {
            addSetupWithView(commentSuggestion, commentSuggestionView, commentSuggestionUsedHandler, 500L)
            addSetupWithView(dateTimeSuggestion, dateTimeSuggestionView, dateTimeSuggestionUsedHandler, 500L)
            start()
        }
    }

    /**
     * Null until suggestionsHandling runs and again after onDestroy. The safe call in onDestroy
     * covers both cases.
     */
    private var suggestionsChain: SuggestionsChain? = null

    override fun onDestroy() {
        super.onDestroy()
        suggestionsChain?.recycle()
        suggestionsChain = null
    }

    /**
     * Hands the current date-time to the base class, including any value the user has changed.
     */
    override fun getTransactionDateTime(): DateTime = transactionDateTime

    /**
     * The field is updated before saving, so it keeps the new value even when
     * saveTransactionPerformDate throws. The exception goes to handleException.
     */
    override fun onDateTimeChangedByUser(newDateTime: DateTime) {
        super.onDateTimeChangedByUser(newDateTime)
        transactionDateTime = newDateTime
        try {
            val transactionId = BundleUtil.getId(intent, KEY_TRANSACTION_ID)
            businessService.saveTransactionPerformDate(transactionId, transactionDateTime)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the savedInstanceState branch in onCreateDone, which reads the same key back.
        BundleUtil.put(outState, KEY_DATE_TIME, transactionDateTime)
    }

    /**
     * Every edit saves the whole comment with push set to false and keeps the balloon open. Typing
     * "abc" causes three saves.
     */
    private val textWatcher = object : AfterTextChangedListener() {
        override fun afterTextChanged(s: String) {
            saveComment(false)
            doNotHide()
        }
    }

    /**
     * On Enter the comment is saved with push set to true, the keyboard is hidden and focus moves
     * to the header, so the comment field loses focus. Returning false leaves the action
     * unconsumed.
     */
    private val imeActionListener = object : ImeActionListener() {
        override fun onEnter(): Boolean {
            doNotHide()
            saveComment(true)
            SoftwareKeyboardUtils.hideSoftInput(this@TransactionSavedDialogActivity)
            this@TransactionSavedDialogActivity.findViewById<View>(R.id.Window_Notification_TransactionSaved_TxtHeader).requestFocus()
            return false
        }
    }

    /**
     * Reads the current text and saves it against the transaction id from the intent. The push
     * flag is passed through unchanged, and any exception goes to handleException.
     */
    private fun saveComment(push: Boolean) {
        try {
            val transactionId = BundleUtil.getId(intent, KEY_TRANSACTION_ID)
            val comment = EditTextUtil.getTextAsString(edtComment!!)
            businessService.saveTransactionDescription(transactionId, comment, push)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    companion object {

        /**
         * These keys are shared by the code that fills the launching intent and by this activity's
         * reads of the intent and the saved state.
         */
        const val KEY_TRANSACTION_ID = "KEY_TRANSACTION_ID"
        const val KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID"
        const val KEY_BUDGET_ID = "KEY_BUDGET_ID"
        const val KEY_TRANSACTION_AMOUNT = "KEY_TRANSACTION_AMOUNT"
        const val KEY_TRANSACTION_KIND_NAME = "KEY_TRANSACTION_KIND_NAME"
        const val KEY_ITEM_NAME = "KEY_ITEM_NAME"
        const val KEY_ACCOUNT_NAME = "KEY_ACCOUNT_NAME"
        const val KEY_ACCOUNT_ICON_ID = "KEY_ACCOUNT_ICON_ID"
        const val KEY_ACCOUNT_BALANCE = "KEY_ACCOUNT_BALANCE"
        const val KEY_DATE_TIME = "KEY_DATE_TIME"

    }

}
