/*
 * Demo-mode singleton holder that adds nothing to SingletonHolderImpl beyond passing the context
 * to it.
 */
package com.pellalix.budget.core.demo.stubs;

import android.content.Context;

import com.pellalix.budget.app.system.components.singleton.SingletonHolderImpl;

public class DemoSingletonHolder extends SingletonHolderImpl {
    public DemoSingletonHolder(Context context) {
        super(context);
    }
}
