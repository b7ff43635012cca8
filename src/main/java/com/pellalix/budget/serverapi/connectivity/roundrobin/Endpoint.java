/*
 * Probes one server address over HTTP and remembers whether the last probe succeeded. test runs
 * the probe on the calling thread, while testAsync hands it to a shared pool and logs the outcome
 * once it finishes. A probe requests the address with "start" appended and counts only HTTP 200 as
 * success. Any throwable, timeouts included, marks the endpoint as not working. The flag starts
 * false, so an endpoint reads as unavailable until a probe has succeeded.
 */
package com.pellalix.budget.serverapi.connectivity.roundrobin;

import com.pellalix.budget.common.base.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class Endpoint {
    /**
     * Shared by every Endpoint, so at most 32 probes run at once and the rest wait in the queue.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(32);
    private AtomicBoolean isWorking = new AtomicBoolean(false);
    private final String address;

    Endpoint(String address) {
        this.address = address;
    }

    boolean isWorking() {
        return isWorking.get();
    }

    String getAddress() {
        return address;
    }

    public void test() {
        isWorking.set(testConnectivity());
    }

    public void testAsync() {
        EXECUTOR.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Endpoint.this.test();
                        Log.getInstance().message("ENDPOINT AVAILABILITY " + address + (isWorking() ? " AVAILABLE" : " NOT AVAILABLE"));
                    }
                }
        );
    }

    boolean testConnectivity() {
        try {
            connectEndpoint();
            return true;
        } catch (Throwable e) {
            log(e);
            return false;
        }
    }

    /**
     * Overridable hook for where probe failures are reported.
     */
    protected void log(Throwable e) {
        System.err.println(e.getMessage());
    }

    private void connectEndpoint() throws Exception {
        URL url = new URL(address + "start");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The same 30 s limits as the release server connection, so a silent server ends the probe.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Failed do connect " + url + " response code is " + responseCode);
            }
        } finally {
            // Runs even when the status check throws, so the connection is released before the
            // failure reaches testConnectivity.
            connection.disconnect();
        }
    }
}
