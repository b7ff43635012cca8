/*
 * Supplies the token sent in the Authorization header of server requests.
 */
package com.pellalix.budget.serverapi.connectivity;

public interface Authorization {

    String getToken();

}
