package net.zalvovan.m.common;

/**
 * 표준 플랫폼 클라이언트 API 공통 정보를 포함하는 클래스
 */
public class Common {

	/**
	 * Platform client API version. The community module keeps its own VERSION in Community, and
	 * that value is separate from this one.
	 */
	public static final String VERSION = "1.1.1_r2";

	/**
	 * Standard Platform Client API version 반환
	 * @return 표준 플랫폼의 버젼 정보
	 */
	public static String getVersion() {
		return VERSION;
	}
}
