/*
 * Cache entry for a resource addressed by URL. load first asks the subclass's checkLocalState, and
 * the bits of that status decide the next step: return it, fetch through loadFromNetwork when the
 * device is connected, or force a fetch for an expired entry. The URL is the cache key and, once
 * hashed, the file name. toMap and fromMap persist result, URL and last load time as strings,
 * while the attempt count lives only in memory.
 */
package com.cyvotia.app528034.cache.remote;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.cache.loader.Loadable;
import com.cyvotia.app528034.cache.store.AndroidCachePersistable;
import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.modules.ConnectionState;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.fetch.UrlProvider;
import com.cyvotia.app528034.util.Md5Hasher;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable 
	extends AndroidCachePersistable 
	implements Loadable, UrlProvider {
	
    /**
     * Serves as the cache key and the URL, and through getFileName it gives the file name.
     */
    protected String url;
    
    protected int result = 17895697;
    protected int attempts = 0;
    /**
     * Stays -1 until a fetch returns a status with 0x01000000 set and 0x10000000 clear.
     */
    protected long lastLoadedTime = -1;
    
    
	@Override
	public final Comparable getKey(){
		return url;
	}
    
	@Override
    public final String getUrl() {
		return url;
	}
    
    public final void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public final int getResult() {
		return result;
	}


	@Override
	public final void setResult(int result) {
		this.result = result;
	}
    
	@Override
	public final String getFileName() {
		return Md5Hasher.md5Hash(this.url);
	}
	
	
	@Override
	public final void fromMap(Map map) {
		// Integer.parseInt and Long.parseLong throw NumberFormatException when a key is absent, so
		// the map must carry all three keys that toMap writes.
		result = Integer.parseInt((String) map.get("result"));
		lastLoadedTime = Long.parseLong((String) map.get("lastTimeLoadedFromProvider"));
        this.url = (String)map.get("url");
    }

	@Override
	public final Map toMap() {
		Map map = new HashMap();
		map.put("result", String.valueOf(result));
		map.put("url", url);
		map.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadedTime));
		return map;
	}

	@Override
	public final boolean readFile(Context context) {
		// Returns true without reading, so loadSafely never fills this entry from its file.
		return true;
	}

	
	@Override
	public final int load(Context context, StatusListener listener) {
		int result = checkLocalState(context);
		// Only bits 0x10000000 and 0x01000000 choose the branch. For example, status 0x10000042
		// masks to 0x10000000 and goes to the network.
		switch(result & 0x11000000){
		// 1- should check remote
            case 0x10000000:
                result = loadIfConnected(context, listener);
                if ((result & 0x11000000) == 0x01000000)
                    lastLoadedTime = System.currentTimeMillis();
                return result;
        // 2- local result stands
            case 0x01000000:
                return result;
            default:
        // 3- expired, force load from provider
                if (result == 0x00000100) {
                    TrackerModule.getTracker().info(url + " has expired, force load from provider...");
                    final int loaded = loadIfConnected(context, listener);
                    if ((loaded & 0x11000000) == 0x01000000) {
                        lastLoadedTime = System.currentTimeMillis();
                        return loaded;
                    }
                }
        }
        return result;
    }

	/**
	 * Checks the device connection status before trying to load from network
	 * @param context
	 * @param listener
	 * @return the result state
	 */
	private final int loadIfConnected(Context context, StatusListener listener) {
		ConnectionState state = ServiceManager.getInstance().getConnectivityModule().getConnectionState();
		// Returned unchanged when not connected, and no network call is made.
		int result = 268439824;
		if(state.equals(ConnectionState.CONNECTED)){
			result = loadFromNetwork(context, listener);
		}
		return result;
	}
	
    protected abstract int loadFromNetwork(Context context, StatusListener listener);

    protected abstract int checkLocalState(Context context);

    @Override
    public final int getAttempts() {
    	return attempts;
    }

    @Override
    public final void incrementAttempts() {
    	attempts += 1;
    }


}
