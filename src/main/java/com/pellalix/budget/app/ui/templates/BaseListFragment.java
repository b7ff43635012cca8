/*
 * Template list fragment that loads its items in the background and shows them in a ListView. In
 * onCreate, a load manager and scheduler are registered under LOAD_ITEMS with this fragment as the
 * data runnable. onLoadData calls the subclass's onLoadItems, and onDataLoaded hands the result to
 * onSetAdapterItems. onStart activates the manager and forces a load, and onStop deactivates it.
 * The most recent list is kept so it can be closed when replaced or when the view goes away.
 * Overridable flags decide the FAB, search bar, loading indicator, empty label and
 * pull-to-refresh.
 */
package com.pellalix.budget.app.ui.templates;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.system.components.ui.loader.ILoadLeakHandler;
import com.pellalix.budget.app.system.components.ui.loader.ILoadManager;
import com.pellalix.budget.app.system.components.ui.loader.ILoadScheduler;
import com.pellalix.budget.app.system.components.ui.loader.ILoadSchedulerCallback;
import com.pellalix.budget.app.system.components.ui.loader.ILoader;
import com.pellalix.budget.app.system.components.ui.loader.ILoaderCallback;
import com.pellalix.budget.app.system.components.ui.loader.LoadManagerFactory;
import com.pellalix.budget.app.ui.widget.FabLayout;
import com.pellalix.budget.app.utils.BundleState;
import com.pellalix.budget.core.BeanContext;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base list fragment with search, FAB, pull-to-refresh and background loading of items
 */
