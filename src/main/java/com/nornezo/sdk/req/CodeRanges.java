package com.nornezo.sdk.req;

/**
 * 状态码区间判定，每个方法检查状态码是否落在对应的闭区间内。
 */
public class CodeRanges {

	/**
	 * Bounds are inclusive at both ends, so 4 and 30 return true and 3 and 31 return false. No two
	 * ranges here overlap, so any code matches at most one of these methods.
	 */
	public static boolean isCodeInRange4To30(int i) {
		return i >= 4 && i <= 30;
	}

	public static boolean isCodeInRange101To110(int i) {
		return i >= 101 && i <= 110;
	}

	public static boolean isCodeInRange201To213(int i) {
		return i >= 201 && i <= 213;
	}

	public static boolean isCodeInRange301To310(int i) {
		return i >= 301 && i <= 310;
	}

	public static boolean isCodeInRange401To410(int i) {
		return i >= 401 && i <= 410;
	}

	public static boolean isCodeInRange411To419(int i) {
		return i >= 411 && i <= 419;
	}

	public static boolean isCodeInRange501To510(int i) {
		return i >= 501 && i <= 510;
	}

	public static boolean isCodeInRange601To609(int i) {
		return i >= 601 && i <= 609;
	}

	public static boolean isCodeInRange701To707(int i) {
		return i >= 701 && i <= 707;
	}

	public static boolean isCodeInRange901To907(int i) {
		return i >= 901 && i <= 907;
	}

	public static boolean isCodeInRange7001To7007(int i) {
		return i >= 7001 && i <= 7007;
	}

	public static boolean isCodeInRange8001To8007(int i) {
		return i >= 8001 && i <= 8007;
	}

	public static boolean isCodeInRange10001To10006(int i) {
		return i >= 10001 && i <= 10006;
	}
}
