/*
 * Posts a map of string pairs as a URL-encoded form body and returns the response body as text,
 * decoded with the same charset used to encode the pairs. Any exception prints the URL and stack
 * trace and yields null, and an opened connection is disconnected in the finally block.
 */
package com.ixsadex.ten.config;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpPost {

	public static String postForm(String urlStr, Map params, String paramEncoding) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false);

			BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
			Iterator it = params.entrySet().iterator();
			int i = 0;
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();

				String key = URLEncoder.encode((String) pairs.getKey(), paramEncoding);
				String value = URLEncoder.encode((String) pairs.getValue(), paramEncoding);
				// A '&' goes before every pair but the first, so {a=1, b=2} is written as a=1&b=2,
				// in the map's iteration order.
				if (i > 0)
					os.write('&');
				os.write(key.getBytes(paramEncoding));
				os.write('=');
				os.write(value.getBytes(paramEncoding));
				i++;
			}

			os.flush();
			os.close();

			// A status of 400 or above makes getInputStream throw, so error responses also end as
			// null.
			InputStream in = conn.getInputStream();
			char[] chs = new char[1000];
			StringBuffer buff = new StringBuffer();
			InputStreamReader reader = new InputStreamReader(in, paramEncoding);
			int len = 0;
			while ((len = reader.read(chs)) != -1) {
				buff.append(chs, 0, len);
			}
			reader.close();
			return buff.toString();
		} catch (Exception e) {
			System.out.println(urlStr);
			e.printStackTrace();
		} finally {

			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}
}
