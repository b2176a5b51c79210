/* Stand-in for the Flurry analytics SDK (not available): does nothing but record each call in CALLS. */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class e {
    /** One line per call: the parameter types, then the values received. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void a(String message, String stack, String errorClass) {
        CALLS.add("a(String,String,String) " + message + " " + errorClass);
    }

    public static void a() {
        CALLS.add("a()");
    }

    public static void a(Context context, String id) {
        CALLS.add("a(Context,String) " + id);
    }

    public static void a(String event, Map params) {
        CALLS.add("a(String,Map) " + event + " " + params);
    }

    public static void a(Context context) {
        CALLS.add("a(Context)");
    }
}
