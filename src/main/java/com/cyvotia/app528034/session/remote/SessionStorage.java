/*
 * Records a session by sending an HTTP GET to one of two analytics URLs, both built once by
 * configure from the app config and the preference store. DOWNLOAD sessions go to downloadUrl and
 * every other type goes to sessionUrl. A 200 reply counts as recorded; any other status returns
 * false so the caller can keep the session. When recording is disabled, record returns true
 * without sending any request.
 */
package com.cyvotia.app528034.session.remote;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.Md5Util;
import com.cyvotia.app528034.util.StringUtil;
import com.cyvotia.app528034.session.Session;
import com.cyvotia.app528034.session.SessionRecorder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class SessionStorage implements SessionRecorder {

    /**
     * Starts true and is turned off only by configure; record reads it, so calling record before
     * configure would use null URLs.
     */
    private boolean enabled = true;

    /**
     * Both URLs stay null unless configure takes its enabled branch.
     */
    private String downloadUrl;
    private String sessionUrl;

    /**
     * Must run before record. Recording is disabled when the session.enabled preference is off or
     * getHost is blank.
     */
    public final void configure() {

        AppConfig appConfig = ServiceManager.getInstance().getConfigModule().getConfig();
        if (ServiceManager.getInstance().getConfigModule().getConfigStore().getBooleanProperty("session.enabled") && !StringUtil.isNullLiteralOrBlank(appConfig.getHost())) {
            String udid = appConfig.getDeviceId();
            int appId = appConfig.getAppId();
            String buildNum = appConfig.getBuildId();

            // The k parameter is the MD5 hex of a fixed salt, the device id and the app id,
            // upper-cased when it is appended.
            String valkey = Md5Util.md5Hex("SESSION_KEY_SALT" + udid + appId);

            // Each URL is the host, then a root path from the store or its default, then the udid,
            // app, build and k query parameters.
            downloadUrl = appConfig.getHost() + ServiceManager.getInstance().getConfigModule().getConfigStore().getPropertyOrDefault("download.url.root", "/analytics/log_application_new_user") + "?udid=" + udid + "&app=" + appId + "&build=" + buildNum + "&k=" + valkey.toUpperCase();
            sessionUrl = appConfig.getHost() + ServiceManager.getInstance().getConfigModule().getConfigStore().getPropertyOrDefault("session.url.root", "/analytics/log_application_session") + "?udid=" + udid + "&app=" + appId + "&build=" + buildNum + "&k=" + valkey.toUpperCase();
        } else {
            enabled = false;
        }

    }

    @Override
    public final boolean record(Session session) throws IOException {
        // Starts true so that a disabled recorder reports the session as handled and it is not
        // requeued.
        boolean processed = true;
        if (enabled) {
            processed = false;
            DefaultHttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();
                String url;
                switch (session.getSessionType()) {
                    case DOWNLOAD:
                        url = downloadUrl;
                        break;
                    default:
                        url = sessionUrl;
                }

                TrackerModule.getTracker().info("Calling session api [" + url + "]");

                HttpGet httpGet = new HttpGet(url);
                // A network failure throws IOException out of record, after the finally block has
                // run.
                HttpResponse response = httpclient.execute(httpGet);
                Integer status = response.getStatusLine().getStatusCode();
                // status is a boxed Integer; comparing it with the int constant unboxes it, so the
                // comparison is by value.
                if (status == HttpStatus.SC_OK) {
                    processed = true;
                } else {
                    TrackerModule.getTracker().warn("Session api responded with [" + status + "].  Session will be queued");
                }
            } finally {
                // Shuts down the client's connections whether the call succeeded, returned a bad
                // status or threw.
                httpclient.getConnectionManager().shutdown();
            }
        }
        return processed;
    }

}
