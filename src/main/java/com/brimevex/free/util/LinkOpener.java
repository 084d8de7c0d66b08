/*
 * Opens a URL in whatever app handles ACTION_VIEW for it.
 */
package com.brimevex.free.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class LinkOpener {

    public static void openLink(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
