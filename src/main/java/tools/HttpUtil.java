/*
 * Sends HTTP requests through Apache HttpClient and returns the response body as a string, in
 * three forms: GET, URL-encoded form POST and multipart file-upload POST. Every method builds its
 * own DefaultHttpClient and adds a PHPSESSID cookie from the AppContext when a session id is
 * present. Only a 200 response body is read, and the connection manager is shut down in a finally
 * block. The methods handle failure differently: the GET and upload calls return null on a non-200
 * status and let I/O errors propagate, while the form POST turns every failure into an
 * AppException.
 */
package tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.apache.james.mime4j.util.CharsetUtil;

public class HttpUtil
{
	public static String API_URL = "https://www.photo-api.example/api/";

	/**
	 * Decodes the body without an explicit charset, unlike both POST methods, which force UTF-8.
	 * No timeouts are set here, so the client defaults apply. Any status other than 200 yields
	 * null rather than an exception, and appContext must be non-null.
	 */
	public static String getRequest(final String url, final AppContext appContext) throws Exception
	{
		HttpClient client = new DefaultHttpClient();
		try
		{
			HttpGet httpGet = new HttpGet(url);
			// Anonymous requests carry no cookie at all, rather than an empty PHPSESSID.
			if (!StringUtils.isEmpty(appContext.getPHPSESSID()))
				httpGet.setHeader("Cookie", "PHPSESSID=" + appContext.getPHPSESSID());
			HttpResponse httpResponse = client.execute(httpGet);
			String json = null;
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				json = EntityUtils.toString(httpResponse.getEntity());
			}
			return json;
		}
		finally
		{
			// This runs even when execute throws, so the client made for this call never outlives
			// it.
			client.getConnectionManager().shutdown();
		}

	}

	/**
	 * Each map entry becomes one form field, and an empty map posts an empty body. A 200 response
	 * returns the UTF-8 body, any other status throws AppException.http, and every other failure
	 * is wrapped by AppException.io.
	 */
	public static String postRequest(final String url, final Map<String, String> rawParams, final AppContext appContext) throws AppException
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{

			HttpPost post = new HttpPost(url);
			// 封装post请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			for (String key : rawParams.keySet())
			{

				params.add(new BasicNameValuePair(key, rawParams.get(key)));

			}
			// 15 * 1000 = 15000 ms, applied both to connecting and to waiting for data.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);

			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			if (!StringUtils.isEmpty(appContext.getPHPSESSID()))
				post.setHeader("Cookie", "PHPSESSID=" + appContext.getPHPSESSID());

			HttpResponse httpResponse = httpClient.execute(post);
			// 判断是否请求成功
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK)
			{

				// 获得响应的消息
				return EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}
			else
			{
				throw AppException.http(statusCode);
			}
		}
		catch (Exception e)
		{
			Logger.i(e);
			// The catch also receives the AppException thrown above for a non-200 status, so it is
			// rethrown unchanged to keep its status code instead of being rewrapped as an I/O
			// error.
			if(e instanceof AppException)
				throw (AppException)e;
			else
				throw AppException.io(e);
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Text parameters become UTF-8 string parts, and the file, if any, goes in the part named
	 * "Filedata". Uses 2-minute timeouts because uploads are slow. A non-200 status returns null.
	 * path must be non-null, since it is compared with equals.
	 */
	public static String postFileRequest(String url, Map<String, String> params, String path, final AppContext appContext) throws ClientProtocolException, IOException
	{
		HttpClient httpclient = new DefaultHttpClient();
		MultipartEntity mpEntity = new MultipartEntity();
		if (params != null && !params.isEmpty())
		{
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				StringBody par = new StringBody(entry.getValue(), CharsetUtil.UTF_8);
				mpEntity.addPart(entry.getKey(), par);
			}
		}
		// An empty path sends only the text parts.
		if (!path.equals(""))
		{
			FileBody file = new FileBody(new File(path));
			mpEntity.addPart("Filedata", file);

		}

		HttpPost post = new HttpPost(url);
		post.setEntity(mpEntity);
		if (!StringUtils.isEmpty(appContext.getPHPSESSID()))
			post.setHeader("Cookie", "PHPSESSID=" + appContext.getPHPSESSID());
		// 2 * 60 * 1000 = 120000 ms for both the connect and the read timeout.
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2 * 60 * 1000);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2 * 60 * 1000);
		try
		{
			HttpResponse httpresponse = httpclient.execute(post);
			if (httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				return EntityUtils.toString(httpresponse.getEntity(), HTTP.UTF_8);
			}
			else
			{
				return null;
			}
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}
	}
}
