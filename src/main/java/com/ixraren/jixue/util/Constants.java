package com.ixraren.jixue.util;

/**
 * Settings for pictures sent in a chat.
 */
public class Constants {

	/** JPEG quality of a picture sent in a chat */
	public static final int IMAGE_QUALITY = 80;

	/** longest side in pixels of a picture sent in a chat */
	public static final int IMAGE_MAX_SIZE = 1280;
}
