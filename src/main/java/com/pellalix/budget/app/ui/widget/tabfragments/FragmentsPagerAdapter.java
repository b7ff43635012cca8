/*
 * Base pager adapter that builds each tab's fragment the first time it is asked for and keeps it
 * in an array sized by the subclass's count. Subclasses supply the count, the fragment factory,
 * and the titles and icons, which are resolved with the Context given at construction.
 */
package com.pellalix.budget.app.ui.widget.tabfragments;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class FragmentsPagerAdapter extends FragmentStatePagerAdapter {

    private final Fragment[] fragments;

    private final Context context;

    protected abstract int getFragmentsCount();

    protected abstract Fragment createFragment(int position);

    protected abstract String getFragmentName(Context context, int position);

    protected abstract String getAnalyticTabName(int position);

    protected abstract Drawable getFragmentIcon(Context context, int position);

    public FragmentsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // The array length fixes getCount for the adapter's whole life. getFragmentsCount runs
        // here, before any subclass field initializers, so it must not read subclass instance
        // fields.
        fragments = new Fragment[getFragmentsCount()];
        this.context = context;
    }

    @Override
    public final Fragment getItem(final int position) {
        // createFragment runs at most once per position for this adapter, and later calls return
        // the cached instance.
        if (fragments[position] == null) {
            final Fragment fragment = createFragment(position);

            fragments[position] = fragment;
        }

        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return getFragmentName(context, position);
    }

    public final Drawable getPageIcon(int position) {
        return getFragmentIcon(context, position);
    }


}