public abstract class BaseListFragment<T, Adapter extends BaseAdapter> extends AppFragment implements ListDelegate<T>,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
        ILoader<Void, List<T>>, ILoaderCallback,
        ILoadSchedulerCallback, ILoadLeakHandler<List<T>> {

    /**
     * The one key under which the data runnable, the leak handler and the scheduler are
     * registered. onDataLoaded ignores results for other keys.
     */
    private final static String LOAD_ITEMS = "LOAD_ITEMS";
    /**
     * Bundle key for saving and restoring the search field's text.
     */
    private static final String KEY_SEARCH_ET = "KEY_SEARCH_ET";

    private ViewGroup rootContainer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private View footer;
    private Adapter adapter;
    private TextView emptyListLabel;
    private ProgressBar progressBar;
    private ILoadManager loadManager;
    private ILoadScheduler loadScheduler;
    private FabLayout fabLayout;

    private View searchLayout;
    private EditText searchEditText;
    private View headerView;

    /**
     * Last delivered list, kept only so it can be closed if it is Closeable. It is volatile
     * because onDataLoaded's uiThread flag shows delivery need not happen on the UI thread.
     */
    private volatile List<T> lastList;

    /**
     * Cleared in onCreateView so the first onResume after building the view skips a reload, since
     * onStart has just forced one. onResume then sets it back so later resumes do reload.
     */
    private boolean reloadOnResume = true;

    /**
     * The order matters: the manager needs its callback and its runnable registered before the
     * scheduler, bound to the same key, can trigger onLoadRequest. isWithCache is read once here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadManager = LoadManagerFactory.create(this);
        loadManager.setCallback(this);
        loadManager.registerDataRunnable(LOAD_ITEMS, this, isWithCache());
        loadManager.registerLoadLeakHandler(LOAD_ITEMS, this);

        loadScheduler = LoadManagerFactory.createScheduler(this, LOAD_ITEMS, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from whatever view the
        // fragment system attaches it to.
        View v = inflater.inflate(R.layout.fragment_list, null);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.ListFragment_SwipeRefreshLayout);
        listView = (ListView) v.findViewById(R.id.ListFragment_ListView);

        // Shown or hidden together with the FAB in onViewCreated.
        footer = inflater.inflate(R.layout.fragment_list_footer_fab_space_bottom, null);
        fabLayout = (FabLayout) v.findViewById(R.id.ListFragment_FAB);

        adapter = onCreateAdapter();

        progressBar = (ProgressBar) v.findViewById(R.id.ListFragment_ProgressIndicator);
        emptyListLabel = (TextView) v.findViewById(R.id.ListFragment_EmptyHint);
        searchLayout = v.findViewById(R.id.ListFragment_SearchLayout);
        searchEditText = (EditText) v.findViewById(R.id.ListFragment_SearchEditText);


        // Called before the footer, header and adapter are attached, so subclasses can configure
        // the ListView first.
        onListViewPrepare(inflater, listView);

        footer.setEnabled(false);
        // Added as disabled and non-selectable, so it never reaches onItemClick as an item.
        listView.addFooterView(footer, null, false);

        listView.setFooterDividersEnabled(false);

        // Any header shifts adapter positions by getHeaderViewsCount, which onItemClick subtracts.
        headerView = onCreateHeaderView(inflater, listView);

        if (headerView != null) {
            listView.addHeaderView(headerView, null, false);
        }

        fabLayout.setOnFabClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);

        // Restored text is trimmed, and a blank result becomes null. For example, "  food "
        // becomes "food", while "   " becomes null before onRestoreFilter runs.
        if (savedInstanceState != null) {
            BundleState.restoreState(savedInstanceState, KEY_SEARCH_ET, searchEditText);
            String filter = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(filter)) {
                filter = null;
            }
            onRestoreFilter(filter);
        }

        reloadOnResume = false;

        // The root container is where subclasses add overlays through onCreateOverlay.
        rootContainer = (ViewGroup) findView(v, R.id.ListFragment_RootContainer);
        onCreateOverlay(inflater, rootContainer, savedInstanceState);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isShowSearchSection()) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        // The footer follows the FAB's visibility, and onSetupFAB runs only when the FAB is shown.
        if (isShowFAB()) {
            fabLayout.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            onSetupFAB(fabLayout);
        } else {
            fabLayout.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Can be overridden in child fragment
     */
    public boolean isShowFAB() {
        return true;
    }

    /**
     * Can be overridden in child fragment
     */
    public boolean isShowSearchSection() {
        return false;
    }

    protected void onSetupFAB(FabLayout fab) {

    }


    protected abstract Adapter onCreateAdapter();

    protected abstract void onSetAdapterItems(Adapter adapter, List<T> items);

    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(adapter, savedInstanceState);
        }
    }

    /**
     * The manager is activated before the forced reload so the request is not dropped. setOnUI and
     * onListShow follow.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadManager.activate();


        loadScheduler.forceReload();

        loadManager.setOnUI();

        onListShow();
    }

    /**
     * onListHide runs while the manager is still active, and deactivation comes last.
     */
    @Override
    public void onStop() {
        super.onStop();
        onListHide();
        loadManager.deactivate();
    }

    /**
     * Called by the scheduler. It reloads LOAD_ITEMS with a null parameter, matching the Void
     * input of onLoadData.
     */
    @Override
    public void onLoadRequest(String key) {
        loadManager.reloadData(LOAD_ITEMS, null);
    }

    @Override
    public List<T> onLoadData(BeanContext controller, Void param) throws Exception {
        return onLoadItems(controller);
    }

    /**
     * The previous list is closed before the new one replaces it, so at most one delivered list
     * stays open.
     */
    @Override
    public void onDataLoaded(String key, Object data, boolean uiThread) {
        if (!LOAD_ITEMS.equals(key)) {
            return;
        }

        // Unchecked cast; LOAD_ITEMS data always comes from onLoadData, which returns List<T>.
        List<T> result = (List<T>) data;

        closeLastListIfNeeded();

        lastList = result;
        setListItems(result);
    }

    /**
     * Receives LOAD_ITEMS results that are not delivered, and closes them when they are Closeable.
     */
    @Override
    public void onLoadLeaked(List<T> list) throws Exception {
        if (list instanceof Closeable) {
            ((Closeable) list).close();
        }
    }

    @Override
    public void onDataFailed(String key, Exception e) {
        handleException(e);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreateView only re-arms the flag; every later resume forces a
        // reload.
        if (reloadOnResume) {
            loadScheduler.forceReload();
        } else {
            reloadOnResume = true;
        }
    }

    @Override
    public void onPause() {
        // No-op scroll that nudges the ListView before the fragment pauses
        listView.scrollBy(0, 0);

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Guarded because the view may not have been created when state is saved.
        if (searchEditText != null) {
            BundleState.saveState(outState, KEY_SEARCH_ET, searchEditText);
        }

        onSaveState(adapter, outState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the last list together with the views that showed it.
        closeLastListIfNeeded();
    }

    /**
     * Stops the pull-to-refresh spinner without waiting for new data.
     */
    public void setRefreshed() {
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onRefresh() {
        // The subclass decides what a pull does; the spinner stops in setListItems or
        // setRefreshed.
        onReloadTrigger();
    }

    public void postReload() {
        loadScheduler.postReload();
    }

    public void reload() {
        loadScheduler.forceReload();
    }

    /**
     * After the adapter is updated, the label shows when getTextLabel is non-null. The progress
     * bar then takes priority over it. Pull-to-refresh is re-enabled or disabled on every
     * delivery.
     */
    private void setListItems(List<T> items) {
        if (items == null) {
            // Empty list still updates the fragment UI when nothing was loaded
            items = new ArrayList<>(0);
        }

        onSetAdapterItems(adapter, items);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);

        String labelText = getTextLabel();
        if (labelText != null) {
            emptyListLabel.setVisibility(View.VISIBLE);
            emptyListLabel.setText(labelText);
        } else {
            emptyListLabel.setVisibility(View.GONE);
        }
        if (isShowLoading()) {
            progressBar.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE); // Hide text label while showing ProgressBar - so, we will never show text label when show progress
        } else {
            progressBar.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setEnabled(isReloadTriggerEnabled());
    }

    public String getTextLabel() {
        return null;
    }

    /**
     * Converts a ListView position into an adapter index. For example, with one header, position 3
     * becomes index 2. The header gives -1 and the footer gives getCount(), and both are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        final int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        final T itemFromAdapter = getItemFromAdapter(adapter, index);
        if (itemFromAdapter != null) {
            onOpenItem(index, itemFromAdapter);
        } else {
            // Not adapter items can be clicked if required
            onNonAdapterItemClick(l.getItemAtPosition(position));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the FAB is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.ListFragment_FAB: {
                onCreateNewItem();
            }
            break;
        }
    }

    /**
     * Can be overridden in child fragment
     */
    public void onSearchBtnClicked(String text) {

    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Trimmed text goes to onSearchBtnClicked, and blank text is sent as null. Returning false
        // leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            final String text = searchEditText.getText().toString().trim();
            if (text.length() > 0) {
                onSearchBtnClicked(text);
            } else {
                onSearchBtnClicked(null);
            }
        }
        return false;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs after every edit, with the same trim-to-null rule as the search action.
        final String text = searchEditText.getText().toString().trim();
        if (text.length() > 0) {
            onSearchTextChanged(text);
        } else {
            onSearchTextChanged(null);
        }
    }

    public void onSearchTextChanged(String text) {
        // Nothing in default implementation
    }

    protected void onSaveState(Adapter adapter, Bundle outState) {
    }

    protected void onRestoreState(Adapter adapter, Bundle savedInstanceState) {
    }

    protected void onListViewPrepare(LayoutInflater layoutInflater, ListView listView) {
    }

    protected void onCreateOverlay(LayoutInflater layoutInflater, ViewGroup overlayContainer, Bundle savedInstanceState) {
    }

    public void onNonAdapterItemClick(Object itemAtPosition) {

    }

    public void onRestoreFilter(String filter) {

    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }

    public int getCount() {
        return adapter.getCount();
    }

    public ListView getListView() {
        return listView;
    }

    public void scrollToPosition(int position) {
        listView.smoothScrollToPosition(position);
    }

    protected abstract T getItemFromAdapter(Adapter adapter, int position);

    public boolean isShowLoading() {
        return false;
    }

    @Deprecated
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    /**
     * Read on every delivery to enable or disable pull-to-refresh.
     */
    public boolean isReloadTriggerEnabled() {
        return true;
    }

    /**
     * Passed to registerDataRunnable once in onCreate; changing it later has no effect.
     */
    protected boolean isWithCache() {
        return false;
    }


    /**
     * An IOException from close goes to handleException. lastList is cleared either way, so no
     * list is closed twice.
     */
    private void closeLastListIfNeeded() {
        if (lastList != null) {
            try {
                if (lastList instanceof Closeable) {
                    ((Closeable) lastList).close();
                }
            } catch (IOException e) {
                handleException(e);
            }
        }
        lastList = null;
    }

}
