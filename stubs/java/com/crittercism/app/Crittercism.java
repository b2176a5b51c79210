/* Stand-in for the Crittercism crash reporting SDK (not available): does nothing but record each call in CALLS. */
package com.crittercism.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class Crittercism {
    /** One line per call: the method name, then the values received. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String key, String secret) {
        CALLS.add("init " + appId);
    }

    public static void setMetadata(JSONObject metadata) {
        CALLS.add("setMetadata " + metadata);
    }
}
