/*
 * Loads the local property store and the bundled config.json. When "config.live.enabled" is set,
 * it replaces that config with one loaded by a remote source, which fetches through a fallback
 * downloader built from an HTTP downloader and a URL downloader. Other modules read both through
 * getConfig and getConfigStore. Release clears them and shuts down the downloader.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.config.AssetConfigSource;
import com.cyvotia.app528034.config.RemoteConfigSource;
import com.cyvotia.app528034.download.FallbackDownloader;
import com.cyvotia.app528034.download.HttpDownloader;
import com.cyvotia.app528034.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends BaseModule {
    private AppProperties configStore;

    private AppConfig config;
    
    private FallbackDownloader liveSource;

    @Override
    protected final boolean onInitialize(Context context) throws IOException, JSONException {
        // Skips loading if both are already present; onRelease nulls both, so the next start loads
        // again.
        if (config == null || configStore == null) {
            configStore = AppProperties.getInstance();
            configStore.load(context);

            AssetConfigSource configSource = new AssetConfigSource("config.json");
            config = configSource.load(context);

            if (configStore.getBooleanProperty("config.live.enabled")) {
                // The host and build id for the remote source come from the bundled config.
                String liveHost = config.getHost();
                String buildID = config.getBuildId();
                
                RemoteConfigSource liveConfig = new RemoteConfigSource("config.json", liveHost, buildID);
                liveConfig.prepare(context);

                HttpDownloader httpProvider = new HttpDownloader(context);
                UrlDownloader javaProvider = new UrlDownloader(context);

                liveSource = new FallbackDownloader(httpProvider,
                    javaProvider);

                liveSource.initialize(context);
                liveConfig.setFetcher(liveSource);
                
                // Maximum age in minutes comes from "config.max.life", with -1 as the default.
                liveConfig.setMaxAgeMinutes(configStore.getLongProperty("config.max.life", -1));

                config = liveConfig.load(context);
            }
        }
        return true;
    }

    @Override
    protected final void onRelease(Context context) {
        configStore = null;
        config = null;
        
        if(liveSource != null){
            liveSource.shutdown(context);
        }
    }

    public final AppConfig getConfig() {
        return config;
    }

    public final AppProperties getConfigStore() {
        return configStore;
    }

}
