// Stand-in for the platform's HTTP client: form POST and GET over Apache httpclient.
package com.lc.ibps.components.httpclient.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

import com.lc.ibps.base.core.exception.BaseException;

public class ApacheHttpClient {

	/** POSTs the params as a form; the response body. */
	public static String doPost(String url, List<NameValuePair> params, Header[] headers) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
		return execute(post, headers);
	}

	/** GETs the url with the params as its query; the response body. */
	public static String doGet(String url, Map<String, String> params, Header[] headers) {
		List<NameValuePair> pairs = new ArrayList<>();
		params.forEach((name, value) -> pairs.add(new BasicNameValuePair(name, value)));
		return execute(new HttpGet(pairs.isEmpty() ? url : url + "?" + URLEncodedUtils.format(pairs, Consts.UTF_8)), headers);
	}

	private static String execute(HttpRequestBase request, Header[] headers) {
		if (headers != null) {
			request.setHeaders(headers);
		}
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			return client.execute(request, new BasicResponseHandler());
		} catch (IOException e) {
			throw new BaseException(e.getMessage(), e);
		}
	}
}
