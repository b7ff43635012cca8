/*
 * A budget item node in an expandable list tree. It holds per-currency planned and actual amounts,
 * rolls its descendants' amounts into sums, and builds one display row per currency with planned,
 * actual and remaining values and a colour. Items built from a BudgetItemInfo also carry a twin,
 * nonChildrenItem, which receives the same amount updates so the item can be shown ungrouped.
 * Amounts and children must be set before formatAllAmounts runs, because that call fills the
 * with-children maps and amountsText. cacheWrite and cacheRead round-trip the item and its
 * children under short keys, but the twin is not included.
 */
package com.pellalix.budget.app.ui.adapters.budgetitem;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsSelectable;
import com.pellalix.budget.businessobjects.list.BudgetItemInfo;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.cache.manager.Cacheable;
import com.pellalix.budget.cache.manager.ValueTypes;
import com.pellalix.budget.cache.service.business.adapters.ListBudgetItemAmountAdapter;
import com.pellalix.budget.cache.service.business.adapters.ListBudgetItemTypeAdapter;
import com.pellalix.budget.common.collections.expandablelist.ExpandableListItem;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeableComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListBudgetItem extends ExpandableListItem<ListBudgetItem, ID> implements Cacheable, AnalyticsSelectable
{
	private ID id;
	private ID parentId;

	private String name;

	private int sortOrder;
	private int typeId;
	private boolean isActual;
	private boolean isDivider;

	/**
	 * Only setPredicted turns this on; nothing here resets it except cacheRead.
	 */
	private boolean isPredicted = false;
	private boolean isUsedFrequently = true;

	private float usageFrequencyForPeriod = 0;

	private Integer nameColor = null;

	/**
	 * Holds currencies with an own planned or actual entry, the default currency from
	 * initDefaultCurrency, and, after formatting, every currency found in any descendant.
	 */
	private Set<Integer> currencyIds = new HashSet<>();
	private Map<Integer, BigDecimal> currencyPlannedAmounts = new HashMap<>();
	private Map<Integer, BigDecimal> currencyActualAmounts = new HashMap<>();

	/**
	 * Both with-children maps stay empty until findCurrenciesAndCalculateAmounts runs, and entries
	 * are only added to them.
	 */
	private Map<Integer, BigDecimal> currencyPlannedAmountsSumWithChildren = new HashMap<>();
	private Map<Integer, BigDecimal> currencyActualAmountsSumWithChildren = new HashMap<>();

	/**
	 * Stays null until formatting, cacheRead or copyAmountsText sets it.
	 */
	private List<ListBudgetItemAmount> amountsText;

	/**
	 * The twin is built with supportMultiGrouping false, so it has no twin of its own.
	 */
	private ListBudgetItem nonChildrenItem;

	/**
	 * A divider has a null name, a null id and a type of 0.
	 */
	public static ListBudgetItem dividerItem()
	{
		ListBudgetItem item = new ListBudgetItem(null, true);
		return item;
	}

	/**
	 * Used for group headers and dividers, so id and parentId stay null.
	 */
	private ListBudgetItem(String groupName, boolean isDivider)
	{
		this.name = groupName;
		sortOrder = 0;
		this.typeId = 0;
		isActual = true;

		this.isDivider = isDivider;
	}

	public ListBudgetItem(String groupName)
	{
		this(groupName, false);
	}

	public ListBudgetItem(BudgetItemInfo budgetItem)
	{
		this(budgetItem, budgetItem.getName());
	}

	public ListBudgetItem(BudgetItemInfo budgetItem, String name)
	{
		this(budgetItem, name, true);
	}

	/**
	 * Passing false for the twin stops the constructor from recursing forever.
	 */
	private ListBudgetItem(BudgetItemInfo budgetItem, String name, boolean supportMultiGrouping)
	{
		this.id = budgetItem.getId();
		this.parentId = budgetItem.getParentId();
		this.name = name;

		this.sortOrder = budgetItem.getSortOrder();
		this.isActual = budgetItem.isActual();
		this.typeId = budgetItem.getTypeId();

		this.isDivider = false;

		if(supportMultiGrouping)
		{
			this.nonChildrenItem = new ListBudgetItem(budgetItem, name, false);
		}
	}

	/**
	 * Leaves every field at its default so that cacheRead can fill them.
	 */
	public ListBudgetItem()
	{
	}

	/**
	 * Group headers and dividers report null here.
	 */
	@Override
	public Object getUniqueSelectedId()
	{
		return id;
	}

	@Override
	public void cacheWrite(CacheWriter w) throws Exception
	{
		w.writeId("id", id);
		w.writeId("pid", parentId);
		w.writeString("nm", name);
		w.writeInt("so", sortOrder);
		w.writeInt("ty", typeId);
		w.writeBoolean("act", isActual);

		w.writeBoolean("div", isDivider);
		w.writeBoolean("pre", isPredicted);
		w.writeBoolean("iuf", isUsedFrequently);

		w.writeFloat("frq", usageFrequencyForPeriod);

		w.writeInt("ncol", nameColor);

		w.writeList("amountsText", ListBudgetItemAmountAdapter.INSTANCE, amountsText);

		w.writeSet("curr", ValueTypes.INTEGER, currencyIds);

		w.writeMap("cpa", ValueTypes.INTEGER, ValueTypes.DECIMAL, currencyPlannedAmounts);
		w.writeMap("caa", ValueTypes.INTEGER, ValueTypes.DECIMAL, currencyActualAmounts);
		w.writeMap("cpwch", ValueTypes.INTEGER, ValueTypes.DECIMAL, currencyPlannedAmountsSumWithChildren);
		w.writeMap("cawch", ValueTypes.INTEGER, ValueTypes.DECIMAL, currencyActualAmountsSumWithChildren);

		// Each child is written through the type adapter, which writes that child's own children
		// in turn, so the whole subtree is saved.
		ArrayList<ListBudgetItem> children = getChildren();

		w.writeList("children", ListBudgetItemTypeAdapter.INSTANCE, children);
	}

	@Override
	public void cacheRead(CacheReader r) throws Exception
	{
		// Keys match those in cacheWrite, but nonChildrenItem is not restored, so after a read,
		// updates no longer reach a twin.
		id = r.readId("id");
		parentId = r.readId("pid");
		name = r.readString("nm");
		sortOrder = r.readInt("so");
		typeId = r.readInt("ty");
		isActual = r.readBoolean("act");
		isDivider = r.readBoolean("div");
		isPredicted = r.readBoolean("pre");
		isUsedFrequently = r.readBoolean("iuf");

		usageFrequencyForPeriod = r.readFloat("frq");

		nameColor = r.readInt("ncol");

		amountsText = r.readList("amountsText", ListBudgetItemAmountAdapter.INSTANCE);

		currencyIds = r.readSet("curr", ValueTypes.INTEGER);

		currencyPlannedAmounts = r.readMap("cpa", ValueTypes.INTEGER, ValueTypes.DECIMAL);
		currencyActualAmounts = r.readMap("caa", ValueTypes.INTEGER, ValueTypes.DECIMAL);
		currencyPlannedAmountsSumWithChildren = r.readMap("cpwch", ValueTypes.INTEGER, ValueTypes.DECIMAL);
		currencyActualAmountsSumWithChildren = r.readMap("cawch", ValueTypes.INTEGER, ValueTypes.DECIMAL);

		List<ListBudgetItem> childrenList = r.readList("children", ListBudgetItemTypeAdapter.INSTANCE);

		// Children are reattached one by one through addChild.
		for(ListBudgetItem child : childrenList)
		{
			addChild(child);
		}
	}

	/**
	 * With withChildren true, this reads the sums map, which is empty before formatting.
	 */
	public Collection<Integer> getPlannedCurrencies(boolean withChildren)
	{
		Map<Integer, BigDecimal> map = withChildren ? currencyPlannedAmountsSumWithChildren : currencyPlannedAmounts;
		return map.keySet();
	}

	public BigDecimal getPlannedAmount(int currencyId)
	{
		return currencyPlannedAmounts.get(currencyId);
	}

	public BigDecimal getActualAmount(int currencyId)
	{
        return currencyActualAmounts.get(currencyId);
	}

	public BigDecimal getPlannedAmountSumWithChildren(int currencyId)
	{
		return currencyPlannedAmountsSumWithChildren.get(currencyId);
	}

	public BigDecimal getActualAmountSumWithChildren(int currencyId)
	{
		return currencyActualAmountsSumWithChildren.get(currencyId);
	}

	public void setPredicted()
	{
		isPredicted = true;
	}

	public boolean isPredicted()
	{
		return isPredicted;
	}

	public Integer getNameColor()
	{
		return nameColor;
	}

	public void setNameColor(Integer nameColor)
	{
		this.nameColor = nameColor;
	}

	public boolean isDivider()
	{
		return isDivider;
	}

	/**
	 * This shares the other item's list reference rather than copying the rows.
	 */
	public void copyAmountsText(ListBudgetItem other)
	{
		this.amountsText = other.amountsText;
	}

	public Set<Integer> getCurrencyIds()
	{
		return currencyIds;
	}

	/**
	 * initDefaultCurrency adds a currency, so an item given a default currency never qualifies
	 * here.
	 */
	public boolean isCanDeleteFromPlanDisplay()
	{
		return !isActual && currencyIds.size() == 0;
	}

	public boolean isUsedFrequently()
	{
		return isUsedFrequently;
	}

	public ListBudgetItem getNonChildrenItem()
	{
		return nonChildrenItem;
	}

	/**
	 * Replaces rather than adds: setPlannedAmount(1, 100) followed by setPlannedAmount(1, 50)
	 * leaves 50.
	 */
	public void setPlannedAmount(int currencyId, BigDecimal amount)
	{
		currencyPlannedAmounts.put(currencyId, amount);

		currencyIds.add(currencyId);

		// re-grouping
		if(nonChildrenItem != null)
		{
			nonChildrenItem.setPlannedAmount(currencyId, amount);
		}
	}

	/**
	 * Puts zero only when no planned entry exists, so an amount that is already set survives; the
	 * twin is updated either way.
	 */
	public void initDefaultCurrency(int defaultCurrencyId)
	{
		if(!currencyPlannedAmounts.containsKey(defaultCurrencyId))
		{
			currencyPlannedAmounts.put(defaultCurrencyId, BigDecimal.ZERO);
			currencyIds.add(defaultCurrencyId);
		}

		// re-grouping
		if(nonChildrenItem != null)
		{
			nonChildrenItem.initDefaultCurrency(defaultCurrencyId);
		}
	}


	@Deprecated
	public void addPlannedAmount(int currencyId, BigDecimal amount)
	{
		setPlannedAmount(currencyId, amount);
	}

	/**
	 * Accumulates per currency: adding 30 and then 20 in currency 1 leaves 50.
	 */
	public void addActualAmount(int currencyId, BigDecimal amount)
	{
		// re-grouping
		if(nonChildrenItem != null)
		{
			nonChildrenItem.addActualAmount(currencyId, amount);
		}

		BigDecimal actualAmount = currencyActualAmounts.get(currencyId);
		if(actualAmount != null)
		{
			actualAmount = actualAmount.add(amount);
		}
		else
		{
			actualAmount = amount;
		}
		currencyActualAmounts.put(currencyId, actualAmount);

		currencyIds.add(currencyId);
	}

	public void setUsedFrequently(boolean usedFrequently)
	{
		isUsedFrequently = usedFrequently;
	}

	public void setUsageFrequencyForPeriod(float usageFrequencyForPeriod)
	{
		this.usageFrequencyForPeriod = usageFrequencyForPeriod;
	}

	public float getUsageFrequencyForPeriod()
	{
		return usageFrequencyForPeriod;
	}

	/**
	 * Works post-order: each child is formatted first and returns its currency union, so this item
	 * covers every currency in its subtree and returns that union to its parent.
	 */
	private Set<Integer> findCurrenciesAndCalculateAmounts(CurrencyArrangeableComparator currencyComparator)
	{
		Set<Integer> currencies = new HashSet<>();
		currencies.addAll(currencyPlannedAmounts.keySet());
		currencies.addAll(currencyActualAmounts.keySet());

		for(ListBudgetItem child : this)
		{
			Set<Integer> childCurrencies = child.findCurrenciesAndCalculateAmounts(currencyComparator);
			currencies.addAll(childCurrencies);
		}

		// Rows are rebuilt from scratch on each call.
		amountsText = new LinkedList<>();

		for(int currencyId : currencies)
		{
			BigDecimal plannedAmount = calculatePlannedAmount(currencyId);
			BigDecimal actualAmount = calculateActualAmount(currencyId);

			// A null sum means neither this item nor any descendant has an entry in that currency;
			// then no sum is stored, but the row still shows zero.
			if(plannedAmount != null || actualAmount != null)
			{
				this.currencyIds.add(currencyId);
			}

			if(plannedAmount != null)
			{
				this.currencyPlannedAmountsSumWithChildren.put(currencyId, plannedAmount);
			}

			if(actualAmount != null)
			{
				this.currencyActualAmountsSumWithChildren.put(currencyId, actualAmount);
			}

			if(plannedAmount == null)
			{
				plannedAmount = BigDecimal.ZERO;
			}

			if(actualAmount == null)
			{
				actualAmount = BigDecimal.ZERO;
			}

			// Normalize the actual amount's sign for display according to the item type
			actualAmount = BudgetTransactionType.normalizeAmountForDisplay(typeId, actualAmount);

            ListBudgetItemAmount rowAmountOb = new ListBudgetItemAmount();
			rowAmountOb.setCurrencyId(currencyId);
            rowAmountOb.setPlanned(plannedAmount);
            rowAmountOb.setActual(actualAmount);

            // For example, planned 100 and actual 120 gives -20, which is shown in orange; zero or
            // more is shown in blue.
            BigDecimal remainingAmount = plannedAmount.subtract(actualAmount);
            rowAmountOb.setRemaining(remainingAmount);

            Integer colorId = R.color.Base_Blue;

            if( remainingAmount.compareTo(BigDecimal.ZERO) < 0)
            {
                colorId = R.color.Base_Orange;
            }
            rowAmountOb.setRemainingColor(colorId);

			amountsText.add(rowAmountOb);
        }

		// Without a comparator, rows follow the iteration order of the HashSet.
		if(currencyComparator != null)
		{
			amountsText = currencyComparator.arrange(amountsText);
		}

		return currencies;
	}

	/**
	 * Sums over the whole subtree: own 100 with children 20 and null gives 120, and own null with
	 * a child of 20 gives 20.
	 */
	private BigDecimal calculatePlannedAmount(int currencyId)
	{
		// start with own planned amount (if exist)
		BigDecimal plannedAmount = currencyPlannedAmounts.get(currencyId);

		// add all children planned amounts
		for(ListBudgetItem child : this)
		{
			BigDecimal childAmount = child.calculatePlannedAmount(currencyId);

			if(childAmount != null)
			{
				if(plannedAmount == null)
				{
					plannedAmount = BigDecimal.ZERO;
				}
				plannedAmount = plannedAmount.add(childAmount);
			}
		}

		return plannedAmount;
	}

	/**
	 * Mirrors calculatePlannedAmount over actual entries, also returning null when the subtree has
	 * no entry.
	 */
	private BigDecimal calculateActualAmount(int currencyId)
	{
		// start with own actual amount (if exist)
		BigDecimal actualAmount = currencyActualAmounts.get(currencyId);

		// add all children actual amounts
		for(ListBudgetItem child : this)
		{
			BigDecimal childAmount = child.calculateActualAmount(currencyId);

			if(childAmount != null)
			{
				if(actualAmount == null)
				{
					actualAmount = BigDecimal.ZERO;
				}
				actualAmount = actualAmount.add(childAmount);
			}
		}

		return actualAmount;
	}

	/**
	 * Calculates amounts and creates amounts text.
	 */
	public void calculateAmounts(CurrencyArrangeableComparator currencyComparator) throws Exception
	{
		formatAllAmounts(currencyComparator);
	}

	/**
	 * Formats all amounts and descendants amounts,
	 * including those of the non-children item.
	 */
	public void formatAllAmounts(CurrencyArrangeableComparator currencyComparator) throws Exception
	{
		// The twin is formatted on its own subtree first, separately from this item's children.
		boolean handleNested = nonChildrenItem != null;
		if(handleNested)
		{
			nonChildrenItem.formatAllAmounts(currencyComparator);
		}

		// The currency set this returns is not used here.
		findCurrenciesAndCalculateAmounts(currencyComparator);
	}

	public List<ListBudgetItemAmount> getAmountsText()
	{
		return amountsText;
	}

	@Override
	public ID getKey()
	{
		return id;
	}

	@Override
	public int getSortOrder()
	{
		return sortOrder;
	}

	public ID getParentId()
	{
		return parentId;
	}

	public String getName()
	{
		return name;
	}

	public boolean isActual()
	{
		return isActual;
	}

	/**
	 * Zero entries do not count, so a map holding only the zero from initDefaultCurrency reports
	 * false.
	 */
	public boolean hasPlannedAmounts()
	{
		return isMapHasNonZeroValues(currencyPlannedAmounts);
	}

	public boolean hasActualAmounts()
	{
		return isMapHasNonZeroValues(currencyActualAmounts);
	}

	/**
	 * The with-children checks only become meaningful after formatAllAmounts has filled the sums.
	 */
	public boolean hasPlannedAmountsWithChildren()
	{
		return isMapHasNonZeroValues(currencyPlannedAmountsSumWithChildren);
	}

	public boolean hasActualAmountsWithChildren()
	{
		return isMapHasNonZeroValues(currencyActualAmountsSumWithChildren);
	}

	private boolean isMapHasNonZeroValues(Map<Integer, BigDecimal> values)
	{
		for(BigDecimal value : values.values())
		{
			if(DecimalUtils.isNotNullAndNotZero(value))
			{
				return true;
			}
		}

		return false;
	}
}
