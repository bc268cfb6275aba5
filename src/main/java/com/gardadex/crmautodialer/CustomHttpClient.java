package com.gardadex.crmautodialer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Asks the CRM server with the same Apache client that the uploads use.
 */
public class CustomHttpClient {

	/**
	 * Sends a GET to the url and answers the body of the reply as a String.
	 */
	public static String executeHttpGet(String url) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(new HttpGet(url));
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
