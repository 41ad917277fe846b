/*
 * Intent extra keys and the int values sent with them when a resource is opened from another app.
 * Target codes fall in 101–103 and source codes in 201–205, so the two groups never share a value.
 */
package com.huawei.w3.mobile.core.utility.access;

public class AccessW3Constants {

	public static final String PARAM_TARGET = "target";
	public static final String PARAM_SRC = "src";
	public static final String PARAM_URI = "uri";
	
	public static final int PARAM_DISTRIBUTE_TARGET_NONE = 101;
	public static final int PARAM_DISTRIBUTE_TARGET_LOGIN = 102;
	public static final int PARAM_DISTRIBUTE_TARGET_INTERNAL_APP = 103;
    
	public static final int PARAM_DISTRIBUTE_SRC_LAUNCHER = 201;
	public static final int PARAM_DISTRIBUTE_SRC_SHORTCUT = 202;
	public static final int PARAM_DISTRIBUTE_SRC_THIRD_APP = 203;
	public static final int PARAM_DISTRIBUTE_SRC_NOTIFY = 204;
	public static final int PARAM_DISTRIBUTE_SRC_INTERNAL_MODULE = 205;
	
	
	
	
	
	
	
}
