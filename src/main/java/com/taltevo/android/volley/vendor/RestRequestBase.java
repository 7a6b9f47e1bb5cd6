/*
 * Describes one REST call and turns it into a Volley request whose outcome goes to an optional
 * RestCallback. Subclasses set the api path and the response class in their constructors. call()
 * reports RUNNING and returns a request that the caller must queue. An answer with the success
 * error code gives DONE, then the onResponse hook, then onRestComplete; any other code, or a
 * Volley error, gives QUIT followed by onRestError. getApiKey gives a key that stays the same
 * across pages, which subclasses use for cached results.
 */
package com.taltevo.android.volley.vendor;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.app.AppConstants;

/**
 * A REST call: an api path, a command sent as JSON and the RestResponseBase class of the answer.
 * call() builds the Volley request; the callback hears the state change first, then the result.
 */
public abstract class RestRequestBase {

    public enum RestState {
        RUNNING, DONE, QUIT
    }

    private Context context;
    private Object command;
    private String api;
    private Class<? extends RestResponseBase> responseClazz;
    /**
     * Optional. Every notification checks it for null, so a request without a callback still runs
     * its onResponse hook.
     */
    private RestCallback callback;

    public RestRequestBase(Context context, Object command) {
        this.context = context;
        this.command = command;
    }

    protected void setApi(String apiPath) {
        this.api = apiPath;
    }

    protected void setResponseClazz(Class<? extends RestResponseBase> responseClazz) {
        this.responseClazz = responseClazz;
    }

    public String getApi() {
        return api;
    }

    public Object getCommand() {
        return command;
    }

    public Class<? extends RestResponseBase> getResponseClazz() {
        return responseClazz;
    }

    public Context getContext() {
        return context;
    }

    public void setRestCallback(RestCallback callback) {
        this.callback = callback;
    }

    /**
     * The api and the command without its pageAnchor, so every page of one query shares the key.
     */
    public String getApiKey() {
        // Serializes the command to a tree with the shared Gson. For example, api a/b with the
        // command {x:1, pageAnchor:5} gives the key a/b:{"x":1}.
        JsonElement json = GsonHelper.getGson().toJsonTree(command);
        if (json.isJsonObject()) {
            // Only a top-level pageAnchor field is removed; nested ones stay in the key.
            json.getAsJsonObject().remove("pageAnchor");
        }
        return api + ":" + GsonHelper.getGson().toJson(json);
    }

    /**
     * Hook for subclasses: runs on a successful answer, before the callback.
     */
    protected void onResponse(RestResponseBase response) {
        // Nothing by default.
    }

    public Request<?> call() {
        // RUNNING is reported when the request is built, not when Volley sends it.
        changeState(RestState.RUNNING);
        return new GsonRequest<RestResponseBase>(this, new Response.Listener<RestResponseBase>() {
            @Override
            public void onResponse(RestResponseBase response) {
                Integer code = response.getErrorCode();
                // A missing error code counts as failure and is passed on as -1.
                if (code != null && code == AppConstants.ERROR_CODE_SUCCESS) {
                    changeState(RestState.DONE);
                    // Runs before onRestComplete, so results a subclass stores (cached rows, for
                    // example) are ready when the callback reads them.
                    RestRequestBase.this.onResponse(response);
                    if (callback != null) {
                        callback.onRestComplete(RestRequestBase.this, response);
                    }
                } else {
                    changeState(RestState.QUIT);
                    if (callback != null) {
                        // A server-side failure keeps the server's code and description; only a
                        // missing code becomes -1.
                        callback.onRestError(RestRequestBase.this, code == null ? -1 : code, response.getErrorDescription());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                changeState(RestState.QUIT);
                if (callback != null) {
                    // Volley errors always report code -1, with the error's message, or its
                    // toString when the message is null.
                    callback.onRestError(RestRequestBase.this, -1,
                            error.getMessage() != null ? error.getMessage() : error.toString());
                }
            }
        });
    }

    private void changeState(RestState state) {
        if (callback != null) {
            callback.onRestStateChanged(this, state);
        }
    }
}
