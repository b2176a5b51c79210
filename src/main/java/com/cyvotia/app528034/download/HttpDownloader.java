package com.cyvotia.app528034.download;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.listeners.MessageListener;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP download strategy.  Loads resource from the specified http or https url
 *
 * @see BaseDownloader
 */
public final class HttpDownloader extends BaseDownloader {

    /** Connection parameters */
    private HttpParams params;

    /** Connection manager shared by all clients of this downloader */
    private static ThreadSafeClientConnManager connectionManager;

    /**
     * Creates an http downloader
     */
    public HttpDownloader(Context context) {
    	// open depends on params and connectionManager, which are assigned only in initialize, so
    	// initialize must run first.
    	super(context);
    }

    @Override
    public final void initialize(Context context) {
        // Initialize the protocol version
        params = new BasicHttpParams();
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

        // Set the timeouts
        int connectionTimeout = ServiceManager.getInstance().
        	getConfigModule().getConfigStore().
        	getIntProperty("net.connection.timeout", 10000);
        // Both timeouts are in milliseconds and default to 10000 when the preference is absent.
        int dataTimeout = ServiceManager.getInstance().
				getConfigModule().getConfigStore().getIntProperty("net.data.timeout", 10000);

        // Create an HttpClient with the ThreadSafeClientConnManager.
        // This connection manager must be used if more than one thread will
        // be using the HttpClient.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The "feed" scheme goes through plain sockets on port 80, so such URLs are fetched like
        // http ones.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        // The manager is static: each initialize replaces the one shared by all instances, and
        // shutdown on any instance shuts it down for all.
        connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);

        // The timeouts go into the same params object that open hands to every client.
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, dataTimeout);
    }

    @Override
    public final void shutdown(Context context) {

        // Shutdown the connection manager
        if (connectionManager != null)
            connectionManager.shutdown();

    }

    /** Loads the data from the specified url and returns the read in streams */
    @Override
    public final DownloadResult open(String url,
                                         MessageListener statusListener) {
        DownloadResult result = new DownloadResult();
        try {
            // A new client is built per call, but all clients share the one connection manager.
            HttpClient client = new DefaultHttpClient(connectionManager, params);

            // If a proxy host and port are available, use them
            String proxyHost = Proxy.getDefaultHost();
            // The proxy is used only when the default host is non-empty. Its port comes from
            // Proxy.getDefaultPort.
            if (!StringUtil.isEmpty(proxyHost)) {
                HttpHost proxy = new HttpHost(Proxy
                        .getDefaultHost(), Proxy.getDefaultPort());
                TrackerModule.getTracker().info("Using http proxy [" + proxy.getHostName() + ":" +
                        		proxy.getPort() + "]");
                client.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

            // Create a get request with the provided url
            HttpGet get = new HttpGet(url);

            // Get the response
            if (statusListener != null) statusListener.onMessage(
            		context.getString(R.string.net_connecting));
            TrackerModule.getTracker().debug(this.getClass().getSimpleName() +
            		" Executing http get [" + url + "]");
            // The Accept header lists only RSS, RDF and Atom types.
            get.addHeader("Accept", "application/rss+xml," +
                                    "application/rdf+xml," +
                                    "application/atom+xml");
            HttpResponse response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            TrackerModule.getTracker().debug("Got http response [" + statusCode + "]");

            // If the response is not a success, log and return the appropriate
            // error code.
            if (statusCode == HttpStatus.SC_OK) {
                // Only a 200 response reaches this branch. getContentLength returns -1 when the
                // length is unknown, so that case never trips the check below and the limit is
                // left to download.
                long contentLength = response.getEntity().getContentLength();

                // Trivial attempt to prevent long running downloads
                boolean overMaxSize = (contentLength > getMaxSize());
                if (overMaxSize) {
                    result.status = 268439568;
                } else {
                    result.status = 16777217;
                    result.contentLength = contentLength;
                    // The stream is the response entity's content. BaseDownloader.download closes
                    // it after copying.
                    result.stream = response.getEntity().getContent();
                }
            } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                // A 404 gets the same code as FileNotFoundException below.
                result.status = 268435457;
            } else {
                // Any status other than 200 or 404 gives 268435712, which is in the failure
                // category and lets a FallbackDownloader retry.
                result.status = 268435712;
            }
            // An answer whose stream is not handed on is dropped here, so its connection goes back
            // to the shared manager.
            if (result.stream == null) {
                get.abort();
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception. 268435472 keeps FallbackDownloader
            // from retrying.
            result.status = 268435472;
            ErrorReporter.logWarning("Out of memory loading image from " + url, e);
        } catch (MalformedURLException e) {
            // These catches must stay ahead of the IOException catch. Each is a subclass of it,
            // and Java rejects a catch that cannot be reached.
            ErrorReporter.logWarning("Invalid URL " + url, e);
            result.status = 268439553;
        } catch (ConnectTimeoutException e) {
        	ErrorReporter.logWarning("Connection timeout " + url, e);
            result.status = 268439552;
        } catch (FileNotFoundException e) {
        	ErrorReporter.logWarning("Resource not found " + url, e);
            result.status = 268435457;
        } catch (IOException e) {
            // General network failure
        	ErrorReporter.logWarning("Connection failure " + url, e);
            // Every other IOException, including read timeouts, lands here in the failure
            // category.
            result.status = 268435473;
        }
        return result;
    }
}
