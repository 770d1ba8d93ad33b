package com.minelor.spartanwar.utils.network;

/**
 * How ExtHttpConnection treats a response; the ordinal is the value the native side passes.
 */
public enum RequestMode
{
	EXT_HTTP_MODE_NORMAL,
	EXT_HTTP_MODE_NOT_ENCRYPT,
	EXT_HTTP_MODE_DOWNLOAD;

	public static RequestMode valueOf(int value)
	{
		return values()[value];
	}
}
