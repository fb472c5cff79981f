/*
 * Stand-in for the Sina Weibo SDK's access token (a sign-in service, not rebuilt): valid while it
 * has a token and its expiry, expires_in seconds from now, is still ahead.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private final String token;
	private final long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
