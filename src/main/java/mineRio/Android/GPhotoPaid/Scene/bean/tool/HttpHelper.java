/*
 * Posts form parameters to a URL and returns the raw response. Any exception while encoding or
 * executing yields null, so callers check for null before reading the status line.
 */
package mineRio.Android.GPhotoPaid.Scene.bean.tool;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class HttpHelper {
	
	public static HttpResponse getResponse(String url, List<NameValuePair> params) {
		HttpResponse httpResponse = null;
		DefaultHttpClient httpClient = null;
		HttpPost httpRequest = new HttpPost(url);
    	try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// A new client is made for each call. The caller reads the response entity later.
			httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(httpRequest);
		} catch (Exception e) {
		}
    	return httpResponse;
	}
}
