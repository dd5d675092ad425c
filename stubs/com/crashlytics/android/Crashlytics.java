package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit, which is not served here: crash reporting is an outside
 * service, so the kit reports nothing.
 */
public class Crashlytics {
}
