/*
 * Sends requests to the app server over OkHttp and turns the responses into bytes, strings or
 * mapped objects. Every public call funnels into sendRequest. That method builds the full URL from
 * the application's current server address, adds client identity headers and the optional token,
 * and runs the call synchronously. It then forwards version signals from the response headers to
 * the versions notification service and maps any non-2xx code or I/O failure to a
 * ConnectionException with a Reason. Network-level failures and gateway-type codes also force the
 * application to refresh its endpoints before the exception is thrown.
 */
package com.pellalix.budget.serverapi.connectivity.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.system.dev.DevUtil;
import com.pellalix.budget.app.system.versions.VersionsNotificationService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.serverapi.connectivity.Authorization;
import com.pellalix.budget.serverapi.connectivity.ConnectionException;
import com.pellalix.budget.serverapi.connectivity.Reason;
import com.pellalix.budget.serverapi.connectivity.ServerConnection;
import com.pellalix.budget.serverapi.connectivity.StatusCode;
import com.pellalix.budget.serverapi.json.GsonExtensionsKt;
import com.pellalix.budget.serverapi.json.JSON;
import com.pellalix.budget.serverapi.json.JSONMapper;
import com.pellalix.budget.serverapi.json.JSONMapperException;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class OkHttpServerConnection implements ServerConnection {

    /**
     * Plain text carries postStringToString payloads and empty bodies; JSON carries the serialized
     * objects of postWithJson and postEmpty.
     */
    public static final MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;
    private final Context context;
    private final JSONMapper jsonMapper;
    private final Authorization authorization;
    private final VersionsNotificationService versionsNotificationService;

    public OkHttpServerConnection(Context context, Authorization token, VersionsNotificationService versionsNotificationService) {
        this.authorization = token;
        this.versionsNotificationService = versionsNotificationService;

        jsonMapper = JSON.getMapper();

        // Only the application context is stored, and makeUrl relies on it being the app's
        // ApplicationContext.
        this.context = context.getApplicationContext();
        this.client = new OkHttpClient();

        // Development builds fail fast, with 5 s to connect and 20 s to read, while release builds
        // allow 30 s for each.
        if (DevUtil.isDevApp()) {
            client.setConnectTimeout(5, TimeUnit.SECONDS);
            client.setReadTimeout(20, TimeUnit.SECONDS);
        } else {
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
        }
    }

    /**
     * The path is appended as-is with no separator added, so the slash must come from either the
     * base or the path. A null or blank base address fails as InternalError before any request is
     * made.
     */
    private String makeUrl(final String relativePath) throws ConnectionException {
        final ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();

        String urlBase = applicationContext.getServerUrl();
        if (urlBase == null || TextUtils.isEmpty(urlBase.trim())) {
            throw new ConnectionException("Failed to resolve server address...", Reason.InternalError);
        }

        return urlBase + relativePath;
    }

    @Override
    public <T> T postWithGson(String api, Object data, Class<T> receiverType) throws ConnectionException {
        final Gson gson = GsonExtensionsKt.getGSON();

        final String requestJson;
        final String responseJson;

        requestJson = gson.toJson(data);

        responseJson = postStringToString(api, requestJson);
        return gson.fromJson(responseJson, receiverType);
    }

    @Override
    @Deprecated
    public <T> T postWithJson(String api, Object data, Class<T> receiverType) throws ConnectionException {
        try {
            final RequestBody request = requestFromJson(data);
            final byte[] responseBytes = postForBytes(api, request);

            // Mapper failures in serialization or deserialization both surface as InternalError;
            // network failures already arrive as a ConnectionException from postForBytes.
            return jsonMapper.deserialize(receiverType, responseBytes);
        } catch (JSONMapperException e) {
            throw new ConnectionException(e, Reason.InternalError);
        }
    }

    @Override
    public byte[] getBytes(String path) throws ConnectionException {
        try {
            return sendGetRequest(path).bytes();
        } catch (IOException e) {
            throw new ConnectionException(e, Reason.NetworkError);
        }
    }

    @Override
    public void postEmpty(String api, Object data) throws ConnectionException {
        final RequestBody request = requestFromJson(data);
        // The response body is only closed, never read; a failed close is ignored because the
        // request itself already succeeded.
        final ResponseBody body = sendPostRequest(api, request);
        try {
            body.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * A null object gives an empty text/plain body instead of JSON.
     */
    private RequestBody requestFromJson(Object data) throws ConnectionException {
        if (data != null) {
            try {
                final byte[] json = (data == null) ? new byte[0] : jsonMapper.serialize(data);
                return RequestBody.create(MEDIA_TYPE_JSON, json);
            } catch (JSONMapperException e) {
                throw new ConnectionException(e, Reason.InternalError);
            }
        } else {
            return requestEmpty();
        }
    }

    private RequestBody requestString(String data) throws ConnectionException {
        try {
            if (data != null) {
                return RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, data.getBytes("UTF-8"));
            } else {
                return requestEmpty();
            }
        } catch (UnsupportedEncodingException e) {
            throw new ConnectionException(e, Reason.InternalError);
        }
    }

    private RequestBody requestEmpty() {
        return RequestBody.create(MEDIA_TYPE_TEXT_PLAIN, new byte[0]);
    }

    @Override
    public String postStringToString(String api, String data) throws ConnectionException {
        try {
            final RequestBody request = requestString(data);
            final byte[] responseBytes = postForBytes(api, request);
            // Both directions use UTF-8, which matches the charset declared in
            // MEDIA_TYPE_TEXT_PLAIN.
            return new String(responseBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ConnectionException(e, Reason.InternalError);
        }
    }

    private final byte[] postForBytes(String api, RequestBody request) throws ConnectionException {
        try {
            return sendPostRequest(api, request).bytes();
        } catch (IOException e) {
            throw new ConnectionException(e, Reason.NetworkError);
        }
    }

    private ResponseBody sendGetRequest(final String api) throws ConnectionException {
        return sendRequest(api, false, null);
    }

    private final ResponseBody sendPostRequest(final String api,
                                               final RequestBody requestBody) throws ConnectionException {
        return sendRequest(api, true, requestBody);
    }

    /**
     * On success this returns the still-open body, so the caller must read or close it; every
     * other outcome throws. A ConnectionException from makeUrl is not an IOException, so it passes
     * through without an endpoint refresh.
     */
    private final ResponseBody sendRequest(
            final String api,
            final boolean isPost,
            final RequestBody requestBody) throws ConnectionException {

        try {
            // Prepare //
            final String url = makeUrl(api);

            Log.getInstance().message(url);

            final Request.Builder httpRequestBuilder = new Request.Builder();
            final Request httpRequest;

            httpRequestBuilder.url(url);
            appendServiceHeaders(httpRequestBuilder);

            if (isPost) {
                httpRequestBuilder.post(requestBody);
            } else {
                httpRequestBuilder.get();
            }

            if (authorization != null) {
                // Without an authorization the request goes out anonymous; with one, the header
                // value is the token prefixed by Token=.
                httpRequestBuilder.addHeader("Authorization", "Token=" + authorization.getToken());
            }

            httpRequest = httpRequestBuilder.build();

            // Execution //
            final Response response = client.newCall(httpRequest).execute();

            final String clientAcceptance = response.header("Client-Acceptance");
            // An absent header or Latest means nothing to do. Actual signals a newer release,
            // Deprecated marks this version as deprecated, and any other value is only logged.
            if (clientAcceptance != null && !clientAcceptance.equals("Latest")) {
                if (clientAcceptance.equals("Actual")) {
                    versionsNotificationService.notifyNewAppVersionAvailable();
                } else if (clientAcceptance.equals("Deprecated")) {
                    versionsNotificationService.notifyAppVersionsIsDeprecated();
                } else {
                    Log.getInstance().warning("Received Client-Acceptance = " + clientAcceptance);
                }
            }

            // A missing header parses as false. The else-if order gives at most one notification
            // from this chain, and unsupportable takes precedence over deprecated.
            if (Boolean.parseBoolean(response.header("IsApiUnsupportable"))) {
                versionsNotificationService.notifyAppVersionIsNoLongerSupported();
            } else if (Boolean.parseBoolean(response.header("IsApiDeprecated"))) {
                versionsNotificationService.notifyAppVersionsIsDeprecated();
            } else if (Boolean.parseBoolean(response.header("IsNewVersionAvailable"))) {
                // New version availability is not acted upon
            }

            // Response //
            if (response.networkResponse().code() >= 200 && response.networkResponse().code() <= 299) { //Success
                return response.body();
            } else { //Failed
                // The failed body is closed before throwing, since no caller will receive it.
                try {
                    response.body().close();
                } catch (Exception ignored) {
                }
                // Gateway, timeout and SSL codes make the app pick its endpoints again, so a later
                // call can reach another server; the exception is still thrown after that.
                if (StatusCode.codeRequiresRoundRobinServerChange(response.networkResponse().code())) {
                    ApplicationContext.getInstance(context).forceRefreshEndpoints();
                }

                // For example, 401 gives AuthorizationFailed, 402 gives PaymentRequired, and 418
                // and 426 give NotSupportedVersion. A 503 gives ServiceTemporaryUnavailable, while
                // a 502 refreshes endpoints and then falls through to InternalError.
                int responseCode = response.networkResponse().code();

                if (responseCode == StatusCode.UNAUTHORIZED) {
                    throw new ConnectionException("You are not authorized", Reason.AuthorizationFailed);
                }

                if (responseCode == StatusCode.PAYMENT_REQUIRED) {
                    throw new ConnectionException("Payment required", Reason.PaymentRequired);
                }

                if (responseCode == StatusCode.I_AM_A_TEAPOT) {
                    throw new ConnectionException("I am a teapot", Reason.NotSupportedVersion);
                }

                if (responseCode == StatusCode.UPGRADE_REQUIRED) {//We are too old for this API
                    // Unlike 418, an upgrade-required reply also tells the versions service that
                    // the app is no longer supported.
                    versionsNotificationService.notifyAppVersionIsNoLongerSupported();

                    throw new ConnectionException("Unsupportable API", Reason.NotSupportedVersion);
                }

                if (responseCode == StatusCode.SERVICE_TEMPORARY_UNAVAILABLE) {
                    throw new ConnectionException("Error 503", Reason.ServiceTemporaryUnavailable);
                }

                //Unknown code
                throw new ConnectionException("Server response is " + response.networkResponse().code(), Reason.InternalError);
            }
        } catch (IOException e) {
            // Timeouts, refused connections and interrupted reads all land here, and each forces
            // an endpoint refresh before NetworkError is reported.
            ApplicationContext appContext = ApplicationContext.getInstance(context);
            appContext.forceRefreshEndpoints();

            throw new ConnectionException(e, Reason.NetworkError);
        }
    }

    /**
     * Identifies the client to the server by platform, package, version, current time and
     * language. If any step fails, the error is reported and the request still goes out, without
     * the headers that were not yet set.
     */
    private void appendServiceHeaders(Request.Builder httpRequestBuilder) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            httpRequestBuilder.header("Client-Type", "Android");
            httpRequestBuilder.header("Client-PackageName", context.getPackageName());
            httpRequestBuilder.header("Client-VersionCode", String.valueOf(info.versionCode));
            httpRequestBuilder.header("Client-VersionName", info.versionName);
            httpRequestBuilder.header("Client-Time", String.valueOf(System.currentTimeMillis()));
            httpRequestBuilder.header("Client-Language", context.getString(R.string.System_LanguageCode));
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
    }

}
