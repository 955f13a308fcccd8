/*
 * Working replacement of Facebook's SoLoader (served as an AAR, but its init reads the APK's native
 * library folder, which a JVM host has not got): init has no APK folders to unpack, and
 * loadLibrary hands on to the JVM's own System.loadLibrary, as Fresco calls them.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, int flags) {
    }

    public static boolean loadLibrary(String shortName) {
        System.loadLibrary(shortName);
        return true;
    }
}
