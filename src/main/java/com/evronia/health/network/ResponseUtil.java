package com.evronia.health.network;

/** 
 * Keys of the response data fields
 */  
public class ResponseUtil {  
	
	/** indicates the request status*/  
	public static final String RESPONSE_STATUS   = "status";	
	
	/** Status Description */
	public static final String RESPONSE_DESCRIBE = "describe";
	
	/** Returns object*/  
	public static final String RESPONSE_OBJ      = "obj";  
	
	/** It returns the number of data set object */  
	public static final String RESPONSE_OBJCOUNT = "objcount";  
	
	/** Returns DatasetObject*/  
	public static final String RESPONSE_OBJLIST  = "objlist";  
	
}
