package com.cyvotia.app528034.login;

import android.os.AsyncTask;

import com.cyvotia.app528034.Callback;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.AirplaneMode;
import com.cyvotia.app528034.util.JsonUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts username and password as form fields to url on a background thread. The outcome goes to
 * the callback with errorCode 1 for rejected credentials, 2 for a bad status or response, 3 for
 * SSL failures and 4 for other network failures.
 */
public final class LoginTask extends AsyncTask<Void, Void, Boolean> {

	/*
	 * The URL to send login credentials to
	 */
	
	private final String url;

	/*
	 *  The value of username to be sent to authorization server
	 */
	
	private final String username;

	/*
	 * The value of password to be sent to authorization server
	 */
	
	private final String password;

	/*
	 * The instance of class which implements the {@link Callback}
	 *  to be notified of the outcome status of login operation
	 */
	
	private final Callback callback;

	/*
	 * The instance of default HttpClient to be used 
	 * for communicating with the server.
	 */

	private HttpClient httpClient = new DefaultHttpClient();
	
	/*
	 * An integer value corresponding to the type of the occurred error
	 *  (if an error occurs)
	 */
	
	private int errorCode;

	@Override
	protected final Boolean doInBackground(Void... params) {
		
		return submit();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		
		// A null callback is allowed, and the outcome is then dropped. result is never null here,
		// since every path through submit that returns assigns it.
		if (callback != null) {

			if (result.booleanValue()) {

				callback.onSuccess();
			}

			else {

				callback.onFailure(errorCode);
			}
		}
	}

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param url The URL to send login credentials to
	 * @param username The value of username to submit
	 * @param password The value of password to submit
	 * @param callback The instance of class which implements the {@link Callback}
	 *  to be notified of the outcome status of login operation
	 */
	
	public LoginTask(String url, String username, String password, 
			Callback callback) {

		// Whitespace-only values count as empty, matching LoginFieldWatcher. Accepted values are
		// sent untrimmed.
		if ((url == null) || (url.trim().length() == 0) || 
				(username == null) || (username.trim().length() == 0) ||
				(password == null) || (password.trim().length() == 0)) {

			throw new InvalidParameterException();
		}

		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	private Boolean submit() {

		Boolean result;
		
		try {

			// Build the HTTP request data

			List<NameValuePair> data = new ArrayList<NameValuePair>(2);

			data.add(new BasicNameValuePair("username", username));

			data.add(new BasicNameValuePair("password", password));

			// Set up the request to the target, define the content, and send

			HttpPost request = new HttpPost(this.url);

			// Can throw UnsupportedEncodingException, which is an IOException, so it ends up as
			// errorCode 4.
			request.setEntity(new UrlEncodedFormEntity(data));

			TrackerModule.getTracker().log(String.format("started " +
					"submitting login credentials through HTTP POST (URL=%s)", 
					this.url));

			HttpResponse response = this.httpClient.execute(request);

			// Check the status code

			int statusCode = response.getStatusLine().getStatusCode();

			// On a non-success status the body is never read.
			if (!(AirplaneMode.isSuccessStatusCode(statusCode))) {
				
				/*
				 *  If received status code indicates an error from the server,
				 *  set the result to indicate failure
				 */

				result = Boolean.FALSE;

				this.errorCode = 2;

				TrackerModule.getTracker().log(String.format("login " +
						"failed because of a non-success HTTP status code received " +
								"from the server (StatusCode=%s)", statusCode));
			}

			else {
				
				// If received status code indicates success...

				TrackerModule.getTracker().log(String.format("login " +
						"credentials were successfully delivered (StatusCode=%s)", 
						statusCode));

				try {

					// Parse the data from JSON stream in HTTP response
					
					/*
					 * If authentication succeeds, set the result to
					 *  indicate success
					 */

					if (JsonUtil.parseStream(response.getEntity().
							getContent()).getBoolean(
									"authenticated")) {

						result = Boolean.TRUE;

						TrackerModule.getTracker().log("login succeeded");
					}

					/* 
					 * If authentication fails, set the result to indicate
					 * failure
					 */

					else {
						
						result = Boolean.FALSE;

						this.errorCode = 1;

						TrackerModule.getTracker().log("login failed due to " +
								"invalid credentials");
					}

				}

				catch (IOException contentException) {

					TrackerModule.getTracker().log("login " +
							"failed because the server response content could not be represented " +
									"as a stream of data");

					result = Boolean.FALSE;

					this.errorCode = 2;
				}

				/*
				 *  If the incoming data is in a format which other than
				 *  JSON or if it is malformed JSON, set the result to
				 *  indicate failure (because the server response is not
				 *  in a recognizable and sensible form)
				 */
				
				catch (Exception parseException) {

					TrackerModule.getTracker().log("login failed because the " +
							"server response is not in the correct JSON format");

					result = Boolean.FALSE;

					this.errorCode = 2;
				}
			}
		}

		// If an error occurs while sending the data, set the result to indicate failure

		catch (ClientProtocolException clientProtocolException) {

			result = Boolean.FALSE;

			this.errorCode = 4;

			TrackerModule.getTracker().log(String.format("a ClientProtocolException " +
					"occurred while sending login credentials: %s", 
					clientProtocolException.getMessage()));
		}

		catch (IOException sendException) {

			result = Boolean.FALSE;

			// SSLException is also an IOException; it is split out here to give errorCode 3.
			if (sendException instanceof SSLException) {

				this.errorCode = 3;

				TrackerModule.getTracker().log(String.format("an SSLException " +
						"occurred while sending login credentials: %s", 
						sendException.getMessage()));
			}

			else {

				this.errorCode = 4;

				TrackerModule.getTracker().log(String.format("an IOException " +
						"occurred while sending login credentials: %s", 
						sendException.getMessage()));
			}
		}

		// Return the determined result
		
		return result;
	}
	
	/**
	 * Sets the object which must be used for communicating with server.
	 * 
	 * @param httpClient The object which must be used for
	 * communicating with server
	 */
	
	public final void setHttpClient(HttpClient httpClient) {
		
		// Read only in doInBackground, so it must be set before execute.
		this.httpClient = httpClient;
	}
}
