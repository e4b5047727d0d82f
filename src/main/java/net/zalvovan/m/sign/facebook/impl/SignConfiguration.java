/*
 * Holds the three server settings the Facebook sign-in uses (the channel sign-in URL, the token
 * refresh URL and the cookie domain), along with a fixed table of numeric codes and messages for
 * this plug-in's errors.
 */
package net.zalvovan.m.sign.facebook.impl;

public class SignConfiguration {
	
	/**
	 * Each field stays null until its setter runs; SignImpl's getConfiguration builds an instance
	 * only once it has found all three values.
	 */
	private String channelSignInUrl = null;
	private String refreshTokenUrl = null;
	private String domain = null;

	public String getChannelSignInUrl() {
		return channelSignInUrl;
	}

	public void setChannelSignInUrl(String channelSignInUrl) {
		this.channelSignInUrl = channelSignInUrl;
	}

	public String getRefreshTokenUrl() {
		return refreshTokenUrl;
	}

	public void setRefreshTokenUrl(String refreshTokenUrl) {
		this.refreshTokenUrl = refreshTokenUrl;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * facebook sign plugin code Table
	 * 
	 */
	public enum SignError{
		SERVER_CONNECTION_FAILED(101, "인증 서버 연결에 실패하였습니다."),
		NOT_EXIST_LOGIN_URL_CONFIGURATION(800, "login URL이 설정되지 않았습니다. 설정을 확인해주세요."),
		NOT_EXIST_REFRESH_PUBLIC_TOKEN_URL_CONFIGURATION(810, "refresh public token URL이 설정되지 않았습니다. 설정을 확인해주세요"),
		NOT_EXIST_DOMAIN(820, "domain이 설정되지 않았습니다."),
		NO_INPUT_VALUE(900, "입력 값이 존재하지 않습니다."),
		UNKNOWN_ERROR(999, "알 수 없는 오류가 발생했습니다.");
		
		/**
		 * Codes group by hundreds: 101 for the connection, 800 to 820 for missing settings, and
		 * 900 and 999 for input and unknown failures.
		 */
		private final int code;
		private final String message;
		
		SignError(int code, String message){
			this.code = code;
			this.message = message;
		}
		
		public int getCode(){
			return code;
		}
		public String getMessage(){
			return message;
		}
	}
}
