/*
 * Contract for a UI component that exposes a BeanContext, builds its controller from a default
 * class, and routes exceptions, missing data and data errors to its own handling, alongside
 * analytics.
 */
package com.pellalix.budget.app.system.components.ui;

import com.pellalix.budget.app.system.analytics.AnalyticsHolder;
import com.pellalix.budget.app.system.components.ui.uicontext.UiContext;
import com.pellalix.budget.core.BeanContext;

public interface BaseUiComponent extends AnalyticsHolder {

    public BeanContext getBeanContext();

    public <T extends ComponentController> T obtainController();

    public Class<? extends ComponentController> getDefaultControllerClass();

    public void handleException(Exception e);

    public UiContext getUiContext();

    public void handleDataNotAvailable();

    public void handleDataError(Exception e);

}
