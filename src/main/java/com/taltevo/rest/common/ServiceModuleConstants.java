/*
 * Holds long module identifiers as interface constants that callers pass or compare directly. Most
 * values sit on hundreds boundaries.
 */
package com.taltevo.rest.common;

public interface ServiceModuleConstants {
	long AUTHENTIFICATION_MODULE_ID = 35000L;
	long ASSET_MODULE = 20400L;
	long PM_TASK_MODULE = 20100L;
	//Enterprise customer 企业客户
	long ENTERPRISE_CUSTOMER_MODULE = 21100L;
	/**
	 * The payment contract entry below uses 21215, which lies inside this 21200 block rather than
	 * on a hundred of its own.
	 */
	long CONTRACT_MODULE = 21200L;
	//Payment application 付款申请
	long PAYMENT_APPLICATION_MODULE = 21300L;
    //Payment contract 合同付款
    long PAYMENT_CONTRACT_MODULE = 21215L;

	long LEASE_PROJECT_MODULE = 40100L;
	long RENTAL_MODULE = 40400L;
	long ENERGY_MODULE = 49100L;
	long FORUM_MODULE = 10100L;

	long ACTIVITY_MODULE = 10600L;
	
	long NEWS_MODULE = 10800L;

	long SERVICE_ALLIANCE_MODULE = 40500L;
	
	long ORGANIZATION_MODULE = 33000L;
	
	long PARKING_MODULE = 40800L;

}
