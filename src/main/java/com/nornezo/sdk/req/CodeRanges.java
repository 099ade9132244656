/*
 * Provides stateless predicates that test whether a status code falls inside one fixed inclusive
 * range. None of the ranges overlap, so any code matches at most one of them.
 */
package com.nornezo.sdk.req;

/**
 * 状态码区间判定，每个方法检查状态码是否落在对应的闭区间内。
 */
public class CodeRanges {

	/**
	 * Both bounds are inclusive: 4 and 30 return true, while 3 and 31 return false.
	 */
	public static boolean isCodeInRange4To30(int code) {
		return code >= 4 && code <= 30;
	}

	public static boolean isCodeInRange101To110(int code) {
		return code >= 101 && code <= 110;
	}

	public static boolean isCodeInRange201To213(int code) {
		return code >= 201 && code <= 213;
	}

	public static boolean isCodeInRange301To310(int code) {
		return code >= 301 && code <= 310;
	}

	public static boolean isCodeInRange401To410(int code) {
		return code >= 401 && code <= 410;
	}

	/**
	 * This range starts right after 401–410, so 410 matches only the previous check and 411 only
	 * this one.
	 */
	public static boolean isCodeInRange411To419(int code) {
		return code >= 411 && code <= 419;
	}

	public static boolean isCodeInRange501To510(int code) {
		return code >= 501 && code <= 510;
	}

	public static boolean isCodeInRange601To609(int code) {
		return code >= 601 && code <= 609;
	}

	public static boolean isCodeInRange701To707(int code) {
		return code >= 701 && code <= 707;
	}

	public static boolean isCodeInRange901To907(int code) {
		return code >= 901 && code <= 907;
	}

	public static boolean isCodeInRange7001To7007(int code) {
		return code >= 7001 && code <= 7007;
	}

	public static boolean isCodeInRange8001To8007(int code) {
		return code >= 8001 && code <= 8007;
	}

	/**
	 * The upper bound is 10006, so 10007 returns false.
	 */
	public static boolean isCodeInRange10001To10006(int code) {
		return code >= 10001 && code <= 10006;
	}
}
