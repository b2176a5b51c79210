/*
 * Adds a local cache file and a remote download in front of the bundled asset. Callers set the
 * fetcher (and optionally a max age), call prepare, then run load, which calls openStream and
 * closeStream. openStream uses a fresh cache file if there is one, else the download, else the
 * bundled asset. After a successful parse, closeStream writes the JSON back to the cache file
 * unless it came from that file. The cacheStream field carries that distinction from open to
 * close.
 */
package com.cyvotia.app528034.config;

import android.content.Context;

import com.cyvotia.app528034.cache.CacheErrors;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.download.DownloadResult;
import com.cyvotia.app528034.download.Downloader;
import com.cyvotia.app528034.modules.TrackerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Config loader that reads from a configuration on the device if possible and attempts to download it remotely.
 */
public final class RemoteConfigSource extends AssetConfigSource {

	private String baseUrl;
	private String remoteUrl;
	private String cacheFilePath;
	private Downloader fetcher;
	private String buildId;
	/**
	 * With the default of -1 the cache is never read, because openStream requires a positive age.
	 * Every load then tries the network.
	 */
	private long maxAgeMinutes = -1;
	/**
	 * Remembers the cache file stream, so closeStream can spot it by identity and skip rewriting
	 * the file.
	 */
	private InputStream cacheStream;

	// ========================================================================
	// constructors
	// ========================================================================

	public RemoteConfigSource(String assetName, String baseUrl, String buildId) {
		super(assetName);
		this.baseUrl = baseUrl;
		this.buildId = buildId;
	}

	// ========================================================================
	// overrides
	// ========================================================================

	@Override
	public void prepare(Context context) {
		super.prepare(context);
		// Places the cache file in the app's private files directory under the asset's name, for
		// example filesDir/config.json for asset config.json.
		this.cacheFilePath = context.getFilesDir() + System.getProperty("file.separator") + getAssetName();
		// Builds baseUrl, then the config.url.root property (or the built-in path), then buildId.
		// prepare must therefore run before openStream, or both paths stay null.
		this.remoteUrl = baseUrl
				+ AppProperties.getInstance().getPropertyOrDefault("config.url.root",
						"/app_manager/edit_app/mashup/get_app_config/?build=") + buildId;
	}

	@Override
	public InputStream openStream(Context con) throws IOException {
		InputStream stream = null;
		try {
			TrackerModule.getTracker().info("Checking local file path for config: " + cacheFilePath);
			File cacheFile = new File(cacheFilePath);
			// The age is compared in milliseconds. With maxAgeMinutes 30 the limit is 1,800,000
			// ms, so a file written 10 minutes ago is used and one written 40 minutes ago is not.
			if (cacheFile.exists()
					&& (maxAgeMinutes > 0)
					&& (System.currentTimeMillis() - cacheFile.lastModified() < maxAgeMinutes * 60 * 1000)) {
				TrackerModule.getTracker().info("Using local file path for config: " + cacheFilePath);
				stream = cacheStream = new FileInputStream(cacheFile);
			} else {
				TrackerModule.getTracker().info("Checking remote file path for config: " + remoteUrl);
				// The fetcher must be set first. Any exception here, including from a missing
				// fetcher, lands in the catch below and falls back to the asset.
				DownloadResult result = fetcher.open(remoteUrl, null);

				// status family bits must mark a successful download
				if ((result.status & 0x11000000) == 16777216) {
					TrackerModule.getTracker().info("Using remote file path for config: " + remoteUrl);
					stream = result.stream;
				} else {
					String status = CacheErrors.describe(result.status);
					TrackerModule.getTracker().error("Live config download failed with result [" + status + "], reverting to default");
					// specifically re-engage the parent class.
					stream = super.openStream(con);
				}
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);
			// Any failure on the cache or download path is reported and replaced by the asset
			// stream. An IOException from opening the asset itself still escapes to load.
			stream = super.openStream(con);
		}
		return stream;
	}

	@Override
	public void closeStream(Context con, InputStream is, JSONObject config) throws IOException {
		// close the stream associated with any http connections that were made
		super.closeStream(con, is, config);
		// check if the load was successful; a config read from the cache file is not written back,
		// so the file keeps its age
		if (config != null && is != cacheStream) {
			// if so, write it out to the local file cache
			FileOutputStream fos = null;
			try {
				// Replaces the whole cache file with the re-serialized JSON, not the original
				// bytes.
				fos = new FileOutputStream(cacheFilePath);
				String jsonString = config.toString();
				// getBytes uses the platform default charset.
				fos.write(jsonString.getBytes());
				fos.flush();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}

	// ========================================================================
	// accessors
	// ========================================================================
	public void setFetcher(Downloader fetcher) {
		this.fetcher = fetcher;
	}

	public void setMaxAgeMinutes(long maxAgeMinutes) {
		this.maxAgeMinutes = maxAgeMinutes;
	}
}
