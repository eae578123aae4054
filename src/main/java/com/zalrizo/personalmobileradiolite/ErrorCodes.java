/*
 * Integer result codes in which OK is zero and each kind of failure has its own negative value, so
 * any result below zero means a failure.
 */
package com.zalrizo.personalmobileradiolite;

public class ErrorCodes {
	public static final int OK = 0;
	
	public static final int EXCEPTION = -1;
	public static final int IOEXCEPTION = -2;
	public static final int SECURITYEXCEPTION = -3;
	public static final int CONNECTION_TIMEOUT = -4;
	public static final int XMLPARSER_NOTCONSTRUCED = -5;
	public static final int XMLPARSER_UNABLE_PARSE_DOC = -6;
	public static final int JSONPARSER_UNABLE_PARSE_DOC = -7;
	
	public static final int INITIALIZATION_NEW_DATABASE_FAILED = -8;
	public static final int NOT_FOUND = -9;
	

}
