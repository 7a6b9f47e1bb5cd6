/*
 * Error codes under the requisition scope for flow creation, bad form parameters, forms not found,
 * and approval not started.
 */
package com.taltevo.rest.requisition;

public interface RequistionErrorCodes {

	public static final String SCOPE = "requisition";
	
	//创建工作流异常error code
	public static final Integer ERROR_CREATE_FLOW_CASE = 1001;
	public static final int ERROR_FORM_PARAM = 1002;
	public static final int ERROR_FORM_NOT_FIND = 1003;
	public static final int ERROR_APPROVAL_NOT_START = 2001;

}
