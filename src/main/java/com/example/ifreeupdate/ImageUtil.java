/*
 * Fetches a URL's body into memory with HTTP GET and decodes bytes into a Bitmap.
 * UpdateServerManager also uses getImage as a plain GET for its JSON check request.
 */
package com.example.ifreeupdate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {
	public final static String Tag = "ImageUtil";

	/**
	 * 通过HTTP GET获取url的内容
	 *
	 * @param url
	 * @return 返回null表示获取失败
	 */
	public static byte[] getImage(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 yields null without reading the body.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[4 * 1024];
			int len;
			// Each read takes at most 4096 bytes, and the loop runs until end of stream, so the
			// whole body is held in memory; a 10 KB body needs at least three reads.
			while ((len = is.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			is.close();
			return out.toByteArray();
		} catch (Exception e) {
			L.e(Tag, "getImage:" + e.getMessage());
			return null;
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * 字节解码为图片
	 *
	 * @param bytes
	 * @param opts
	 * @return bytes为null时返回null
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes == null)
			return null;
		// decodeByteArray returns null when the bytes are not an image the platform can decode, so
		// callers get null for both missing and undecodable data.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}
}
