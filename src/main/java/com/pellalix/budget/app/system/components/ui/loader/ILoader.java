/*
 * Turns a request into a result using the given bean context; may throw.
 */
package com.pellalix.budget.app.system.components.ui.loader;

import com.pellalix.budget.core.BeanContext;

/**
 * Data loading operation.
 */
public interface ILoader<Request, Result> {

	Result onLoadData(BeanContext bc, Request request) throws Exception;

}
