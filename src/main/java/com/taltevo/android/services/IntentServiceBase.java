package com.taltevo.android.services;

import android.app.IntentService;

import com.android.volley.Request;
import com.taltevo.android.imageloader.RequestManager;

/**
 * IntentService that can put Volley requests on the app's request queue, tagged with itself.
 */
public abstract class IntentServiceBase extends IntentService {

    public IntentServiceBase(String name) {
        super(name);
    }

    protected void executeRequest(Request<?> request) {
        RequestManager.addRequest(request, this);
    }
}
