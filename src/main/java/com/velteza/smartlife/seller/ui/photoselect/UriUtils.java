/*
 * Converts file paths to file Uris, one per path and in the same order.
 */
package com.velteza.smartlife.seller.ui.photoselect;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片路径转Uri
 */

public class UriUtils {
    public static List<Uri> getUriByIntent(ArrayList<String> paths) {
        List<Uri> uris = new ArrayList<>();

        for (String path :paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        return uris;
    }
}
