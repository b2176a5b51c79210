/*
 * Posts the message as a multipart HTTP request on a background thread and reports the outcome to
 * a Callback on the main thread. doInBackground runs sendMessage, which adds parts for device id,
 * app id, app name and message, plus the picture when there is one. It then maps a non-success
 * status, or each exception type, to one of MessagePostageActivity's error codes. onPostExecute
 * turns the Boolean result into onSuccess or onFailure with that code. setHttpClient must be
 * called before execute, since the request uses whichever client is set when the background step
 * runs.
 */
package com.cyvotia.app528034.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app528034.Callback;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.util.AirplaneMode;
import com.cyvotia.app528034.modules.TrackerModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("unchecked")
public final class MessageSubmitTask extends AsyncTask {
  private final String url;
  private final File attachment;
  private final Callback listener;
  private final String message;
  /**
   * Written on the worker thread in sendMessage and read in onPostExecute after that step returns;
   * stays 0 on success.
   */
  private int errorCode;
  private HttpClient httpClient;

  @Override
  protected final Object doInBackground(final Object[] params) {
    return this.sendMessage();
  }

  @Override
  protected final void onPostExecute(final Object outcome) {
    // sendMessage always returns true or false, so the unboxing below does not meet null.
    final Boolean operationSucceeded = (Boolean) outcome;
    // With a null listener the outcome is dropped silently.
    if (this.listener != null) {
      if (operationSucceeded) {
        this.listener.onSuccess();
      } else {
        this.listener.onFailure(this.errorCode);
      }
    }
  }

  public MessageSubmitTask(final String url, final String message, final File attachment, final Callback listener) {
    // A default client is created first, so the task works without setHttpClient.
    this.httpClient = new DefaultHttpClient();
    // A message of "   " trims to length 0 and counts as blank; attachment and listener may be
    // null.
    if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0) {
      throw new InvalidParameterException();
    }
    this.url = url;
    this.message = message;
    this.attachment = attachment;
    this.listener = listener;
  }

  private Boolean sendMessage() {
    // Starts true; every failure path below sets false and records an errorCode.
    boolean successful = true;

    try {
      final AppConfig appConfig = ServiceManager.getInstance().getConfigModule().getConfig();

      final String deviceId = appConfig.getDeviceId();
      final String applicationName = appConfig.getDisplayName();
      final String applicationId = Integer.toString(appConfig.getAppId());
      final HttpPost httpPost = new HttpPost(this.url);

      final MultipartEntity requestEntity = new MultipartEntity();
      requestEntity.addPart("device_id", new StringBody(deviceId));
      requestEntity.addPart("application_id", new StringBody(applicationId));
      requestEntity.addPart("application_name", new StringBody(applicationName));
      requestEntity.addPart("message", new StringBody(this.message));
      if (this.attachment != null) {
        // FileBody reads the file only when the request is written, so a picture removed after
        // selection shows up as the FileNotFoundException handled below.
        requestEntity.addPart("photo", new FileBody(this.attachment));
      }
      httpPost.setEntity(requestEntity);

      TrackerModule.getTracker().log(String.format("started submitting a message through HTTP POST (URL=%s)", url));
      final HttpResponse httpResponse = this.httpClient.execute(httpPost);
      final int requestResultCode = httpResponse.getStatusLine().getStatusCode();

      // Only the status code decides success; the response body is not read.
      if (AirplaneMode.isSuccessStatusCode(requestResultCode)) {
        TrackerModule.getTracker().log(String.format("a message was successfully delivered (StatusCode=%s)", requestResultCode));
      } else {
        this.errorCode = MessagePostageActivity.ERROR_SERVICE_UNAVAILABLE;
        TrackerModule.getTracker().log(String.format(
          "message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", requestResultCode));

        successful = false;
      }

    } catch (final UnsupportedEncodingException ex) {
      // StringBody throws this for an unsupported charset; it is rethrown unchecked, so the task
      // ends without calling the listener.
      throw new RuntimeException(ex);
    } catch (final ClientProtocolException ex) {
      this.errorCode = MessagePostageActivity.ERROR_NETWORK_UNAVAILABLE;
      TrackerModule.getTracker().log(String.format("a ClientProtocolException occurred while sending a message: %s", ex.getMessage()));
      successful = false;
    } catch (final IOException ex) {
      // SSLException and FileNotFoundException are told apart inside this branch; any other
      // IOException, such as a refused connection or a timeout, is reported as a network error.
      if (ex instanceof SSLException) {
        this.errorCode = MessagePostageActivity.ERROR_SECURE_CONNECTION;
        TrackerModule.getTracker().log(String.format("an SSLException occurred while sending a message: %s", ex.getMessage()));
        successful = false;
      } else if (ex instanceof FileNotFoundException) {
        this.errorCode = MessagePostageActivity.ERROR_FILE_MISSING;
        TrackerModule.getTracker().log(String.format(
          "a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s",
          ex.getMessage()));
        successful = false;
      } else {
        this.errorCode = MessagePostageActivity.ERROR_NETWORK_UNAVAILABLE;
        TrackerModule.getTracker().log(String.format("an IOException occurred while sending a message: %s", ex.getMessage()));
        successful = false;
      }
    }

    return successful;
  }

  public final void setHttpClient(final HttpClient client) {
    // Replaces the client made in the constructor; SubmitButtonListener calls it before execute
    // when the config flag read in onCreate is set.
    this.httpClient = client;
  }
}
