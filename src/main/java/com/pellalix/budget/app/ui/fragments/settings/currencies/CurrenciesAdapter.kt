/*
 * Fills a settings list with the user's currencies, one row per currency. Each row shows the name
 * and code, and up, down and remove controls whose visibility depends on the row's position and
 * the list size. It also shows four sample amounts formatted for that currency and, when the
 * currency has more than one format, a selectable strip of formats. Reorder and remove taps go to
 * the listener. Format taps write the choice into CurrencyFormatSettings and then rebind every
 * row.
 */
package com.pellalix.budget.app.ui.fragments.settings.currencies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.templates.GrayRecyclerAdapter
import com.pellalix.budget.app.utils.view.ViewGroupUtils
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.CurrencyFormat
import com.pellalix.budget.businessobjects.numberformat.CurrencyFormatSettings
import com.pellalix.budget.businessobjects.numberformat.FormatSpec
import com.pellalix.budget.businessservices.api.BusinessService

import java.math.BigDecimal

class CurrenciesAdapter (
    private val listener: UserCurrencyListener,
    businessService: BusinessService
) : GrayRecyclerAdapter<UserCurrencyInfo, CurrenciesAdapter.CurrencyHolder>() {

    /**
     * Both are read once from the business service at construction and shared by every row.
     */
    private val amountFormatter: AmountFormatter = businessService.amountFormatter
    private val currencySettings: CurrencyFormatSettings = businessService.currencyFormatSettings

    /**
     * The inflater argument is unused; inflation uses the parent's context with attachToRoot
     * false, as RecyclerView requires.
     */
    override fun onCreateItemViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): CurrencyHolder =
        CurrencyHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_settings_user_currency, parent, false))

    override fun onBindItemViewHolder(holder: CurrencyHolder, item: UserCurrencyInfo) = holder.bind(item)


    /**
     * Inner, so bind can read the adapter's items, formatter, settings and listener.
     */
    inner class CurrencyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.ListItem_Settings_UserCurrency_Name)
        val code: TextView = view.findViewById(R.id.ListItem_Settings_UserCurrency_Code)

        val rearrangeSecion: LinearLayout = view.findViewById(R.id.rearrangeSecion)
        val arrangeUpBtn: ImageView = view.findViewById(R.id.ListItem_Settings_UserCurrency_Up)
        val arrangeDownBtn: ImageView = view.findViewById(R.id.ListItem_Settings_UserCurrency_Down)
        val removeBtn: TextView = view.findViewById(R.id.ListItem_Settings_UserCurrency_Remove)

        val formatSelection: TableLayout = view.findViewById(R.id.formatSelection)
        val formatItems: LinearLayout = view.findViewById(R.id.formatItems)

        val example1: TextView = view.findViewById(R.id.example1)
        val example2: TextView = view.findViewById(R.id.example2)
        val example3: TextView = view.findViewById(R.id.example3)
        val example4: TextView = view.findViewById(R.id.example4)

        fun bind(item: UserCurrencyInfo) {
            this.name.text = item.name
            this.code.text = item.code

            // Position comes from items.indexOf(item). With three items, index 0 gives canUp false
            // and canDown true, and index 2 gives the reverse. With a single item all three flags
            // are false.
            val canUp: Boolean = items.size > 1 && items.indexOf(item) > 0
            val canDown: Boolean = items.size > 1 && items.indexOf(item) < items.size - 1
            val canRemove: Boolean = items.size > 1

            // INVISIBLE keeps the hidden arrow's space so the other arrow stays in place; the
            // whole section is removed only when neither arrow applies.
            arrangeUpBtn.visibility = if (canUp) View.VISIBLE else View.INVISIBLE
            arrangeDownBtn.visibility = if (canDown) View.VISIBLE else View.INVISIBLE
            rearrangeSecion.visibility = if (canUp || canDown) View.VISIBLE else View.GONE
            removeBtn.visibility = if (canRemove) View.VISIBLE else View.GONE

            // Each integer sample is scaled by the currency's fraction digits before formatting,
            // e.g. 1025 with 2 digits becomes 10.25.
            example1.text = amountFormatter.formatAmount(item.currencyId, shiftDecimalDigits(SAMPLE_VALUE_1, item.fractionDigitsCount), FormatSpec.CURRENCIES_SETTINGS_EXAMPLE)
            example2.text = amountFormatter.formatAmount(item.currencyId, shiftDecimalDigits(SAMPLE_VALUE_2, item.fractionDigitsCount), FormatSpec.CURRENCIES_SETTINGS_EXAMPLE)
            example3.text = amountFormatter.formatAmount(item.currencyId, shiftDecimalDigits(SAMPLE_VALUE_3, item.fractionDigitsCount), FormatSpec.CURRENCIES_SETTINGS_EXAMPLE)
            example4.text = amountFormatter.formatAmount(item.currencyId, shiftDecimalDigits(SAMPLE_VALUE_4, item.fractionDigitsCount), FormatSpec.CURRENCIES_SETTINGS_EXAMPLE)

            // Listeners are replaced on every bind because holders are recycled; each lambda
            // captures the item currently bound.
            arrangeUpBtn.setOnClickListener { listener.onArrangeUp(item) }
            arrangeDownBtn.setOnClickListener { listener.onArrangeDown(item) }
            removeBtn.setOnClickListener { listener.onRemove(item) }


            // Format selection
            val formats: List<CurrencyFormat> = currencySettings.getTypesForId(item.currencyId)

            if (formats.size > 1) {
                formatSelection.visibility = View.VISIBLE

                // The loop below casts getChildAt(index) to TextView, so it relies on formatItems
                // having at least formats.size such children after this call.
                ViewGroupUtils.expandCapacity(formatItems, formats.size, R.layout.list_item_settings_user_currency_format_item, false)

                val selectedFormat = currencySettings.getActiveType(item.currencyId)

                for ((index, format) in formats.withIndex()) {
                    val textView: TextView = formatItems.getChildAt(index) as TextView

                    textView.text = format.name

                    // The else branch clears the background so a recycled row does not keep a
                    // highlight from a previously bound currency.
                    if (format.type == selectedFormat) {
                        textView.setBackgroundColor(ContextCompat.getColor(textView.context, R.color.Selected_Blue))
                    }
                    else {
                        textView.background = null
                    }

                    textView.setOnClickListener {
                        currencySettings.setActive(format)
                        // Rebinding all rows refreshes the highlight and the four examples under
                        // the newly active format.
                        this@CurrenciesAdapter.notifyDataSetChanged()
                    }
                }
            }
            else {
                // With zero or one format there is nothing to choose, so the strip is hidden.
                formatSelection.visibility = View.GONE
            }
        }

    }

    /**
     * Divides by ten decimalsShift times; a zero or negative shift returns amount unchanged. Each
     * division by ten is exact, e.g. 570020 with a shift of 2 gives 57002, then 5700.2.
     */
    private fun shiftDecimalDigits(amount: BigDecimal, decimalsShift: Int): BigDecimal {
        var result: BigDecimal  = amount

        for (i in 0 until decimalsShift) {
            result = result.divide(BigDecimal.TEN)
        }

        return result
    }

    /**
     * Samples are stored as whole numbers so each currency's digit count decides where the decimal
     * point falls.
     */
    companion object {
        private val SAMPLE_VALUE_1 = BigDecimal(1025)
        private val SAMPLE_VALUE_2 = BigDecimal(570020)
        private val SAMPLE_VALUE_3 = BigDecimal(45000080)
        private val SAMPLE_VALUE_4 = BigDecimal(1525684319)
    }
}
