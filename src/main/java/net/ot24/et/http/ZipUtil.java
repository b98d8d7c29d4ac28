/*
 * Compresses a byte array in memory into zlib-wrapped deflate data, draining the deflater in
 * 1024-byte chunks until it reports finished.
 */
package net.ot24.et.http;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class ZipUtil {
	public static byte[] ziplib(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}
}
