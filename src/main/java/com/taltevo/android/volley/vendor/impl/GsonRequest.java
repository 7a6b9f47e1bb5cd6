/*
 * Connects a RestRequestBase to Volley. The url is the saved server url joined to the api, and the
 * body is the command as UTF-8 JSON. Only a 200 answer that parses into the response class reaches
 * the listener; any other status becomes a ServerError and a failed parse becomes a ParseError,
 * and both go to the error listener.
 */
package com.taltevo.android.volley.vendor.impl;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Volley request of a RestRequestBase: POSTs the command as JSON to server url + "/" + api and
 * delivers the HTTP 200 body parsed into the request's response class, whatever its errorCode.
 */
public class GsonRequest<T extends RestResponseBase> extends Request<T> {

    private static final int TIMEOUT_MS = 15000;

    private final RestRequestBase request;
    private final Response.Listener<T> listener;

    public GsonRequest(RestRequestBase request, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The url is fixed when the request is built, so a server url saved later affects only new
        // requests.
        super(Method.POST, getUrl(request), errorListener);
        this.request = request;
        this.listener = listener;
        // Commands share a url, so answers must not come from Volley's cache; a POST is not resent.
        setShouldCache(false);
        // Zero retries, so a timed-out POST is not sent again; the timeout is 15 s.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private static String getUrl(RestRequestBase request) {
        String server = LocalPreferences.getServerUrl(request.getContext());
        // Drops one trailing slash so the join adds exactly one. For example, a saved url ending
        // in /api/ plus group/getGroup gives a url ending in /api/group/getGroup.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + "/" + request.getApi();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return GsonHelper.toJson(request.getCommand()).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Any status other than 200, including other 2xx codes, becomes a ServerError.
        if (response.statusCode != 200) {
            return Response.error(new ServerError(response));
        }
        try {
            // Decodes with the charset from the Content-Type header, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = (T) GsonHelper.fromJson(json, request.getResponseClazz());
            // A null result from GsonHelper is reported as a parse failure instead of being
            // delivered.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            // The null cache entry means nothing is stored in Volley's cache.
            return Response.success(result, null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Hands every parsed answer to the listener from RestRequestBase, which decides success or
        // failure from the answer's error code.
        listener.onResponse(response);
    }
}
