package com.minelor.spartanwar.utils.network;

/**
 * The format of a response body; the ordinal is the value the native side passes.
 */
public enum RequestFormat
{
	EXT_HTTP_UNKNOWN,
	EXT_HTTP_JSON,
	EXT_HTTP_TEXT,
	EXT_HTTP_BINARY;

	public static RequestFormat valueOf(int value)
	{
		return values()[value];
	}
}
