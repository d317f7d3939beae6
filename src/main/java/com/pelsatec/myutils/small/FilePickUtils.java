package com.pelsatec.myutils.small;

import android.net.Uri;

/**
 * Checks on the Uris that file pickers return.
 */
public class FilePickUtils {

    /**
     * True when the Uri comes from the Downloads documents provider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        // A null Uri gives false. The authority must match exactly.
        return uri != null && "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
