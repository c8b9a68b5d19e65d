/*
 * Sends the app's HTTP requests and wraps each result in a NetworkResponse. The four public
 * wrappers funnel into sendHttpRequest, which gets a connection with the shared headers from
 * getConnection, writes a UTF-8 JSON body for POST and PUT, reads the status, and decodes the body
 * through readIt on 200 or 201. Responses can change shared AppGlobals state: a Date header
 * updates the current timestamp, a 401 logs the user out, and a 406 marks the device unregistered.
 * sendHttpDownloadRequest instead hands the open connection back so the caller can stream a byte
 * range.
 */
package soccer.tutor.reader.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import soccer.tutor.reader.AppGlobals;
import soccer.tutor.reader.models.BroadcastEvent;
import soccer.tutor.reader.utilities.AppLabels;
import soccer.tutor.reader.utilities.Util;

public class NetworkMgr
{
	/**
	 * The body is written as UTF-8 JSON; the status code stays 0 when the request fails before the
	 * server answers.
	 */
	public static NetworkResponse httpPost(String url, String postBody, String auth)
	{
		return sendHttpRequest(url, "POST", postBody, auth);
	}

	public static NetworkResponse httpPut(String url, String putBody, String auth)
	{
		return sendHttpRequest(url, "PUT", putBody, auth);
	}

	/**
	 * No body is read for HEAD; on success only the content length and a download message are
	 * filled in.
	 */
	public static NetworkResponse httpHead(String url, String auth)
	{
		return sendHttpRequest(url, "HEAD", null, auth);
	}

	public static NetworkResponse httpGet(String url, String auth)
	{
		return sendHttpRequest(url, "GET", null, auth);
	}

