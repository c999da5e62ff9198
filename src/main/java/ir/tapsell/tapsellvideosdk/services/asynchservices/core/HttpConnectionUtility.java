/*
 * Reads a stream to its end in chunks of CacheUtil.IO_BUFFER_SIZE bytes, closes it, and decodes
 * the collected bytes as UTF-8.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.core;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpConnectionUtility implements NoProguard{

	public static String getStringFromStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[CacheUtil.IO_BUFFER_SIZE];
		int count;
		// read returns -1 only at the end of the stream. Only count bytes are copied, because a
		// read may fill just part of the buffer.
		while ((count = is.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
