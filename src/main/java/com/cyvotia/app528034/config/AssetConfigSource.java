/*
 * ConfigSource that reads the configuration from a named asset bundled with the app and closes
 * that stream afterward. It ignores the parsed config passed to closeStream. Subclasses read the
 * name through getAssetName.
 */
package com.cyvotia.app528034.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * {@link ConfigSource} that reads a json file from the assets directory.
 */
public class AssetConfigSource extends ConfigSource {
	private String assetName;

	public AssetConfigSource(String assetName) {
		this.assetName = assetName;
	}

	// ========================================================================
	// overrides
	// ========================================================================

	@Override
	public InputStream openStream(Context context) throws IOException {
		// Opens a fresh stream on every call. It throws IOException when no asset has that name.
		return context.getAssets().open(assetName);
	}

	@Override
	public void closeStream(Context context, InputStream stream, JSONObject config) throws IOException {
		// The null check is needed because ConfigSource.load calls closeStream in its finally
		// block even when openStream threw.
		if (stream != null) {
			stream.close();
		}
	}

	// ========================================================================
	// protected
	// ========================================================================

	protected final String getAssetName() {
		// RemoteConfigSource uses this name for its cache file and for its fallback.
		return assetName;
	}

}
