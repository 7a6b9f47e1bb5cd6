package com.taltevo.rest;

/**
 * REST answer whose body is a plain string.
 */
public class StringRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