	private static NetworkResponse sendHttpRequest(String url, String method, String body, String auth)
	{
		// statusCode stays 0 if an exception happens before getResponseCode returns, and the final
		// setStatusCode overwrites any code set earlier in the method.
		NetworkResponse networkResponse = new NetworkResponse();
		HttpURLConnection connection = null;
		InputStream stream = null;
		int statusCode = 0;
		try
		{
			connection = getConnection(url, method, auth);
			connection.setDoInput(true);
			// HEAD asks the server to close the connection; every other method asks for
			// keep-alive.
			connection.setRequestProperty("Connection", method.equals("HEAD") ? "close" : "Keep-Alive");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Compressed replies are only unpacked when the server reports a Content-Encoding of
			// exactly "gzip".
			connection.setRequestProperty("Accept-Encoding", "gzip");
			if (method.equals("GET") || method.equals("HEAD"))
			{
				connection.setDoOutput(false);
				connection.setRequestProperty(HttpConstants.ACCEPT_CHARSET, "UTF-8");
			}
			else if (method.equals("POST"))
			{
				Log.v(AppLabels.app_name, "----- REQUEST BODY = " + body);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				// The body has to be written before getResponseCode is called, because reading the
				// code sends the request. A null body makes write throw, and the generic catch
				// then leaves the status at 0.
				OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), HttpConstants.UTF8);
				writer.write(body);
				writer.close();
			}
			else if (method.equals("PUT"))
			{
				Log.v(AppLabels.app_name, "----- REQUEST BODY = " + body);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), HttpConstants.UTF8);
				writer.write(body);
				writer.close();
			}
			try
			{
				// On a ProtocolException the code stays 0, but execution still goes on to the
				// header and status checks below.
				statusCode = connection.getResponseCode();
				networkResponse.setStatusCode(statusCode);
			}
			catch (ProtocolException ex)
			{
				ex.printStackTrace();
			}
			// Every response that carries a Date header moves the global timestamp, whether it is
			// a success or an error.
			if (connection.getHeaderFields().containsKey("Date"))
			{
				networkResponse.setSeverDate(connection.getHeaderFields().get("Date").get(0));
				AppGlobals.currTimeStamp = Util.getGMTMilliSecond(networkResponse.getSeverDate());
			}
			Log.v(AppLabels.app_name, "----- HTTP STATUS CODE = " + statusCode);
			// Only 200 and 201 count as success, so a 204 takes the error branch and gets an error
			// message.
			if (statusCode == 200 || statusCode == 201)
			{
				if (method.equals("HEAD"))
				{
					networkResponse.setContentLength(connection.getContentLength());
					networkResponse.setMessage(ApiUtils.getApiMessage(statusCode, ApiUtils.TAG_DOWNLOAD));
				}
				else
				{
					stream = connection.getInputStream();
					networkResponse.setResponse(readIt(stream, connection.getContentEncoding()));
				}
			}
			else
			{
				// GET requests to account endpoints never trigger a logout
				if (!(url.contains(ApiUtils.ACCOUNT) && method.equals("GET")))
				{
					// Only a 401 actually logs the user out.
					logout(statusCode);
				}
				if (statusCode == 406)
				{
					// The registered flag is cleared here, so repeated 406 replies broadcast the
					// unregistered event only once.
					if (AppGlobals.isDeviceRegistered)
					{
						AppGlobals.isLibraryLocked = true;
						AppGlobals.isDeviceRegistered = false;
						AppGlobals.sendBroadcastEvent(BroadcastEvent.DEVICE_UNREGISTERED, null);
					}
				}
				if (method.equals("HEAD"))
				{
					networkResponse.setMessage(ApiUtils.getApiMessage(statusCode, ApiUtils.TAG_DOWNLOAD));
				}
				else
				{
					networkResponse.setMessage(ApiUtils.getApiMessage(statusCode, null));
				}
			}
			Log.v(AppLabels.app_name, "----- REQUEST RESPONSE = " + networkResponse.getResponse());
		}
		catch (SocketTimeoutException ex)
		{
			// A timeout maps to 524 with the slow-network message, and no later step overwrites
			// that message.
			statusCode = 524;
			networkResponse.setMessage(AppLabels.slowNet);
		}
		catch (Exception ex)
		{
			// The code that is kept depends on where the failure happened. For example, a 200
			// followed by a gzip read error keeps 200 but leaves the response empty.
			networkResponse.setStatusCode(statusCode);
			ex.printStackTrace();
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			// The body has already been read in full, so the connection is always released here.
			if (connection != null) connection.disconnect();
		}
		networkResponse.setStatusCode(statusCode);
		return networkResponse;
	}

	/**
	 * On 200 or 206 the open connection is handed back through the response and is not
	 * disconnected here, so the caller must read and close it; otherwise it is disconnected here.
	 */
	public static NetworkResponse sendHttpDownloadRequest(String dUrl, String range)
	{
		// The network speed is checked before any download connection is opened.
		AppGlobals.checkNetSpeed();
		NetworkResponse networkresponse = new NetworkResponse();
		int statusCode = 0;
		HttpURLConnection connection = null;
		try
		{
			connection = getConnection(dUrl, "GET", ApiUtils.getAuthorization());
			// The range header is passed through as given. For example, "bytes=1000-" asks for
			// data from offset 1000 on, and the server answers 206.
			connection.setRequestProperty("Range", range);
			connection.setDoInput(true);
			connection.setRequestProperty("Connection", "close");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setUseCaches(false);
			try
			{
				statusCode = connection.getResponseCode();
				networkresponse.setStatusCode(statusCode);
			}
			catch (ProtocolException e)
			{
				e.printStackTrace();
			}
			Log.v(AppLabels.app_name, "----- HTTP STATUS CODE = " + statusCode);
			if (statusCode == 200 || statusCode == 206)
			{
				// The Token header is copied into the response only on success.
				if (connection.getHeaderFields().containsKey("Token"))
				{
					networkresponse.setDownloadToken(connection.getHeaderFields().get("Token").get(0));
				}
				networkresponse.setConn(connection);
			}
			else
			{
				Log.v(AppLabels.app_name, "----- REQUEST ERROR RESPONSE = stream not found");
			}
		}
		catch (SocketTimeoutException e1)
		{
			statusCode = 524;
			networkresponse.setStatusCode(statusCode);
		}
		catch (Exception e)
		{
			// Any other failure resets the status to 0, even if a code was read before.
			statusCode = 0;
			e.printStackTrace();
		}
		finally
		{
			// A connection that was handed to the caller must stay open, so only one that was not
			// handed over is disconnected.
			if (connection != null && networkresponse.getConn() == null) connection.disconnect();
			networkresponse.setStatusCode(statusCode);
			// The message always uses the download tag, for successes too.
			networkresponse.setMessage(ApiUtils.getApiMessage(statusCode, ApiUtils.TAG_DOWNLOAD));
		}
		return networkresponse;
	}

	private static HttpURLConnection getConnection(String urlString, String method, String auth) throws Exception
	{
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		// The same header set is attached to every request, whichever method is used.
		urlConnection.setRequestMethod(method);
		urlConnection.setRequestProperty("api-Authorization", "YOUR_API_KEY");
		urlConnection.setRequestProperty("Accept", "text/json");
		urlConnection.setRequestProperty("App-VersionNo", Util.getAppVersionName());
		urlConnection.setRequestProperty("Device-Type-ID", String.valueOf(AppGlobals.deviceType.getValue()));
		urlConnection.setRequestProperty("OS-Version", Util.getDeviceOSVersion());
		urlConnection.setRequestProperty("Device-UDID", Util.getDeviceUDID());
		// Callers may pass null auth, and then no Authorization header is sent.
		if (auth != null)
		{
			urlConnection.setRequestProperty("Authorization", auth);
		}
		// credentials are masked in the log
		String output = "------ REQUEST URL = " + urlString + "\n" + "----- HTTP METHOD = " + method + "\n" + "----- HEADER KEY = api-Authorization, VALUE = ***" + "\n" + "----- HEADER KEY = Accept, VALUE = text/json\n" + "----- HEADER KEY = App-VersionNo, VALUE = " + Util.getAppVersionName() + "\n" + "----- HEADER KEY = Device-Type-ID, VALUE = " + AppGlobals.deviceType.getValue() + "\n" + "----- HEADER KEY = OS-Version, VALUE = " + Util.getDeviceOSVersion() + "\n" + "----- HEADER KEY = Authorization, VALUE = " + (auth != null ? "***" : null) + "\n" + "----- HEADER KEY = Device-UDID, VALUE = " + Util.getDeviceUDID();
		// The logged text prints masked placeholders instead of the credential values.
		Log.v(AppLabels.app_name, output);
		return urlConnection;
	}

	private static String readIt(InputStream stream, String contentEncoding) throws IOException, UnsupportedEncodingException
	{
		BufferedReader buffReader = null;
		StringBuilder sb = new StringBuilder(16384);
		if (stream != null)
		{
			if ("gzip".equals(contentEncoding))
			{
				GZIPInputStream zippedResponse = new GZIPInputStream(stream);
				buffReader = new BufferedReader(new InputStreamReader(zippedResponse, HttpConstants.UTF8), 16384);
			}
			else
			{
				buffReader = new BufferedReader(new InputStreamReader(stream, HttpConstants.UTF8), 16384);
			}
			// readLine drops line breaks, so a multi-line body is joined without newlines. For
			// example, "{", "\"a\":1", "}" become "{\"a\":1}".
			String readLine = buffReader.readLine();
			while (readLine != null)
			{
				sb.append(readLine);
				readLine = buffReader.readLine();
			}
			buffReader.close();
		}
		else
		{
			// A null stream yields an empty string rather than null.
			sb.append("");
		}
		return sb.toString();
	}

	private static void logout(int statusCode)
	{
		// Every other error status is ignored here.
		if (statusCode == 401)
		{
			AppGlobals.logout();
		}
	}
}
