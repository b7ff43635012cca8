/*
 * Unit of work run on a pool thread with an open BeanContext; anything it throws becomes the
 * failure result.
 */
package com.pellalix.budget.app.framework.async;

import com.pellalix.budget.core.BeanContext;

public interface AsyncRunnable<Request, Response> {
	
	public Response execute(BeanContext beanContext, Request request) throws Exception;
	
}
