/*
 * Thrown by EndpointResolver.getEndpoint when no endpoint in any priority group is currently
 * marked working.
 */
package com.pellalix.budget.serverapi.connectivity.roundrobin;

public class NoEndpointFoundException extends Exception { }
