/*
 * Holds the server API version string as one shared constant.
 */
package com.pellalix.budget.app.system;

public class AppSpec {

    public static final String API_VERSION = "beta-2.0";

}
