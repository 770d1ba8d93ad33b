package com.minelor.spartanwar.utils.network;

import com.minelor.spartanwar.utils.system.DebugUtil;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cookies the game servers set and sends them back on later connections.
 */
public class MyCookieManager
{
	private static final String TAG = "MyCookieManager";

	private final CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

	/**
	 * Stores the cookies from the response headers of a connected connection.
	 */
	public void storeCookies(HttpURLConnection conn)
	{
		try
		{
			manager.put(conn.getURL().toURI(), conn.getHeaderFields());
		}
		catch (URISyntaxException e)
		{
			DebugUtil.LogException(TAG, e);
		}
		catch (IOException e)
		{
			DebugUtil.LogException(TAG, e);
		}
	}

	/**
	 * Sets the "Cookie" request header from the stored cookies; must run before connecting.
	 */
	public void setCookies(HttpURLConnection conn)
	{
		try
		{
			URI uri = conn.getURL().toURI();
			Map<String, List<String>> cookies = manager.get(uri, Collections.<String, List<String>>emptyMap());
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, List<String>> entry : cookies.entrySet())
			{
				if (!"Cookie".equalsIgnoreCase(entry.getKey()) || entry.getValue() == null)
				{
					continue;
				}
				for (String cookie : entry.getValue())
				{
					if (builder.length() > 0)
					{
						builder.append("; ");
					}
					builder.append(cookie);
				}
			}
			if (builder.length() > 0)
			{
				conn.setRequestProperty("Cookie", builder.toString());
			}
		}
		catch (URISyntaxException e)
		{
			DebugUtil.LogException(TAG, e);
		}
		catch (IOException e)
		{
			DebugUtil.LogException(TAG, e);
		}
	}
}
