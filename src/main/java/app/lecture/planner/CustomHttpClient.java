/*
 * Sends a form POST with HttpURLConnection and returns the reply as text; the Apache entity
 * classes serve only to read the response stream as UTF-8.
 */
package app.lecture.planner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

public class CustomHttpClient {

	/**
	 * Posts the pairs as a URL-encoded form and returns the body of the answer.
	 * A network or server failure throws.
	 */
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : postParameters) {
			// Pairs are joined with '&': username=ann and className=Bio Lab give
			// "username=ann&className=Bio+Lab".
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// Closing the stream finishes the body before the response is read.
			out.close();
			return EntityUtils.toString(new InputStreamEntity(connection.getInputStream()), "UTF-8");
		} finally {
			// Runs on success and on a thrown failure alike.
			connection.disconnect();
		}
	}

}
