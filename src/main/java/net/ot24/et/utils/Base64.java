/*
 * Standard Base64 with padding and no line breaks, via java.util.
 */
package net.ot24.et.utils;

public class Base64 {
	public static byte[] encodeToByte(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
