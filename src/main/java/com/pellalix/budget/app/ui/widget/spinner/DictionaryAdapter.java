/*
 * Backs a spinner with a list of dictionary items, optionally led by a null stub entry that shows
 * configurable text. Both view methods build their rows through one helper that differs only by
 * layout. The id lookups map item ids to positions and back, using position 0 for misses and a
 * null id for the stub.
 */
package com.pellalix.budget.app.ui.widget.spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.dict.DictionaryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for spinner used for dictionary item. Item may be null to be stub item.
 */
public class DictionaryAdapter extends BaseAdapter {

	/**
	 * Fixed at construction: index 0 holds null exactly when a non-null stub name was passed.
	 */
	private final List<DictionaryItem> items;

	/**
	 * Changing this later alters only the stub's text, never whether a stub entry exists.
	 */
	private String stubItemName;

	private int itemLayoutId = R.layout.spinner_item_dictionary;

	private int dropDownItemLayoutId = R.layout.spinner_item_dictionary_dropdown;

	public DictionaryAdapter(List<? extends DictionaryItem> items, String stubItemName) {
		this.stubItemName = stubItemName;
		if (stubItemName == null) {
			this.items = new ArrayList<DictionaryItem>(items.size());
		} else {
			// Add null-list item as stub
			this.items = new ArrayList<DictionaryItem>(items.size() + 1);
			// Putting the stub at index 0 makes the lookups' fallback position of 0 select it.
			this.items.add(null);
		}
		this.items.addAll(items);
	}

	public void setStubItemName(String stubItemName) {
		this.stubItemName = stubItemName;
	}

	/**
	 * Set layout's for items
	 * 
	 * @param itemLayoutId
	 *            Layout for spinner item when closed
	 * @param dropDownItemLayoutId
	 *            Layout for spinner item when opened
	 */
	public void setItemLayoutId(int itemLayoutId, int dropDownItemLayoutId) {
		this.itemLayoutId = itemLayoutId;
		this.dropDownItemLayoutId = dropDownItemLayoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, since items may be null and have no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return makeView(position, convertView, parent, itemLayoutId);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return makeView(position, convertView, parent, dropDownItemLayoutId);
	}

	int findPositionById(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != null && items.get(i).getId() == id) {
				return i;
			}
		}
		// A miss yields 0: the stub if present, otherwise the first real item.
		return 0;
	}

	public Integer getIdForPosition(int position) {
		// Positions past the end or before the start give null, the same as the stub.
		if (position < 0 || position >= items.size()) {
			return null;
		}
		DictionaryItem item = items.get(position);
		return item != null ? item.getId() : null;
	}

	public int getPositionForId(Integer id) {
		if (id != null) {
			for (int i = 0; i < items.size(); i++) {
				DictionaryItem item = items.get(i);
				if (item != null && item.getId() == id) {
					return i;
				}
			}
		}
		// A null id or a miss returns 0, the same fallback as findPositionById.
		return 0;
	}

	private View makeView(int position, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			// A recycled view is reused; the layout's root must be a TextView for the casts below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		}

		DictionaryItem item = items.get(position);
		if (item == null) {
			((TextView) convertView).setText(stubItemName);
		} else {
			((TextView) convertView).setText(item.getFullName());
		}

		return convertView;
	}

}
