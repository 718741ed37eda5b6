/*
 * Verb codes for form requests; the API test checks that each sends its named verb.
 */
package com.app.jw.constants;

/**
 * Indexes of SpringControllerPOST.HTTP_METHODS.
 */
public class HTTP_METHOD {
	public static final int POST = 0;
	public static final int PUT = 1;
	public static final int DELETE = 2;
}
