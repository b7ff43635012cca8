/*
 * Stores, reads and reorders budget items, which form a tree through parentId within a budget and
 * transaction type. Each public write runs its DAO calls, commits, and on any exception rolls back
 * and rethrows through DatabaseException.from; reads call the DAO with no commit. storeBudgetItem
 * saves without committing, so saveBudgetItem or another caller owns the transaction. Sort order
 * is assigned when an item is new or changes parent, and rearrangeUp and rearrangeDown rewrite it
 * for a whole sibling group through Rearranger. The send and load getters pass the DAO's next
 * pending entity to the synchronisation code.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.rearrange.Rearranger;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncLoadData;
import com.pellalix.budget.databaseservices.db.orm.AsyncSendData;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.dto.budgetitem.SaveBudgetItemDto;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.BudgetItemsService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * @see BudgetItemsService
 */
public class BudgetItemsServiceImpl extends DataService implements BudgetItemsService {

	public BudgetItemsServiceImpl(Data data) {
		super(data);
	}

	/**
	 * Saves with sort order recalculation switched on, then commits the whole change as one
	 * transaction.
	 */
	@Override
	public void saveBudgetItem(SaveBudgetItemDto dto) throws DatabaseException {
		try {
			storeBudgetItem(dto, true);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	@Override
	public BudgetItem getBudgetItem(ID budgetItemId) throws DatabaseException {
		BudgetItem budgetItem = daoHelper.getBudgetItemDao().findByKey(budgetItemId);
		return budgetItem;
	}

	/**
	 * Loads the row for dto.id or a fresh instance, copies the editable fields and saves, leaving
	 * the commit to the caller. When recalculateSortOrder is false, dto.sortOrder is stored as
	 * given; when true, the order is recomputed only for new items or moved ones, so renaming an
	 * item or toggling isActual keeps its place.
	 */
	void storeBudgetItem(SaveBudgetItemDto dto, boolean recalculateSortOrder) throws Exception {
		BudgetItem item = daoHelper.getBudgetItemDao().findByKeyOrInstantiate(dto.id);

		item.name = dto.name;
		// Read before the overwrite below so that a move between parents can still be detected.
		ID oldParent = item.parentId;
        item.parentId = dto.parentId;
		item.isActual = dto.isActual;

		// A fresh instance has no budgetId yet. Budget and transaction type are copied only in
		// that case, so an edit can never move an existing item to another budget or type.
		boolean isNew = item.budgetId == null;
		// a new item always gets a fresh sort order
		boolean parentChanged = true;

		if (isNew) {
			item.budgetId = dto.budgetId;
			item.transactionTypeId = dto.transactionTypeId;
		} else {
			// Compares the old and new parent, either of which may be null for a root-level item.
			// Moving from the root under a parent, or back, counts as a change.
			boolean rootChanged = !CompareUtils.isEquals(oldParent, item.parentId);
			parentChanged = rootChanged;
		}

		if (recalculateSortOrder) {
			if (parentChanged) {
				// One past the largest SortOrder among the target siblings, or 1 if there are none.
				// For example, siblings at 1, 2 and 5 give 6.
				item.sortOrder = calculateSortOrder(dto.budgetId, dto.parentId, dto.transactionTypeId) + 1;
			}
		} else {
			item.sortOrder = dto.sortOrder;
		}

		daoHelper.getBudgetItemDao().save(item);
	}

	/**
	 * Ranks active items of the given type by how many of the current user's transactions in this
	 * budget used them during the last seven days, counting only statuses flagged IsChangeValue.
	 * Results are ordered by count descending, ties by name, and capped at maxCount. The SQL
	 * yields only ids, so each row costs one findByKey, and the list keeps the SQL order.
	 */
	@Override
	public List<BudgetItem> getMostUsedItems(ID budgetId, int typeId, int maxCount) throws DatabaseException {
		String query = "SELECT BudgetItemId FROM " + //
				" (" + //
				"     SELECT " + //
				"     BudgetItemId, " + //
				"      COUNT(Id) AS TransactionsCount, " + //
				"     (SELECT Name from BudgetItem WHERE BudgetItem.Id = BudgetItemId) AS Name" + //
				"    FROM BudgetTransaction" + //
				"    WHERE BudgetId = :budgetId " + //
				"     AND TransactionKindId IN (SELECT Id FROM BudgetTransactionKind WHERE TypeId = :transactionTypeId) " + //
				"     AND PerformDate > :start AND PerformDate < :end " + //
				"     AND StatusId IN (SELECT Id from BudgetTransactionStatus WHERE IsChangeValue = TRUE) " + //
				"     AND PerformerId = :myUserId" + //
				"    GROUP BY BudgetItemId " + //
				" ) T WHERE TransactionsCount > 0" + //
				" AND (SELECT IsActual FROM BudgetItem WHERE Id = T.BudgetItemId) = TRUE" + //
				" ORDER BY TransactionsCount DESC, Name ASC LIMIT :maxCount";

		Query q = new Query(query);
		q.setArgument("budgetId", budgetId);
		q.setArgument("transactionTypeId", typeId);

		// Both date bounds are exclusive; start is seven days before the moment of this call.
		q.setArgument("start", DateTime.now().minusDays(7));
		q.setArgument("end", DateTime.now());
		q.setArgument("myUserId", service.getMyUserService().getMyUserId());

		q.setArgument("maxCount", maxCount);

		QueryResult qr = db.rawQuery(q.prepareQuery(), q.getArguments());
		// getCount only presizes the list; rows are read until moveToNext returns false.
		List<BudgetItem> items = new ArrayList<>(qr.getCount());
		while (qr.moveToNext()) {
			ID id = qr.nextId();
			items.add(daoHelper.getBudgetItemDao().findByKey(id));
		}
		qr.close();

		return items;
	}

	/**
	 * Returns items at every level of the tree, not only root items; onlyActual adds the IsActual
	 * filter.
	 */
	@Override
	public List<BudgetItem> getBudgetItems(ID budgetId, int typeId, boolean onlyActual) throws DatabaseException {
		if (onlyActual) {
			return daoHelper.getBudgetItemDao().findList("WHERE BudgetId = ? AND TransactionTypeId = ? AND IsActual = TRUE", budgetId, typeId);
		} else {
			return daoHelper.getBudgetItemDao().findList("WHERE BudgetId = ? AND TransactionTypeId = ?", budgetId, typeId);
		}
	}
	
	/**
	 * Calculate sort order for budget items in defined root for defined item kind
	 * @param parentId may be null (root of the budget) or some item from the budget
	 * @return max sort order in defined root
	 */
	private int calculateSortOrder(ID budgetId, ID parentId, int transactionTypeId) throws DatabaseException {
		// Родитель это либо budget (root), либо BudgetItem (parent)
		if (parentId == null) {
			// A null parent means the item sits at the budget's root.
			return getMaxSortOrderForRoot(budgetId, transactionTypeId);
		} else {
			return getMaxSortOrderForParent(parentId);
		}
	}

	/**
	 * Get max sort order in root of budget
	 * @return sort order in root of budget (item have no parent)
	 */
	private int getMaxSortOrderForRoot(ID budgetId, int transactionTypeId) throws DatabaseException {
		// The query has no ParentId condition, so the maximum covers items of this budget and type
		// at any depth.
		String query = "SELECT MAX(SortOrder) FROM BudgetItem " + //
				"WHERE BudgetId = ? AND TransactionTypeId = ?";

		// 0 is the fallback handed to rawQueryToIntWithDefault for when no row matches.
		int result = db.rawQueryToIntWithDefault(query, 0, budgetId, transactionTypeId);
		return result;
	}

	/**
	 * Get max sort order for item descendants
	 * @param parentId - parent
	 * @return max sort order among the direct children of the parent
	 */
	private int getMaxSortOrderForParent(ID parentId) throws DatabaseException {
		// Filters on ParentId alone, with no budget or type condition.
		String query = "SELECT MAX(SortOrder) FROM BudgetItem WHERE ParentId = ?";
		
		int result = db.rawQueryToIntWithDefault(query, 0, parentId);
		return result;
	}

	/**
	 * Writes the flag and commits at once; a failure rolls back and is rethrown wrapped.
	 */
	@Override
	public void setNeedLoad(ID budgetItemId, boolean needLoad) throws DatabaseException {
		try {
			daoHelper.getBudgetItemDao().setNeedLoad(budgetItemId, needLoad);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	private List<BudgetItem> getDirectChildren(ID item) throws DatabaseException {
		String equals = "ParentId = ?";
		List<BudgetItem> budgetItems = daoHelper.getBudgetItemDao().findList("WHERE " + equals, item);
		return budgetItems;
	}

	/**
	 * Collects all descendants: first the direct children, then each child's subtree in turn. The
	 * loop walks a copy because descendants are appended to children itself, and adding to the
	 * list being iterated would break the iteration. Example: A has B and C, B has D; the result
	 * for A is B, C, D.
	 */
	@Override
	public List<BudgetItem> getAllChildrenRecursive(ID item) throws DatabaseException {
		List<BudgetItem> children = getDirectChildren(item);
		List<BudgetItem> recursiveChildren = new ArrayList<>(children);
		for (BudgetItem itemChildren : recursiveChildren) {
			ID itemId = itemChildren.id;
			List<BudgetItem> recursiveResult = getAllChildrenRecursive(itemId);
			children.addAll(recursiveResult);
		}
		return children;
	}

	@Override
	public AsyncSendData<BudgetItem, ID> getNextSendItem() throws DatabaseException {
		return daoHelper.getBudgetItemDao().getNextSendEntity();
	}

	@Override
	public AsyncLoadData<BudgetItem, ID> getNextLoadItem() throws DatabaseException {
		return daoHelper.getBudgetItemDao().getNextLoadEntity();
	}

	@Override
	public void saveByProgram(SaveProgram<BudgetItem, ID> program) throws DatabaseException {
		try {
			daoHelper.getBudgetItemDao().saveByProgram(program);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Loads the item's siblings sorted by SortOrder, finds its position, lets Rearranger compute
	 * the new arrangement and saves every item it returns under one commit.
	 */
	@Override
	public void rearrangeDown(ID id) throws DatabaseException {
		try {
			List<BudgetItem> items = getSameLevelItems(id);
			int index = indexOfItem(items, id);
			List<BudgetItem> reindexed = Rearranger.rearrangeDown(items, index);
			saveItems(reindexed);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Same flow as rearrangeDown, but asks Rearranger.rearrangeUp for the new arrangement.
	 */
	@Override
	public void rearrangeUp(ID id) throws DatabaseException {
		try {
			List<BudgetItem> items = getSameLevelItems(id);
			int index = indexOfItem(items, id);
			List<BudgetItem> reindexed = Rearranger.rearrangeUp(items, index);
			saveItems(reindexed);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw DatabaseException.from(e);
		}
	}

	/**
	 * Linear search by ID equality, returning -1 when absent. Each item's id must be non-null
	 * because equals is called on it.
	 */
	private int indexOfItem(List<BudgetItem> items, ID id) {
		for (int i = 0; i < items.size(); i++) {
			BudgetItem item = items.get(i);
			if (item.id.equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Saves one by one without committing; the caller commits or rolls back the batch.
	 */
	private void saveItems(List<BudgetItem> items) throws DatabaseException {
		for (BudgetItem item : items) {
			daoHelper.getBudgetItemDao().save(item);
		}
	}

	/**
	 * Siblings share budget, type and parent, and the list includes the item itself. Root siblings
	 * need IS NULL because a SQL comparison with NULL is never true. The found item is
	 * dereferenced directly, so the id must exist.
	 */
	private List<BudgetItem> getSameLevelItems(ID id) throws DatabaseException {
		BudgetItem item = daoHelper.getBudgetItemDao().findByKey(id);

		if (item.parentId == null) {
			return daoHelper.getBudgetItemDao().findList("WHERE BudgetId = ? AND TransactionTypeId = ? " + //
					"AND ParentId IS NULL ORDER BY SortORder ASC", item.budgetId, item.transactionTypeId);
		} else {
			return daoHelper.getBudgetItemDao().findList("WHERE BudgetId = ? AND TransactionTypeId = ? " + //
					"AND ParentId = ? ORDER BY SortORder ASC", item.budgetId, item.transactionTypeId, item.parentId);
		}

	}

	/**
	 * Returns descendant ids in preorder, each child directly followed by its own subtree, unlike
	 * getAllChildrenRecursive. Example: A has B and C, B has D; the result is B, D, C. Each node
	 * runs one query while its parent's result is still open.
	 */
	@Override
	public List<ID> getListChildrenRecursive(ID id) throws DatabaseException {
		List<ID> result = new LinkedList<>();

		Query q = new Query("SELECT Id FROM BudgetItem WHERE ParentId = :id");
		q.setArgument("id", id);

		QueryResult qr = db.rawQuery(q);
		while (qr.moveToNext()) {
			ID nextId = qr.nextId();
			result.add(nextId);
			result.addAll(getListChildrenRecursive(nextId));
		}
		qr.close();

		return result;
	}

	/**
	 * Проверить есть ли активные дочерние элементы в дереве
	 */
	@Override
	public boolean isHaveActiveChildren(ID item) throws DatabaseException {
		// COUNT(*) yields a single row, so LIMIT 1 does not cap the count. Any positive count
		// means at least one active direct child; deeper levels are not checked.
		Query q = new Query("SELECT COUNT(*) FROM BudgetItem WHERE ParentId = :id AND IsActual = TRUE LIMIT 1");
		q.setArgument("id", item);

		int result = db.rawQueryToInt(q.prepareQuery(), q.getArguments());

		return result > 0;
	}

}
