/*
 * Builds per-version paths under the app cache's UpdateApkCache folder for the final package and
 * its temp download file. It also copies a finished temp file to the package path. ApkDownloader
 * downloads into the temp path and then publishes the file with copyFile.
 */
package com.meizu.update.download;

import android.content.Context;

import com.lanrera.zxbook.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UpdateCacheUtils {

	/*
	 * path : /data/data/包名/cache/UpdateApkCache/version/
	 */
	public static final String getCacheDir(Context context, String version) {//设置缓存文件夹路径，每次下载安装包version不同则文件夹不同
		// Version "1.2" gives <cacheDir>/UpdateApkCache/1.2/; the trailing slash lets callers
		// append a file name directly.
		return context.getCacheDir().getAbsolutePath()
				+ "/UpdateApkCache/" + version + "/";
	}

	/*
	*设置缓存安装包路径
	*path : cacheDir + update_cache_fileName.apk
	*/
	public static final String getApkFilePath(Context context, String version,
			String fileName) {

		// The fileName argument becomes apkFileName's parameter, so "app" yields
		// update_cache_app.apk.
		return getCacheDir(context, version) + apkFileName(fileName);
	}

	private static final String apkFileName(String version) {//生成安装包文件名
		return "update_cache_" + version + ".apk";
	}

	/**
	*设置缓存临时文件路径
	*path : cacheDir + update_cache_fileName.temp
	*/
	public static final String getTempFilePath(Context context, String version,
			String fileName) {

		// The third argument becomes the middle of the temp name; ApkDownloader passes the MD5
		// here.
		return getCacheDir(context, version) + tempFileName(fileName);
	}


	private static final String tempFileName(String md5) {	//生成安装包临时文件名
		return "update_cache_" + md5 + ".temp";
	}

	/**
	* 拷贝临时文件到安装包
	*
	*/
	public static boolean copyFile(String src, String dst) {	
		InputStream is = null;
		OutputStream os = null;
		boolean ret = false;
		try {
			File srcFile = new File(src);
			if (srcFile != null && srcFile.exists()) {
				File dstFile = new File(dst);
				// Parent folders are created only when the destination is missing; an existing
				// file is overwritten by FileOutputStream.
				if(!dstFile.exists()){
					dstFile.getParentFile().mkdirs();
				}
				is = new FileInputStream(src);
				os = new FileOutputStream(dst);

				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				// Set only after the whole stream is copied. A missing source or any exception
				// leaves it false, and the finally block closes both streams in every case.
				ret = true;
			}
		} catch (Exception e) {
			Logger.warn("Exception : "+e.toString()+" - "+"Cause: "+e.getCause());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}

	
}
