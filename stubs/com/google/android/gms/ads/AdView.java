// Stand-in for Google Mobile Ads: the banner view, which the project declares and never uses.
package com.google.android.gms.ads;

/**
 * Not a View here, unlike the real banner.
 */
public class AdView {
}
