/*
 * Groups plan list items by transaction type and totals their amounts per currency. Each
 * addAmounts call builds a TypeAmounts from an expandable list and stores it under the type id,
 * replacing any earlier entry for that id. TypeAmounts sums every item's amount into one row per
 * currency, so several items in one currency collapse into a single total. The rows are then
 * ordered by the business service's currency comparator, which reads each Row's currency id
 * through CurrencyArrangeable.
 */
package com.pellalix.budget.businessservices.businessdto;

import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanItemId;
import com.pellalix.budget.app.ui.adapters.planbudgetitem.PlanListItem;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoPlan {
	public final ID budgetPlanId;
	public final Map<Integer, TypeAmounts> typeAmounts = new HashMap<>();
	
	public AutoPlan(ID budgetPlanId) {
		this.budgetPlanId = budgetPlanId;
	}
	
	public void addAmounts(BusinessService businessService, int transactionTypeId, ExpandableList<PlanListItem, PlanItemId> expandableList) throws Exception {
		TypeAmounts typeAmounts = new TypeAmounts(businessService, expandableList);
		this.typeAmounts.put(transactionTypeId, typeAmounts);
	}
	
	public static class TypeAmounts {
		public final List<Row> summaryRows = new ArrayList<>();
		public final ExpandableList<PlanListItem, PlanItemId> items;
		
		TypeAmounts(BusinessService businessService, ExpandableList<PlanListItem, PlanItemId> items) throws Exception {
			this.items = items;
			
			Map<Integer, BigDecimal> summary = new HashMap<>();
			
			for(PlanListItem item : items) {
				for (int currencyId: item.getCurrencies()) {
					// Seeding a zero makes the add below work the first time a currency appears;
					// for example, items with 5 and 7 in currency 1 give one row of 12.
					if (!summary.containsKey(currencyId)) summary.put(currencyId, BigDecimal.ZERO);
					
					BigDecimal summaryItem = summary.get(currencyId);
					
					summaryItem = summaryItem.add( item.getAmount(currencyId) );
					
					summary.put(currencyId, summaryItem);
				}
			}
			
			// With no items, or items without currencies, a single zero row in the default
			// currency is still produced, so summaryRows is never empty.
			if (summary.isEmpty()) summary.put(businessService.getDefaultCurrencyId(), BigDecimal.ZERO);
			
			for(Map.Entry<Integer, BigDecimal> entry : summary.entrySet()) {
				summaryRows.add(new Row(entry.getKey(), entry.getValue()));
			}
			
			// HashMap iteration order is unspecified, so the rows are ordered by currency here
			// rather than left in insertion order.
			businessService.getCurrencyArrangeableComparator().arrange(summaryRows);
		}
	}
	
	public static class Row implements CurrencyArrangeable {
		public final BigDecimal amount;
		public final int currencyId;
		
		Row(int currencyId, BigDecimal amount) {
			this.currencyId = currencyId;
			this.amount = amount;
		}
		@Override
		public Integer getArrangeableCurrencyId() {
			return currencyId;
		}
	}
}
