/*
 * Null-safe string equality: two nulls count as equal.
 */
package net.ot24.et.utils;

public class Strings {
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
