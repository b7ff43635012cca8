/*
 * Background loader for the security settings screen, which takes its null result as the cue to
 * show a retry hint.
 */
package com.pellalix.budget.app.ui.fragments.settings.security;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.pellalix.budget.businessobjects.security.SecurityInfo;
import com.pellalix.budget.core.BeanContext;

/**
 * Loads {@link SecurityInfo} from the business service; returns null on failure
 */
public class SecurityInfoLoader extends AsyncTaskLoader<SecurityInfo> {

    public SecurityInfoLoader(Context context) {
        super(context);
    }

    @Override
    public SecurityInfo loadInBackground() {
        // The BeanContext is closed in finally on both paths, after the return value has been
        // obtained.
        BeanContext beanContext = BeanContext.getInstance(getContext());
        try {
            return beanContext.getBusinessService().getSecurityInfo();
        } catch (Exception e) {
            return null;
        } finally {
            beanContext.close();
        }
    }
}
