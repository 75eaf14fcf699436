/*
 * Mutable settings for one update: source URL, version, file name, connect and read timeouts, plus
 * a download callback and downloader that can be read back. Each setter just replaces its field,
 * so values can be set in any order.
 */
package com.meizu.update.core;

import com.meizu.update.core.callback.DownloadCallback;
import com.meizu.update.core.config.Downloader;

public class UpdateConfig {
	private DownloadCallback callback;
	private Downloader downloader;
	private String url;
	private String version;
	private String fileName;
	/**
	 * Starts at DEFAULT_COONNECT_TIMEOUT (5); that static constant is a compile-time constant, so
	 * its value is available here even though it is declared below.
	 */
	private int connectTimeout = DEFAULT_COONNECT_TIMEOUT;
	/**
	 * Starts at DEFAULT_READ_TIMEOUT (5) until setReadTimeout replaces it.
	 */
	private int readTimeout = DEFAULT_READ_TIMEOUT;
	
	private final static int DEFAULT_COONNECT_TIMEOUT = 5;
	private final static int DEFAULT_READ_TIMEOUT = 5;
	
	public Downloader getDownloader() {
		return downloader;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public DownloadCallback getCallback() {
		return callback;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFileName() {
		return fileName;
	}

	public String getVersion() {
		return version;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	
	
}
