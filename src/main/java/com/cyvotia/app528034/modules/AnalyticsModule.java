/*
 * Starts Crittercism crash reporting at module start and runs an analytics session between onStart
 * and onStop when the "flurry.enabled" store flag is set. Both attach the same app details (app
 * id, build, user, display name, revision), but only for a positive app id. sessionStarted ties
 * onStart, onStop and logError together: errors are passed on only while a session is open, and
 * onStop ends a session at most once. The flurry id is read from the config store on first use and
 * cached.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.util.StackTraces;
import com.crittercism.app.Crittercism;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts Crittercism and the "flurry.enabled" session from config-store ids and attaches app
 * metadata when an app id exists.
 */
public final class AnalyticsModule extends BaseModule {

    private static final AnalyticsModule INSTANCE = new AnalyticsModule();
    
    /**
     * Cached value of "flurry.id"; stays null until getFlurryId first finds it.
     */
    private String flurryId = null;
    
    /**
     * Set by onStart and cleared by onStop; it gates logError and stops a second end-session call.
     */
    private boolean sessionStarted = false;
    
    @Override
    protected final boolean onInitialize(Context context) {
        // Reads and caches the flurry id early, so onStart can reuse it.
        getFlurryId();
        
        // Crittercism
        String id = ServiceManager.getInstance().getConfigModule().getConfigStore().getProperty("crittercism.id");
        String key = ServiceManager.getInstance().getConfigModule().getConfigStore().getProperty("crittercism.key");
        String secret = ServiceManager.getInstance().getConfigModule().getConfigStore().getProperty("crittercism.secret");
        
        Crittercism.init(context.getApplicationContext(), id, key, secret);
        
        // Any failure while reading the config or building the JSON is reported and swallowed, so
        // initialization still returns true.
        try {
            AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();
            
            int appId = config.getAppId();
            
            // Metadata is sent only for a positive app id; 0 or negative skips it.
            if(appId > 0) {
                // Add some metadata about the application to Crittercism
                JSONObject crittercismMetaData = new JSONObject();
                crittercismMetaData.put("APP_ID", String.valueOf(appId));
                crittercismMetaData.put("BUILD_ID", config.getBuildId());
                crittercismMetaData.put("USER_ID", config.getUser());
                crittercismMetaData.put("Display name", config.getDisplayName());
                crittercismMetaData.put("Revision", config.getVersionNo());       
                Crittercism.setMetadata(crittercismMetaData);
            }
        } catch (Exception e) {
           ErrorReporter.report(e);
        }

        return true;
    }
    
    public final void logError(Throwable e) {
        if(isFlurryEnabled() && sessionStarted) {
            // A throwable with no message falls back to its simple class name; a bare
            // NullPointerException gives "NullPointerException".
            String message = e.getMessage();
            if (message == null) {
                message = e.getClass().getSimpleName();
            }
        
            String stack = StackTraces.toStackTraceString(e);
            // Keeps only the first 255 characters of the stack trace; a 1000-character trace
            // becomes its first 255.
            if(stack!=null && stack.length() > 255) {
                stack = stack.substring(0, 255);
            }
        
            com.flurry.android.e.a(message, stack, e.getClass().getSimpleName());
        }
    }
    @Override
    public final void onStart (Context context) throws IOException {        
        super.onStart(context);
        
        // The flag is read on every call rather than cached, so a changed store takes effect at
        // the next start.
        if(isFlurryEnabled()) {
            TrackerModule.getTracker().info("Flurry start session");            
            com.flurry.android.e.a();
            com.flurry.android.e.a(context, getFlurryId());
            AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();
            int appId = config.getAppId();
            // Session parameters are sent only for a positive app id, like the Crittercism
            // metadata.
            if(appId > 0) {
                Map params = new HashMap();
                params.put("APP_ID", String.valueOf(appId));
                params.put("BUILD_ID", config.getBuildId());
                params.put("USER_ID", config.getUser());
                params.put("Display name", config.getDisplayName());
                params.put("Revision", config.getVersionNo());                
                com.flurry.android.e.a("SESSION", params);
            }
            // Marked started even when the app id is not positive and no parameters were sent.
            sessionStarted = true;
        }
    }
    
    @Override
    public final void onStop (Context context) {
        super.onStop(context);

        // Skipped when onStart never opened a session, so an unmatched stop does nothing here.
        if (isFlurryEnabled() && sessionStarted) {
            TrackerModule.getTracker().info("Flurry end session");
            com.flurry.android.e.a(context);
            sessionStarted = false;
        }
    }
    
    private final String getFlurryId(){
        if(flurryId == null){
            flurryId = ServiceManager.getInstance().getConfigModule().getConfigStore().getProperty("flurry.id");
        }
        return flurryId;
    }
    
    /**
     * Returns false when the config store is null, as it is after ConfigModule releases it.
     */
    private static boolean isFlurryEnabled(){
        AppProperties configStore = ServiceManager.getInstance().getConfigModule().getConfigStore();
        if(configStore != null){
            return configStore.getBooleanProperty("flurry.enabled");
        }else{
            return false;
        }
    }
}
