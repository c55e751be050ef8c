/*
 * Holds one Context in a static field, which stays null until something assigns it.
 */
package com.gameservices;

import android.content.Context;

public class userConfig {
    public static Context _context = null;
}
