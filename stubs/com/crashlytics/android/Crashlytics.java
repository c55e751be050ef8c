// Stand-in for Crashlytics, the crash reporting kit that Fabric starts.
package com.crashlytics.android;

/**
 * Empty here, unlike the real kit.
 */
public class Crashlytics {
}
