/*
 * Maps BudgetItem rows, which form a tree linked through ParentId, for the async entity DAO base.
 * Each save first breaks any parent cycle that passes back through the saved item. It then spreads
 * the item's IsActual state along the tree: an actual item makes its ancestors actual, and an
 * inactive one makes its descendants inactive. Deleting an item removes its plan amounts. An item
 * is offered for async sending only when its parent no longer needs sending.
 */
package com.pellalix.budget.databaseservices.db.orm.dao;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.db.orm.AsyncAttrs;
import com.pellalix.budget.databaseservices.db.orm.AsyncEntityDao;
import com.pellalix.budget.databaseservices.db.orm.EntityData;
import com.pellalix.budget.databaseservices.db.orm.EntityKeys;
import com.pellalix.budget.databaseservices.db.orm.helper.DaoHelper;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

public class BudgetItemDao extends AsyncEntityDao<BudgetItem, ID> {

	private final DaoHelper daoHelper;

	public BudgetItemDao(Database db, DaoHelper daoHelper) {
		super(db);
		this.daoHelper = daoHelper;
	}

	@Override
	protected BudgetItem createInstance() {
		return new BudgetItem();
	}

	@Override
	protected ID extractKey(BudgetItem entity) {
		return entity.id;
	}

	@Override
	protected void primaryKeyToValues(ID key, EntityKeys values) {
		values.put("Id", key);
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {
				"Id"
		};
	}

	@Override
	protected ID readKey(QueryResult reader) throws DatabaseException {
		return reader.nextId();
	}

	@Override
	protected String[] getColumns() {
		return new String[] {
				"Id",
				"BudgetId",
				"Name",
				"IsActual",
				"TransactionTypeId",
				"ParentId",
				"SortOrder",
				"VersionTime"
		};
	}

	@Override
	protected void readEntity(BudgetItem dst, QueryResult reader) throws DatabaseException {
		dst.id = reader.nextId();
		dst.budgetId = reader.nextId();
		dst.name = reader.nextString();
		dst.isActual = reader.nextBoolean();
		dst.transactionTypeId = reader.nextInt();
		dst.parentId = reader.nextId();
		dst.sortOrder = reader.nextInt();
		dst.versionTime = reader.nextDateTime();
	}

	@Override
	protected void dataToValues(BudgetItem src, EntityData values) {
		values.putNotNull("BudgetId", src.budgetId);
		values.putNotNull("Name", src.name);
		values.putNotNull("IsActual", src.isActual);
		values.putNotNull("TransactionTypeId", src.transactionTypeId);
		values.put("ParentId", src.parentId);
		values.putNotNull("SortOrder", src.sortOrder);
		values.putNotNull("VersionTime", src.versionTime);
	}

	@Override
	protected void mapKeyOnEntity(BudgetItem dst, ID key) {
		dst.id = key;
	}

	/**
	 * The cycle through this item is cut before either walk runs, so enableParentsRecursive cannot
	 * circle back to it. That walk starts from the item's own id, so it reloads the item itself
	 * before it climbs to the parents.
	 */
	protected void onSave(BudgetItem entity) throws DatabaseException {
		super.onSave(entity);
		deleteCycleRecursive(entity);
		if (entity.isActual) {
			enableParentsRecursive(entity.id);
		} else {
			disableChildrenRecursive(entity.id);
		}
	}

	/**
	 * Climbs from the entity through parentId links until it reaches a root or a parent that
	 * cannot be found. When an ancestor points back at the entity, that ancestor's parentId is
	 * cleared and saved, and the next pass stops on the null. Example: saving A with parent B
	 * while B has parent A loads B and sees that B.parentId equals A.id. It then clears B.parentId
	 * and saves B, which leaves B as the root above A.
	 */
	public void deleteCycleRecursive(BudgetItem entity) throws DatabaseException {
		BudgetItem currentEntity = entity;
		while (true) {
			if (currentEntity.parentId == null) {
				break;
			}

			currentEntity = findByKey(currentEntity.parentId);

			if (currentEntity == null) {
				break;
			}

			if (entity.id.equals(currentEntity.parentId)) {
				currentEntity.parentId = null;
				save(currentEntity);
			}
		}

	}

	/**
	 * Stops at a null key or a missing row. A parent is saved only when its flag actually changes,
	 * but the climb continues past parents that are already actual.
	 */
	private void enableParentsRecursive(ID key) throws DatabaseException {
		if (key == null) {
			return;
		}

		BudgetItem parent = findByKey(key);
		if (parent == null) {
			return;
		}

		if (!parent.isActual) {
			parent.isActual = true;
			save(parent);
		}

		enableParentsRecursive(parent.parentId);
	}

	/**
	 * Depth-first over the children found by ParentId. A child is saved only when its flag
	 * changes, but the descent continues into every child, so descendants below an already
	 * inactive child are switched off too.
	 */
	private void disableChildrenRecursive(ID key) throws DatabaseException {
		for (BudgetItem item : findList("WHERE ParentId = ?", key)) {
			if (item.isActual) {
				item.isActual = false;
				save(item);
			}

			disableChildrenRecursive(item.id);
		}
	}

	/**
	 * After the base delete handling, plan amounts that reference this item by BudgetItemId are
	 * removed.
	 */
	@Override
	protected void onDelete(ID key) throws DatabaseException {
		super.onDelete(key);
		daoHelper.getBudgetPlanItemAmountDao().delete("BudgetItemId = ?", key);
	}

	/**
	 * Holds an item back while its parent's async attributes report that the parent still needs
	 * sending. A root item, or an item whose parent has no async attributes, is accepted at once.
	 */
	@Override
	protected boolean isAcceptSendInstance(BudgetItem entity) throws DatabaseException {

		ID parentId = entity.parentId;

		if (parentId == null) {
			return true;
		}

		AsyncAttrs<ID> asyncAttrs = getAsyncAttrsByKey(parentId);
		if (asyncAttrs == null) {
			return true;
		}

		return !asyncAttrs.isNeedSend();
	}

	protected String getServiceTableName() {
		return "BudgetItemAsyncServiceTable";
	}

	protected String getTableName() {
		return "BudgetItem";
	}

	@Override
	protected boolean isAsyncSendable() {
		return true;
	}
}
