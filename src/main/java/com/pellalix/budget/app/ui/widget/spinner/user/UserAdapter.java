/*
 * Adapter listing users for a spinner, optionally led by a null stub row that shows a configurable
 * prompt instead of a user. Rows use one layout for the closed spinner and another for the
 * drop-down. The name is written into the ListItem_User_Name TextView inside each row.
 */
package com.pellalix.budget.app.ui.widget.spinner.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {

    private int itemView = R.layout.spinner_item_user;
    private int dropdownView = R.layout.spinner_item_user_dropdown;

    /**
     * String resource shown for the null stub row. Changing it through setStubItemName refreshes
     * the views.
     */
    private int stubItemName = R.string.Dropdown_PleaseSelect;

    private final List<User> items = new ArrayList<>();

    public UserAdapter() {
    }

    public void setStubItemName(int stubItemName) {
        this.stubItemName = stubItemName;
        notifyDataSetChanged();
    }

    public UserAdapter(List<User> users, boolean addStubItem) {
        this();
        setItems(users, addStubItem);
    }

    /**
     * Replaces the contents. With addStubItem the null stub sits at index 0 and the users follow,
     * so two users give a count of 3.
     */
    public void setItems(List<User> items, boolean addStubItem) {
        this.items.clear();
        if (addStubItem) {
            this.items.add(null);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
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
        return position;
    }

    /**
     * Finds the index of the user with this ID, skipping the stub. A null or unknown ID gives 0,
     * which is the stub when one was added, or the first user otherwise.
     */
    public int getUserPosition(ID userId) {
        if (userId == null) {
            return 0;
        }

        for (int i = 0; i < items.size(); i++) {
            User user = items.get(i);
            if (user == null) {
                continue;
            }

            if (user != null && user.getId().equals(userId)) {
                return i;
            }
        }

        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return fillView(position, convertView, parent, itemView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return fillView(position, convertView, parent, dropdownView);
    }

    /**
     * Rows may have any root view here. The name TextView is found by ID inside the reused or
     * newly inflated row.
     */
    private View fillView(int position, View convertView, ViewGroup parent, int layout) {
        View view;

        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }

        TextView name = (TextView) view.findViewById(R.id.ListItem_User_Name);
        User user = items.get(position);
        if (user == null) {
            name.setText(stubItemName);
        } else {
            name.setText(user.getDisplayableNameOrMe());
        }

        return view;
    }

}
