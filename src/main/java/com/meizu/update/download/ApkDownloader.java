/*
 * Downloads an update package for a DownloadRequest into a temp file under the app's
 * UpdateApkCache folder, then copies it to the final destination and deletes the temp file. When
 * no path was given, the destination is built from the request's version and file name. Both
 * derived paths must resolve inside the cache root before any transfer starts. FileDownloader's
 * progress is passed on to every entry in listeners, and the transfer runs through DownloadTask2
 * with a RetryPolicy throttle built from threadCount.
 */
package com.meizu.update.download;

import android.content.Context;

import com.meizu.update.core.callback.DownloadCallback;
import com.meizu.update.core.callback.ProgressListener;
import com.meizu.update.core.config.DownloadRequest;
import com.meizu.update.util.Logger;
import com.meizu.update.util.task.FileDownloader;
import com.meizu.update.util.task.impl.DownloadTask2;
import com.meizu.update.util.task.policy.RetryPolicy;
import com.meizu.update.util.task.policy.Throttle;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ApkDownloader implements DownloadCallback{
	
	private Context context;
	private DownloadTask2 downloadTask;
	private int threadCount;
	private String destPath;
	/**
	 * Listeners that get each progress update; a Vector, whose single methods are synchronized.
	 */
	private List<ProgressListener> listeners = new Vector<ProgressListener>();
	
	/**
	 * A null path means the destination is derived on each download call; a null context is
	 * refused because every cache path lookup needs it.
	 */
	public ApkDownloader(Context context,String path,int threadCount) {
		if(context == null){
			throw new IllegalArgumentException("context and checkInfo cant be null");
		}
		this.destPath = path;
		this.context = context;
		this.threadCount = threadCount;
	}
	
	@Override
	public boolean download(DownloadRequest dRequest) {
		
		// Local copy, so a derived path never overwrites the configured field and each request
		// derives its own destination.
		String destPath = this.destPath;
		if(destPath == null){
			String apkPath = UpdateCacheUtils.getApkFilePath(context, dRequest.getVersion(), dRequest.getFileName());
			if(!isInUpdateCache(apkPath)){
				Logger.error("apk path is outside update cache, not download!");
				return false;
			}
			destPath = apkPath;
		}
		
		Logger.info("download destPath: " + destPath);
		
		// A trailing separator would make the copy target a directory, so such a path is refused.
		if(destPath.endsWith(File.separator)){
			Logger.error("destPath is dir, not download!");
			return false;
		}
		
		File destFile = new File(destPath);
		// The old package is removed first, so after a failed run nothing stale remains at the
		// destination.
		if(destFile.exists()){
			destFile.delete();
		}
		
		// The temp name comes from the MD5: version "2.0" with md5 "abc" gives
		// UpdateApkCache/2.0/update_cache_abc.temp.
		final String tempFilePath = UpdateCacheUtils.getTempFilePath(context, dRequest.getVersion(), dRequest.getMd5());
		Logger.info("download temp FilePath: " + tempFilePath);
		if(!isInUpdateCache(tempFilePath)){
			Logger.error("temp path is outside update cache, not download!");
			return false;
		}
		
		FileDownloader fileDownloader = new FileDownloader(dRequest.getUrl(), tempFilePath, null, null);

		fileDownloader.setProgressCallback(new FileDownloader.ProgressCallback() {

			@Override
			public void onProgress(int percent, long totalProgress) {
				for (Iterator iterator = listeners.iterator(); iterator
						.hasNext();) {
					ProgressListener pL = (ProgressListener) iterator.next();
					pL.onProgress(percent, totalProgress);
				}
			}
			
		});

		Throttle throttle = new RetryPolicy(threadCount);
		throttle.setLimit(dRequest.getLimit());
		downloadTask = new DownloadTask2(context, dRequest.getVersion(), dRequest.getUrl(), fileDownloader, throttle);

		DownloadWorker wrapper = new DownloadWorker(context, 2, dRequest.getVersion(), dRequest.getExtraInfo(), dRequest.getMd5(), 0);
		downloadTask.setWorker(wrapper);

		try {
			// Only a true result reaches the copy; on false or an exception the temp file stays
			// and false is returned.
			if (downloadTask.execute(context)) {
				// the download lands in the temp file first, then gets copied to the final path
				boolean result = UpdateCacheUtils.copyFile(tempFilePath, destPath);
				if(!result){
					Logger.error("Copy failed!");
				}
				File tmpFile = new File(tempFilePath);
				if(tmpFile != null && tmpFile.exists()){
					tmpFile.delete();
				}
				return result;
			}
		} catch (Exception e) {
			Logger.warn("Exception: " + e.toString()+" Cause: %s"+e.getCause());
		}
		
		return false;
	}

	/**
	 * Canonical paths resolve ".." and links, so a version like "../x" ends up outside the root
	 * and fails. The appended separator keeps a sibling folder such as UpdateApkCacheX from
	 * matching as a prefix. An IOException counts as outside.
	 */
	private boolean isInUpdateCache(String path) {
		try {
			String root = new File(context.getCacheDir(), "UpdateApkCache").getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(root);
		} catch (IOException e) {
			return false;
		}
	}

}
