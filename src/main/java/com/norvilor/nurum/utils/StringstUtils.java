package com.norvilor.nurum.utils;

public class StringstUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
