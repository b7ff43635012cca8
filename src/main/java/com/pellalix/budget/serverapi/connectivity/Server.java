/*
 * Produces a ServerApi bound to the given authorization.
 */
package com.pellalix.budget.serverapi.connectivity;

import com.pellalix.budget.serverapi.service.ServerApi;

public interface Server {

    ServerApi getServerApi(Authorization authorization);

}
