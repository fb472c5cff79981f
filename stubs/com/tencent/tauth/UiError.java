/*
 * Stand-in for the QQ sign-in SDK's error (a sign-in service, not rebuilt).
 */
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
