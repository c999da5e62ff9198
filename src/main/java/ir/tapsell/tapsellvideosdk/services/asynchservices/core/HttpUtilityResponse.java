/*
 * Holds the status code, body stream and HttpURLConnection from one HTTP call, so a caller can
 * read the body and still reach the connection. The stream and connection are stored as given,
 * with no copy.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.core;

import ir.tapsell.tapsellvideosdk.NoProguard;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpUtilityResponse implements NoProguard{
	private int responseCode;
	private InputStream response;
	private HttpURLConnection connection;
	public HttpUtilityResponse(int responceCode, InputStream response, HttpURLConnection connection) {
		setResponceCode(responceCode);
		setResponse(response);
		setConnection(connection);
		
	}
	public HttpURLConnection getConnection() {
		return connection;
	}
	public int getResponceCode() {
		return responseCode;
	}
	public InputStream getResponse() {
		return response;
	}
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}
	public void setResponceCode(int responceCode) {
		this.responseCode = responceCode;
	}
	public void setResponse(InputStream response) {
		this.response = response;
	}
	
}
