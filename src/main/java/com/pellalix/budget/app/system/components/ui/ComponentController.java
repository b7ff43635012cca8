/*
 * A controller built reflectively for a UI component and then given the bean context and the
 * component through onCreate.
 */
package com.pellalix.budget.app.system.components.ui;

import com.pellalix.budget.core.BeanContext;

public interface ComponentController<T extends BaseUiComponent> {

    void onCreate(BeanContext bc, T baseUiComponent);
}
