/*
 * Media resource kinds, each pairing an integer code with the MIME type used for it; fromCode
 * resolves a code back to its kind.
 */
package com.jalviro.qmqzzs.enums;

/**
 * 媒体资源类型
 **/
public enum MediaType {
	FILE(2, "application/octet-stream"), //自定义二进制资源
	PIC(1, "image/png"), //图片资源
	AUDIO(3, "audio/amr"), //语音资源
	VIDEO(4, "video/mp4"); //视频资源

	private final int code;
	private final String mimeType;

	private MediaType(int code, String type) {
		this.code = code;
		this.mimeType = type;
	}

	public int getCode() {
		return code;
	}

	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Declaration order differs from code order, so lookup scans all values; an unmatched code
	 * such as 0 returns FILE, whose MIME type is application/octet-stream.
	 */
	public static MediaType fromCode(int code) {
		for (MediaType type : MediaType.values()) {
			if (type.code == code) {
				return type;
			}
		}
		return FILE;
	}
}
