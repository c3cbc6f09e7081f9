/*
 * Sends key/value parameters as a plain-text POST body and turns the reply into a map through
 * ResponseParser. postParams builds the body and tries twice; sendPost does the raw HTTP exchange.
 */
package newv.szy.http;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import newv.szy.util.ResponseParser;

public class HttpRequest {
	private static String sendPost(String address, String content)
			throws Exception {
		Log.d("wang", "http send:" + content);
		if (address == null)
			throw new Exception("请求地址为空");
		if (content == null)
			throw new Exception("请求内容为空");

		URL url = new URL(address);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();

		c.setRequestMethod("POST");

		// Content-Length uses the encoded byte count, not the character count.
		byte[] data = content.getBytes("GB2312");
		c.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
		c.setRequestProperty("Content-Length", data.length + "");
		c.setRequestProperty("Content-Language", "en-US");
		c.setConnectTimeout(5000);
		c.setReadTimeout(4000);
		c.setUseCaches(false);
		c.setDoInput(true);
		c.setDoOutput(true);

		// Send the request data
		OutputStream o = c.getOutputStream();
		o.write(data);
		o.flush();
		o.close();

		// Read response data
		InputStream in = c.getInputStream();
		// Each byte is stored as a char from 0 to 255. Re-encoding the string as ISO-8859-1
		// restores the original bytes, which are then decoded as GB2312.
		StringBuffer sb = new StringBuffer();
		int ch = 0;
		while (ch != -1) {
			ch = in.read();
			if (ch != -1)
				sb.append((char) ch);
		}
		in.close();
		String recv = new String((sb.toString()).getBytes("iso-8859-1"),
				"GB2312");
		Log.d("wang", "http recv:" + recv);
		return recv;
	}

	public static Map<String, String> postParams(String url,
			Map<String, String> params) {
		Map<String, String> resultMap = null;
		// Allows up to two attempts. A successful parse breaks out, while an exception from the
		// request or the parser moves on to the next try. Null or empty params send nothing and
		// return null.
		for (int i = 0; i < 2; i++) {
			try {
				if (params != null && params.size() > 0) {
					// For example, {a=1, b=2} becomes "?a=1@b=2", in the map's iteration order.
					// The size counter ensures no separator follows the last pair.
					String paramString = "?";
					int size = params.entrySet().size();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						paramString += entry.getKey() + "=" + entry.getValue();
						size--;
						if (size > 0) {
							paramString += "@";
						}
					}
					String returnString = sendPost(url, paramString);
					resultMap = ResponseParser.parse(returnString);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultMap;
	}
}
