/*
 * Declares integer codes under the SCOPE string "activity", so a text entry is found by the scope
 * and code together. Interface fields are implicitly public static final, so callers read them
 * without an instance.
 */
package com.taltevo.rest.activity;

public interface ActivityLocalStringCode {
	
	String SCOPE = "activity";
	
	int ACTIVITY_SIGNUP = 1;
	int ACTIVITY_CHECKIN = 2;
	int ACTIVITY_CONFIRM = 3;
	int ACTIVITY_CANCEL = 4;
	int ACTIVITY_REJECT = 5;
	int ACTIVITY_START_TIME = 6;
	int ACTIVITY_END_TIME = 7;
	int ACTIVITY_LOCATION = 8;
	int ACTIVITY_INVITOR = 9;
	int ACTIVITY_INCOMPATIBLE = 10;
	int ACTIVITY_TIME = 11;
	int ACTIVITY_PAY_FEE = 12;
	int ACTIVITY_TO_CONFIRM = 13;
	int ACTIVITY_HAVE_CONFIRM = 14;
	int ACTIVITY_TO_PAY = 15;
	
	/**
	 * A second group of codes starts at 20, so 16 to 19 are left unused; 27 is also skipped before
	 * 28.
	 */
	int ACTIVITY_PHONE_EMPTY = 20;
	int ACTIVITY_INVALID_PHONE = 21;
	int ACTIVITY_REALNAME_EMPTY = 22;
	int ACTIVITY_ROSTER_ALREADY_EXISTS = 23;
	int ACTIVITY_REPEAT_ROSTER_IN_EXCEL = 24;
	int ACTIVITY_REPEAT_ALREADY_EXISTS_UPDATE = 25;
	int ACTIVITY_HAVE_CHANGE = 26;
	int ACTIVITY_AUTO_CANCEL = 28;
}
