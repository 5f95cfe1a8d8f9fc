package com.zaldarel.foreigners.data.bean;

/**
 * Declaration order sets ordinal(), so reordering constants changes those values.
 */
public enum DownloadStatus {

	/**
	 * 还未开始下载
	 */
	BEGIN,
	/**
	 * 正在下载
	 */
	DOWNLOADING,
	/**
	 * 暂停下载
	 */
	PAUSE,
	/**
	 * 下载完成
	 */
	COMPLETE;
}
