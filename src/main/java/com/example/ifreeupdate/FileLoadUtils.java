/*
 * Downloads a file from a URL into an "ifreeDownLoad" folder on external storage and reports the
 * outcome as messages to UpdateServerManager.mHandler, with loadFlag in arg1. Data is written to a
 * .tmp file that is renamed to .apk once the whole body is read, and an HTTP Range header lets a
 * partial .tmp be resumed. The total length saved in UpdateSharedPerence on each download is what
 * a later mode-0 call compares against the .tmp size to decide whether that file is complete. The
 * other methods start installer intents for a saved file or fetch an icon bitmap through
 * ImageUtil.
 */
package com.example.ifreeupdate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileLoadUtils {
	public final static String Tag = "FileLoadUtils";
	/**
	 * Values put in Message.what by sendMessage; the receiving handler tells the outcomes apart by
	 * these codes.
	 */
	public static int LoadError = -1,Loading = 0,
			LoadFinish = 1,FileExist = 2;
	
	private static String SDCARD_PATH;//存放当前sd卡目录
	private static String IFreeDirName;//存放下载APK的本机名
	private static String Suffix_tmp;//下载中间的缓冲文件
	private static String Suffix_apk;//downloadAPK的展现后缀
	private static String RequestMethod;// http Get  Post
	private static int TimeOut;//TCP连接限制时间
 	
	static {
		SDCARD_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/";
		IFreeDirName = "ifreeDownLoad";
		Suffix_tmp = ".tmp";
		Suffix_apk = ".apk";
		RequestMethod = "GET";
		TimeOut = 45000;
	}

	/**
	 * 下载SDK文件
	 * 
	 * @param context
	 * @param url
	 *            server　网址连接，goolemarket或　thirdParty
	 * @param loadMode
	 *            0为判断SDK是否存在,判断后如果APK已经存在发送消息FileExist,包括.tmp，否则下载APK 1为删除APK和tmp后下载APK
	 *            其他值直接返回null
	 * @param loadFlag
	 *            isbackUpadte上需要定义，其他方式不用定义
	 * @return 返回null 表示下载异常或sd不存在，返回路径APK或tmp文件(均是绝对路径)
	 */
	public static String downLoadFile(Context context, String url, int loadMode,int loadFlag) {
		// Runs on the calling thread with blocking network and file I/O. Every path that returns
		// null after the SD card check sends LoadError first. Success paths send FileExist or
		// LoadFinish with the path string as obj, while error messages carry the Context as obj
		// instead.
		URL httpUrl;
		int len = 0, resultCode = 0;
		HttpURLConnection con = null;
		InputStream is = null;
		RandomAccessFile raf = null;

		long localTmpFileLength = 0;
		long remoteTmpFileLength = 0;

		if (UpdateUtils.existSDCard() == false) {
			L.e(Tag, "-----sd卡不存在");
			sendMessage(LoadError, context,loadFlag);
			return null;
		} else if (url == null || "".equals(url)) {
			L.e(Tag, "-----url不存在");
			sendMessage(LoadError, context,loadFlag);
			return null;
		}
		L.e(Tag, "-----sd卡存在");
		String path;//全路径下载包
		File tmpFile;//下载缓存包tmp
		File apkFile;//下载完成后，tmp可转化为APK

		String fileName = url.substring(url.lastIndexOf("/") + 1);//文件名可以没有后缀
		if (fileName.contains("."))
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		File dir = new File(SDCARD_PATH + IFreeDirName);
		// mkdir creates only the last folder, so this relies on the storage root already existing.
		if (!dir.exists())
			dir.mkdir();
		tmpFile = new File(dir + "/" + fileName + Suffix_tmp);
		apkFile = new File(dir + "/" + fileName + Suffix_apk);
		L.e(Tag, "path:fileName:" + fileName + " tmpFile:" + tmpFile);
		try {
			if (loadMode == 0) {
				if (apkFile.exists()) {
					L.e(Tag, "apk文件已经存在");
					sendMessage(FileExist, apkFile.getAbsolutePath(),loadFlag);
					return apkFile.getAbsolutePath();
				} else if (tmpFile.exists()) {
					remoteTmpFileLength = UpdateSharedPerence.getUpdateSumFileLength(context, -1);
					localTmpFileLength = tmpFile.length();
					if (localTmpFileLength != remoteTmpFileLength) {
						loadMode = 2;
					} else {
						L.e(Tag, "tmp文件已经存在");
						// If the rename fails, the caller gets the .tmp path instead of the .apk
						// path.
						boolean flag = tmpFile.renameTo(apkFile);
						path = tmpFile.getAbsolutePath();
						if (flag)
							path = apkFile.getAbsolutePath();
						sendMessage(FileExist, path,loadFlag);
						return path;
					}
				} else {
					// Mode 2 is only an internal state meaning "download now". Callers passing 2
					// fall into the else branch and get null without any message.
					loadMode = 2;
				}
			} else if (loadMode == 1) {
				// Deleting both files makes tmpFile.length() 0 below, so the Range header asks for
				// the whole file.
				tmpFile.delete();
				apkFile.delete();
				loadMode = 2;
			} else {
				return null;
			} // 需要下载
			if (loadMode == 2) {
				localTmpFileLength = tmpFile.length();
				httpUrl = new URL(url);
				con = (HttpURLConnection) httpUrl.openConnection();
				con.setConnectTimeout(TimeOut);// 设置连接超时时间为45 seconds
				con.setRequestMethod(RequestMethod);// 表示从服务端读取信息
				// With a 1000-byte .tmp this sends "bytes=1000-". A server that honours it replies
				// 206 with only the remaining bytes.
				con.setRequestProperty("Range", "bytes=" + localTmpFileLength+ "-");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.connect();
				// A 200 reply carries the whole file, so writing restarts at offset 0 and
				// overwrites the old .tmp content.
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
					localTmpFileLength = 0;// 服务器不支持断点续传(200)时返回整个文件，从头写起
				long fileLength = con.getContentLength();// 这个长度是剩余未下载文件的长度，非文件总长度
				if(localTmpFileLength != 0 ){
					// Example: 1000 local bytes and a 206 with Content-Length 4000 give 5000 as
					// the stored total. After a 200 the local count is 0, so the content length is
					// stored as is.
					fileLength += localTmpFileLength;
				}
				UpdateSharedPerence.saveUpdateSumFileLength(context, fileLength);
				resultCode = con.getResponseCode();
				if (resultCode == HttpURLConnection.HTTP_PARTIAL|| resultCode == HttpURLConnection.HTTP_OK) {// 返回信号是206或者是200
					is = con.getInputStream();
					byte[] buff = new byte[4 * 1024];
					raf = new RandomAccessFile(tmpFile, "rw");
					// Seeking to the local length appends the new bytes after the existing partial
					// data. After a 200 it writes from the start.
					raf.seek(localTmpFileLength);
					long byteLen = localTmpFileLength;
					while ((len = is.read(buff)) != -1) {
						raf.write(buff, 0, len);
						byteLen += len;
						L.e(Tag, "loading:curr:" + byteLen+ " sum:" + fileLength);
					}
					// The file is closed before the rename so all writes are flushed. The finally
					// block closes raf again, which is harmless.
					raf.close();
					boolean flag = tmpFile.renameTo(apkFile);
					path = tmpFile.getAbsolutePath();
					if (flag)
						path = apkFile.getAbsolutePath();
					sendMessage(LoadFinish, path,loadFlag);
					L.e(Tag, "resultCode right 206:" + flag + "  " + path);
					return path;
				} else {
					L.e(Tag, "resultCode error:" + resultCode);
					sendMessage(LoadError, context,loadFlag);
					return null;
				}
			}
		} catch (FileNotFoundException e) {
			sendMessage(LoadError, context,loadFlag);
			L.e("FileLoadUtils", "FileNotFoundException:" + e.getMessage());
			e.printStackTrace();
		} catch (MalformedURLException e) {
			sendMessage(LoadError, context,loadFlag);
			L.e("FileLoadUtils", "MalformedURLException:" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			sendMessage(LoadError, context,loadFlag);
			L.e("FileLoadUtils", "IOException:" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			sendMessage(LoadError, context,loadFlag);
			L.e("FileLoadUtils", "Exception:" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					L.e("FileLoadUtils", "close:" + e.getMessage());
					e.printStackTrace();
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					L.e("FileLoadUtils", "close:" + e.getMessage());
				}
			}
		}
		// Reached only after one of the catch blocks, each of which has already sent LoadError.
		return null;
	}

	/**
	 * 安装APK
	 * 
	 * @param context
	 * @param filePath
	 *            APK全路径名
	 */
	public static void installFile(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 打开文件
	 * 
	 * @param context
	 * @param file
	 *            文件
	 */
	public static void openFile(Context context, File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String type = "application/vnd.android.package-archive";

		/* 设定intent的action为ACTION_VIEW */
		intent.setAction(Intent.ACTION_VIEW);
		/* 取得文件Uri */
		Uri uri = Uri.fromFile(file);
		/* 设定intent的data和Type属性 */
		intent.setDataAndType(uri, type);
		/* 跳转 */
		context.startActivity(intent);
	}

	/**
	 * 卸载apk
	 * @param context
	 *            上下文
	 */
	public static void uninstallFile(Context context) {
		// 通过程序的包名创建URI
		Uri packageURI = Uri.parse("package:" + "com.demo.CanavaCancel");
		// 创建Intent意图
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		// 执行卸载程序
		context.startActivity(intent);
	}
	
	/**
	 * mHandler is used without a null check, so UpdateServerManager must have set it before any
	 * download or error report happens here.
	 */
	private static void sendMessage(int what, Object obj,int loadFlag) {
		Handler mhandler = UpdateServerManager.mHandler;
		Message msg = mhandler.obtainMessage();
		msg.obj = obj;
		msg.what = what;
		msg.arg1 = loadFlag;
		msg.sendToTarget();
	}
	
	/**
	 * ImageUtil.getImage is given the URL directly, so callers should treat this as blocking
	 * network work and call it off the main thread.
	 */
	public static Bitmap getServerIcon(String icon_url){
		byte[] img = ImageUtil.getImage(icon_url);
	    BitmapFactory.Options opt = new BitmapFactory.Options(); 
	    return ImageUtil.getPicFromBytes(img, opt);
	}
	
}
