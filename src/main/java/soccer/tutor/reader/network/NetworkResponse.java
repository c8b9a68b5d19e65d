/*
 * Holds the outcome of one HTTP request: status code, message, body text, content length, server
 * date, download token and the open connection. Callers fill it through setters and read it back
 * through getters. isSuccess decides success from the status code, and getMessage pulls a
 * "Message" field out of a JSON body when there is one.
 */
package soccer.tutor.reader.network;

import java.io.Serializable;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String respMsg = null;
	/**
	 * Defaults to an empty string rather than null, so callers get "" until setSeverDate runs.
	 */
	private String severDate = "";
	private long resContentLength = 0L;
	private int respCode = 0;
	private String respStr = null;
	private String downloadToken;
	private HttpURLConnection conn;
	
	
	public String getResponse() {
		return respStr;
	}

	public void setResponse(String respStr) {
		this.respStr = respStr;
	}

	/**
	 * Only 200, 201 and 206 count as success; any other code returns false, including the default
	 * 0 before setStatusCode is called.
	 */
	public boolean isSuccess() {
		if (respCode == HttpURLConnection.HTTP_OK 
				|| respCode == HttpURLConnection.HTTP_CREATED
				|| respCode == HttpURLConnection.HTTP_PARTIAL) 
		{
			return true;
		}
		return false;
	}
	
	public int getStatusCode() {
		return respCode;
	}

	public void setStatusCode(int respCode) {
		this.respCode = respCode;
	}
	
	public void setMessage(String respMsg) {
		this.respMsg = respMsg;
	}

	/**
	 * If the stored message parses as a JSON object with a "Message" key, that value replaces the
	 * stored message and is returned. If parsing fails or the key is absent, the JSONException is
	 * caught and the raw text comes back. A null message returns null.
	 */
	public String getMessage() {
		try{
			if (respMsg != null && respMsg != ""){
				JSONObject json = new JSONObject(respMsg);
				respMsg = (String) json.get("Message");
			}			
		}catch (JSONException e){
			// not JSON: keep the raw message
		}
		return respMsg;
	}

	public long getContentLength() {
		return resContentLength;
	}

	public void setContentLength(long resContentLength) {
		this.resContentLength = resContentLength;
	}

	public HttpURLConnection getConn() {
		return conn;
	}

	public void setConn(HttpURLConnection conn) {
		this.conn = conn;
	}

	public String getSeverDate() {
		return severDate;
	}

	public void setSeverDate(String severDate) {
		this.severDate = severDate;
	}

	public String getDownloadToken() {
		return downloadToken;
	}

	public void setDownloadToken(String downloadToken) {
		this.downloadToken = downloadToken;
	}
}
