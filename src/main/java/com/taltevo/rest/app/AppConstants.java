package com.taltevo.rest.app;

/**
 * Constants shared by the app's REST code.
 */
public interface AppConstants {
    /**
     * errorCode of a successful REST answer.
     */
    int ERROR_CODE_SUCCESS = 200;
}
