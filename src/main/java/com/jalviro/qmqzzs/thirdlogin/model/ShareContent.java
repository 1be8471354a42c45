/*
 * Content for one share: text and the local image path come from the constructor, while url and
 * title stay null until their setters run.
 */
package com.jalviro.qmqzzs.thirdlogin.model;

/**
 * 分享的内容: 文字, 本地图片, 链接和标题
 */
public class ShareContent {

	/**
	 * Fixed after construction, as imagePath is; only url and title have setters.
	 */
	private String text;

	private String imagePath;

	private String url;

	private String title;

	public ShareContent(String text, String imagePath) {
		this.text = text;
		this.imagePath = imagePath;
	}

	public String getText() {
		return text;
	}

	/**
	 * 摘要即分享的文字
	 */
	public String getSummary() {
		return text;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * 没有网络图片地址, 使用本地图片
	 */
	public String getImageUrl() {
		return imagePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
