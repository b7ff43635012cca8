/*
 * Chooses the server base URL the app should call. forceRefreshEndpoints needs setBaseUrl first,
 * because endpointResolver stays null until then. A base URL other than PRODUCTION_API is returned
 * unchanged. For the production URL, setBaseUrl registers that URL at priority 1 and twenty
 * proxies at priority 2. It then starts a background probe if the device is online and loads the
 * endpoint saved in preferences. getEndpoint prefers a working endpoint and saves it whenever it
 * changes, falling back first to the saved URL and then to the base URL.
 */
package com.pellalix.budget.serverapi.connectivity.roundrobin;

import android.content.Context;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.syncservices.sync.ConnectivityUtil;

public class RoundRobinEndpointResolver {
    private static final String PRODUCTION_API = "https://api.budget.example/";
    private static final String PREFS = RoundRobinEndpointResolver.class.getSimpleName() + "_PREFS";
    private static final String KEY_SAVED_ENDPOINT =
            RoundRobinEndpointResolver.class.getSimpleName() + "saved_endpoint";

    private static final String[] PROXY_LIST = new String[]{
            "https://api1.budget.example/",
            "https://api2.budget.example/",
            "https://api3.budget.example/",
            "https://api4.budget.example/",
            "https://api5.budget.example/",
            "https://api6.budget.example/",
            "https://api7.budget.example/",
            "https://api8.budget.example/",
            "https://api9.budget.example/",
            "https://api10.budget.example/",
            "https://api11.budget.example/",
            "https://api12.budget.example/",
            "https://api13.budget.example/",
            "https://api14.budget.example/",
            "https://api15.budget.example/",
            "https://api16.budget.example/",
            "https://api17.budget.example/",
            "https://api18.budget.example/",
            "https://api19.budget.example/",
            "https://api20.budget.example/",
    };
    private final Context context;
    /**
     * Volatile so that a resolver replaced by setBaseUrl, and the cached choice, are seen by every
     * calling thread.
     */
    private volatile String baseUrl = "";
    private volatile String cachedUrl = "";
    private volatile EndpointResolver endpointResolver;

    public RoundRobinEndpointResolver(Context context) {
        this.context = context;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        initEndpointResolver();
    }

    public void forceRefreshEndpoints() {
        this.endpointResolver.testEndpoints();
    }

    private void initEndpointResolver() {
        this.endpointResolver = new EndpointResolver();
        this.endpointResolver.addEndpoint(baseUrl, 1);
        // Proxies, probing and the saved endpoint apply only to the production URL; any other URL
        // gets a resolver holding just itself.
        if (baseUrl.equals(PRODUCTION_API)) {
            for (String endpoint : PROXY_LIST) {
                this.endpointResolver.addEndpoint(endpoint, 2);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (ConnectivityUtil.isOnline(context)) {
                        // Reads the field at run time, so if setBaseUrl runs again first, this
                        // probes the newer resolver.
                        endpointResolver.testEndpoints();
                    } else {
                        Log.getInstance().message("Resolve endpoint not possible when no network active");
                    }
                }
            }).start();
            // Read only for production; otherwise cachedUrl keeps its earlier value.
            this.cachedUrl = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString(KEY_SAVED_ENDPOINT, "");
        }
    }

    public String getEndpoint() {
        if (!baseUrl.equals(PRODUCTION_API)) {
            return baseUrl;
        }

        String endpoint;
        try {
            endpoint = endpointResolver.getEndpoint();
            // Writes preferences only when the choice changes, and apply saves asynchronously.
            if (!cachedUrl.equals(endpoint)) {
                cachedUrl = endpoint;
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                        .edit().putString(KEY_SAVED_ENDPOINT, cachedUrl).apply();
            }
        } catch (NoEndpointFoundException e) {
            // Until a probe succeeds, for example right after startup, a URL saved in an earlier
            // run is used if one exists.
            if (cachedUrl != null && !cachedUrl.isEmpty()) {
                return cachedUrl;
            }
            endpoint = baseUrl;
        } catch (Exception e) {
            Log.getInstance().warning(e);
            endpoint = baseUrl;
        }
        return endpoint;
    }
}
