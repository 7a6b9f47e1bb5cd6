/*
 * Maps byte codes 0 and 1 to two operation kinds and converts them back.
 */
package com.taltevo.rest.community.admin;

public enum OperateType {
	NOT_MANUAL((byte) 0),MANUAL((byte) 1);
	
	private byte code;
	
	private OperateType(byte code){
		this.code = code;
	}
		
	public byte getCode(){
		return this.code;
	}
	
	public static OperateType fromCode(Byte code){
		if(code != null){
			for(OperateType operateType : OperateType.values()){
				// The Byte is unboxed here, so values are compared, not references; null or 2
				// returns null.
				if(code == operateType.getCode()){
					return operateType;
				}
			}
		}
		return null;
	}
}
