/*
 * Wraps one Bundle and fills it through chained put calls, each of which hands the value to
 * BundleUtil and returns the builder, so arguments can be built in one expression and attached to
 * a Fragment. The builder writes into the Bundle it was given, not a copy, so create(fragment)
 * adds to that fragment's existing arguments. getBundle returns that same live Bundle, and later
 * puts still change it after it has been handed out.
 */
package com.pellalix.budget.app.utils.serialization;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.DateTime;

public class BundleBuilder {

    public static BundleBuilder create() {
        return new BundleBuilder(new Bundle());
    }

    /**
     * A null init, for example from a Fragment that has no arguments yet, is replaced by a fresh
     * Bundle so later puts have a Bundle to write into.
     */
    public static BundleBuilder create(Bundle init) {

        Bundle bundle = init;
        if (init == null) {
            bundle = new Bundle();
        }

        return new BundleBuilder(bundle);
    }

    public static BundleBuilder create(Fragment fragment) {
        return create(fragment.getArguments());
    }

    private final Bundle bundle;

    private BundleBuilder(Bundle init) {
        this.bundle = init;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Each put stores the value in the wrapped Bundle through BundleUtil and returns this for
     * chaining; how each type is stored is up to BundleUtil.
     */
    public BundleBuilder put(String key, ID val) {
        BundleUtil.put(bundle, key, val);
        return this;
    }

    public BundleBuilder put(String key, Parcelable val) {
        BundleUtil.put(bundle, key, val);
        return this;
    }

    public BundleBuilder put(String key, BigDecimal val) {
        BundleUtil.put(bundle, key, val);
        return this;
    }

    public BundleBuilder put(String key, DateTime val) {
        BundleUtil.put(bundle, key, val);
        return this;
    }

    public BundleBuilder putIdList(String key, List<ID> val) {
        BundleUtil.putIdList(bundle, key, val);
        return this;
    }

    public BundleBuilder putIntegerList(String key, List<Integer> val) {
        BundleUtil.putIntegerList(bundle, key, val);
        return this;
    }

    public BundleBuilder put(String key, Integer val) {
        BundleUtil.put(bundle, key, val);
        return this;
    }

    public BundleBuilder put(String key, Boolean val) {
        BundleUtil.put(bundle, key, val);
        return this;
    }

    public BundleBuilder put(String key, String val) {
        BundleUtil.put(bundle, key, val);
        return this;
    }

    public BundleBuilder setController(Class<? extends ComponentController> cc) {
        BundleUtil.putController(bundle, cc);
        return this;
    }

    /**
     * Attaches the builder's Bundle itself as the fragment's arguments and returns the same
     * fragment, so the call can end a chain.
     */
    public <T extends Fragment> T setToFragment(T fragment) {
        fragment.setArguments(this.getBundle());
        return fragment;
    }

    /**
     * Creates the fragment through its public no-argument constructor; any failure, such as no
     * such constructor, is rethrown unchecked as a RuntimeException.
     */
    public <T extends Fragment> T setToFragment(Class<T> fragment) {
        try {
            final Fragment instance = fragment.newInstance();
            instance.setArguments(this.getBundle());
            return (T) instance;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
