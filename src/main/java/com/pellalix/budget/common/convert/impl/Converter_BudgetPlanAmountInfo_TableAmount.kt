/*
 * Converts a budget plan amount info into a table amount that pairs the planned and real sums with
 * a color resource. The color is chosen by comparing the two sums and checking the transaction
 * type.
 */
package com.pellalix.budget.common.convert.impl

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.widget.currencytable.CommonPlanningAmount
import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.common.convert.Converter
import com.pellalix.budget.common.util.DecimalUtils

class Converter_BudgetPlanAmountInfo_TableAmount(
        private val businessService: BusinessService
) : Converter<BudgetPlanAmountInfo, CommonPlanningAmount>() {

    override fun performConvert(info: BudgetPlanAmountInfo): CommonPlanningAmount {
        val currencyId: Int = info.currencyId
        val planAmount = info.sumItemsAmount
        val realAmount = info.sumTransactionsAmount
        val color: Int
        // Equal sums get Base_Money; otherwise the color depends on which sum is larger and on
        // whether transactionTypeId is 1.
        if (DecimalUtils.isEquals(realAmount, planAmount)) {
            color = R.color.Base_Money
        } else if (DecimalUtils.isBigger(realAmount, planAmount)) {
            // When the real sum is above the plan, type 1 is red and other types are green; for
            // example, plan 100 and real 120 with type 1 gives Base_Red.
            if (info.transactionTypeId == 1) {
                color = R.color.Base_Red
            } else {
                color = R.color.Base_Green
            }
        } else {
            // When the real sum is below the plan, type 1 is green and other types are blue.
            if (info.transactionTypeId == 1) {
                color = R.color.Base_Green
            } else {
                color = R.color.Base_Blue
            }
        }
        return CommonPlanningAmount(currencyId, planAmount, realAmount, color)
    }

}
