/*
 * A REST response that carries a single Long result on top of the RestResponseBase fields.
 */
package com.taltevo.rest.requisition;

import com.taltevo.rest.RestResponseBase;

public class GetGeneralFormByCustomerIdRestResponse extends RestResponseBase {
    private Long response;

    public Long getResponse() {
        return response;
    }

    public void setResponse(Long response) {
        this.response = response;
    }
}
