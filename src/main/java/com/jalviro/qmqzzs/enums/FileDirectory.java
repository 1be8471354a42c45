/*
 * Maps directory names to the image, video or unknown folder by exact string match.
 */
package com.jalviro.qmqzzs.enums;

public enum FileDirectory {

	UNKNOWN(""), IMAGE("jalviro_img"), VIDEO("jalviro_video");

	String prefix;

	FileDirectory(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Matching is case-sensitive equals on the prefix, so null or jalviro_img/ returns UNKNOWN,
	 * and an empty string matches UNKNOWN itself.
	 */
	public static FileDirectory fromPrefix(String directory) {
		for (FileDirectory fileDirectory : FileDirectory.values()) {
			if (fileDirectory.prefix.equals(directory)) {
				return fileDirectory;
			}
		}
		return UNKNOWN;
	}
}
