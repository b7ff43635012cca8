/*
 * Picker dialog that arranges a subclass's icons into GridLayout pages inside a ViewPager.
 * onCreate reads the preselected id from the arguments. onViewCreated fills pages in order, marks
 * matching icons, and remembers the page to open. Each icon view carries its id as a tag, which
 * onClick reads back to call onIconSelected before dismissing. The adapter only serves the pages
 * built here, so the list of pages must be complete before the adapter is attached.
 */
package com.pellalix.budget.app.ui.icons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.widget.PageIndicator;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.ViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that shows {@link SelectableIcon} items in pages.
 *
 * The icon whose id is passed under {@link #KEY_SELECTED_ICON_ID} is shown as selected.
 */
public abstract class IconSelectorFragment extends AppDialogFragment implements View.OnClickListener {

    /**
     * Argument key holding the id of the icon to show as selected.
     */
    public static final String KEY_SELECTED_ICON_ID = "KEY_SELECTED_ICON_ID";

    @BindView(R.id.Dialog_IconSelector_PageIndicator)
    private PageIndicator pageIndicator;

    @BindView(R.id.Dialog_IconSelector_ViewPager)
    private ViewPager viewPager;

    /**
     * Holds one GridLayout per page. It is rebuilt on every onViewCreated and read by the adapter.
     */
    private List<GridLayout> views;

    /**
     * May be null. When it is, no icon is marked and the first page opens.
     */
    private Integer selectedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        selectedId = BundleUtil.getInteger(args, KEY_SELECTED_ICON_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_icon_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewBinder.bindViews(this, view);

        int targetViewPageIndex = 0;

        final List<SelectableIcon> selectableIcons = getIcons();

        views = new ArrayList<>();

        // Icons are placed in order. A new page is inflated only when none exists yet, or when the
        // last page already holds its row count times its column count of children.
        for (SelectableIcon icon : selectableIcons) {
            // For example, if the page grid held 4 rows by 5 columns, 45 icons would fill pages of
            // 20, 20 and 5.
            boolean needCreatePage = views.size() == 0;

            if (!needCreatePage) {
                GridLayout gridLayout = views.get(views.size() - 1);
                if (gridLayout.getChildCount() >= gridLayout.getRowCount() * gridLayout.getColumnCount()) {
                    needCreatePage = true;
                }
            }
            if (needCreatePage) {
                GridLayout pageView = (GridLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_icon_selector_page, viewPager, false);
                views.add(pageView);
            }
            final ViewGroup pageView = views.get(views.size() - 1);
            // If several icons share the selected id, all of them are marked, and the last one
            // decides which page opens.
            final boolean currentIsTargetIcon = ((selectedId != null) && (selectedId == icon.getId()));
            if (currentIsTargetIcon) {
                // For example, with 20 icons per page, a selected icon at index 25 lands on page
                // 1.
                targetViewPageIndex = views.size() - 1;
            }
            pageView.addView(createIcon(icon.getId(), icon.getSelectableResId(), currentIsTargetIcon, pageView));
        }

        // Set only after the loop, because getCount reads the size of views.
        viewPager.setAdapter(adapter);

        // The indicator is attached only when there is more than one page; a single page hides it.
        if (adapter.getCount() > 1) {
            pageIndicator.attachToViewPager(viewPager);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        // Only on first creation, so a recreated dialog is not forced back to the selected icon's
        // page.
        if (savedInstanceState == null) {
            // Show initial page
            viewPager.setCurrentItem(targetViewPageIndex, false);
        }
    }

    /**
     * Tags the view with the icon id under Tag_IconId; onClick relies on that tag. Only the
     * selected icon gets the highlighted background.
     */
    private View createIcon(int iconId, int imageResId, boolean selected, ViewGroup pageView) {
        ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.dialog_icon_selector_item, pageView, false);
        iv.setImageResource(imageResId);
        if (selected) {
            iv.setBackgroundResource(R.drawable.selectable_bg_rect_selected);
        }
        iv.setTag(R.id.Tag_IconId, iconId);
        iv.setOnClickListener(this);
        return iv;
    }

    /**
     * Icons provided by the child fragment
     */
    protected abstract List<SelectableIcon> getIcons();

    @Override
    public void onClick(View v) {
        // Every clickable view here comes from createIcon, so the tag is present. It is unboxed to
        // int for onIconSelected.
        final Integer iconId = (Integer) v.getTag(R.id.Tag_IconId);
        onIconSelected(iconId);
        dismiss();
    }

    /**
     * Implement callback from child fragment to receive selected icon
     */
    protected abstract void onIconSelected(int iconId);

    /**
     * Serves the prebuilt pages rather than creating new ones. It adds and removes the same
     * GridLayout objects, so identity is enough for isViewFromObject.
     */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
}
