package com.pellalix.budget.app.ui.widget.spinner;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.dict.DictionaryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that contains adapter for dictionary items. Adapter is instance of {@link DictionaryAdapter} class.
 * <p>
 * Adapter must be set or created by setting method {@link #setItems(String, List, Integer)}
 */
public class DictionarySpinner extends AppCompatSpinner {

	public DictionarySpinner(Context context) {
		super(context);
		init();
	}

	public DictionarySpinner(Context context, int mode) {
		super(context, mode);
		init();
	}

	public DictionarySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DictionarySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public DictionarySpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
		super(context, attrs, defStyleAttr, mode);
		init();
	}

	public DictionarySpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
		super(context, attrs, defStyleAttr, mode, popupTheme);
		init();
	}

	private void init() {
		// Only the layout editor preview gets a placeholder adapter here; at runtime getAdapter
		// stays null until setItems runs.
		if (isInEditMode()) {
			setAdapter(new DictionaryAdapter(new ArrayList<DictionaryItem>(0), getResources().getString(R.string.Dropdown_PleaseSelect)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// hide the soft keyboard when the spinner is tapped
			post(new Runnable() {

				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(DictionarySpinner.this.getWindowToken(), 0);
				}
			});
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Set spinner items and selected item. Creates a new {@link DictionaryAdapter} using given
	 * parameters.
	 *
	 * @param stubItemResourceId resource id to be used as for stub
	 * @param list item for adapter
	 * @param selectedItemId selected item id. Or selected item to NULL to use stub item.
	 */
	public void setItems(int stubItemResourceId, List<? extends DictionaryItem> list, Integer selectedItemId) {
		setItems(getResources().getString(stubItemResourceId), list, selectedItemId);
	}

	/**
	 * Set spinner items and selected item. Creates a new {@link DictionaryAdapter} using given
	 * parameters.
	 *
	 * @param stubItemName name to be used as for stub
	 * @param list item for adapter
	 * @param selectedItemId selected item id. Or selected item to NULL to use stub item.
	 */
	public void setItems(String stubItemName, List<? extends DictionaryItem> list, Integer selectedItemId) {
		setAdapter(new DictionaryAdapter(list, stubItemName));
		// Selection must come after setAdapter, since the id is resolved against the new adapter's
		// positions.
		setSelectedId(selectedItemId);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// Other methods cast getAdapter() to DictionaryAdapter, so any other adapter type is
		// rejected here.
		if (!(adapter instanceof DictionaryAdapter)) {
			throw new IllegalArgumentException("Adapter must be DictionaryAdapter");
		}
		super.setAdapter(adapter);
	}

	/**
	 * Set selected item by ID of {@link DictionaryItem}
	 *
	 * @param itemId selected item. Or null to select stub item.
	 */
	public void setSelectedId(Integer itemId) {
		// Null selects position 0: the stub when the adapter has one, otherwise the first item.
		if (itemId != null) {
			// getAdapter() is cast without a null check, so setItems must have run first; an id
			// not in the list also lands on position 0.
			setSelection(((DictionaryAdapter) getAdapter()).findPositionById(itemId));
		} else {
			setSelection(0);
		}
	}

	/**
	 * Returns ID of selected item. May return null if stub item is selected
	 */
	public Integer getSelectedId() {
		if (getAdapter() == null) {
			return null;
		} else {
			// Both the stub and an out-of-range position map to null.
			return ((DictionaryAdapter) getAdapter()).getIdForPosition(getSelectedItemPosition());
		}
	}

	/*
	 * Follow is save/restore fragment state logic.
	 */

	private static final String SELECTED_ITEM_ID = "selectedId";

	/**
	 * Save current selected item.
	 */
	public void saveState(Bundle state, String key) {
		Bundle bundle = new Bundle();
		// A null id is stored too when the stub is selected; restoring it selects position 0.
		BundleUtil.put(bundle, SELECTED_ITEM_ID, getSelectedId());

		state.putBundle(key, bundle);
	}

	/**
	 * Restore view state. State describes by {@link #saveState(Bundle, String)}.
	 */
	public void restoreState(Bundle state, String key) {
		if (state != null) {
			Bundle bundle = state.getBundle(key);
			// Without a saved bundle under key, the current selection is left as it is.
			if (bundle != null) {
				Integer selectedId = BundleUtil.getInteger(bundle, SELECTED_ITEM_ID);
				setSelectedId(selectedId);
			}
		}
	}

}
