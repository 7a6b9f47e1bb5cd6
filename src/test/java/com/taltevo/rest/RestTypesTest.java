/*
 * Checks Gson parsing of a general-form response envelope and OperateType's mapping from byte
 * codes.
 */
package com.taltevo.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.community.admin.OperateType;
import com.taltevo.rest.requisition.GetGeneralFormByCustomerIdRestResponse;

import org.junit.Test;

public class RestTypesTest {

    @Test
    public void generalFormResponseParsesAndOperateTypeMapsCodes() {
        // 9007199254740993 is 2^53 + 1, which a double cannot hold exactly. Getting the same long
        // back shows the value was not read through a double.
        GetGeneralFormByCustomerIdRestResponse r = GsonHelper.fromJson(
                "{\"errorCode\":200,\"errorDescription\":\"OK\",\"response\":9007199254740993}",
                GetGeneralFormByCustomerIdRestResponse.class);
        assertEquals(Integer.valueOf(200), r.getErrorCode());
        assertEquals("OK", r.getErrorDescription());
        assertEquals(Long.valueOf(9007199254740993L), r.getResponse());

        assertEquals(OperateType.MANUAL, OperateType.fromCode((byte) 1));
        // An unknown code such as 7, and null, both give null rather than throwing.
        assertNull(OperateType.fromCode((byte) 7));
        assertNull(OperateType.fromCode(null));
    }
}
