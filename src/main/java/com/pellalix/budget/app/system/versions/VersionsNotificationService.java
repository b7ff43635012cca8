/*
 * Callbacks for telling the user about app-version states: a newer release, deprecation, or ended
 * support.
 */
package com.pellalix.budget.app.system.versions;

public interface VersionsNotificationService {
    void notifyNewAppVersionAvailable();

    void notifyAppVersionsIsDeprecated();

    void notifyAppVersionIsNoLongerSupported();
}
