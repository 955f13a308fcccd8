package com.velteza.smartlife.seller;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (README): runs StartScreen under Robolectric, which starts the replacement server and
 * the app from its manifest, prints the launcher screen's texts and saves its picture. Robolectric
 * leaves its looper thread alive, so this ends the JVM itself.
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
