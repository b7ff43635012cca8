package com.pellalix.budget.common.event;

/**
 * Listen to global events as user login and logout
 */
public interface GlobalEventHandler {

    void userLoggedIn();

    void userLoggedOut();

    /**
     * Runs per-user setup; the shown login handler also calls it after login.
     */
    void applicationSetupForUser();

}
