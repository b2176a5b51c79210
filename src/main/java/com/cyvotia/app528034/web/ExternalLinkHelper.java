/*
 * Opens a URI in another app by building an ACTION_VIEW intent and starting it only when some
 * activity can handle it.
 */
package com.cyvotia.app528034.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ExternalLinkHelper {

    /**
     * Returns false, and starts nothing, when no installed activity handles the URI.
     */
    public static boolean openExternalLink(Context context, String uri) {
        boolean routed;
        Intent intent = resolveIntent(context, uri);
        if (intent != null) {
            context.startActivity(intent);
            routed = true;
        } else {
            routed = false;
        }
        return routed;
    }

    public static Intent resolveIntent(Context context, String uri) {
        Intent intent = null;
        Uri data = Uri.parse(uri);

        Intent viewIntent = new Intent();
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.setData(data);

        // Checking resolveActivity first prevents startActivity from throwing
        // ActivityNotFoundException when no app handles the URI.
        if (viewIntent.resolveActivity(context.getPackageManager()) != null) {
            intent = viewIntent;
        }

        return intent;
    }

}
