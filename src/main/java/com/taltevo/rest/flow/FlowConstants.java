/*
 * Holds shared workflow constants: a title, a step-name prefix, a config version and start state,
 * a cap on state count, and Long identifiers for separate business flow modules.
 */
package com.taltevo.rest.flow;

/**
 * Interface fields are implicitly public static final.
 */
public interface FlowConstants {
	
	String EVALURTE_TITLE = "evaluate";
	String FLOW_STEP_NAME_PREFIX = "flow.stepname.";
	
	//工作流配置版本
	Integer FLOW_CONFIG_VER = 0;
	//工作流配置初始状态
	Integer FLOW_CONFIG_START = 1;
	
	//流程最大的状态个数
    Integer FLOW_MAX_NAME_CNT = 10;
	//维修模块
	Long PM_TASK_MODULE = 20100L;
    Long RESERVER_PLACE = 40050L;
	//仓库申请
	Long WAREHOUSE_REQUEST = 21000L;
	//人才申请
	Long TALENT_REQUEST=40730L;
	// 授权流程
	Long AUTHORIZATION_MODULE = 35000L;
	// 合同流程
	Long CONTRACT_MODULE = 21200L;
	/**
	 * Module ids are boxed Long values, so compare them with equals rather than ==.
	 */
	Long PAYMENT_CONTRACT_MODULE = 21215L;
	Long RELOCATION_MODULE = 49200L;
	
	//进销存的企业审核
	Long ORGANIZATION_MODULE = 50100L;
	//科室支出申请流程
	Long PAYMENT_APPLICATION_MODULE = 21300L;

	Long REQUISITION_MODULE = 25000L;
	Long JOURNAL_MODULE = 10400L;
	// 采购流程
	Long PURCHASE_MODULE = 26000L;
	Long RENTALV2_MODULE = 40400L;
	 
}
