/*
 * Stand-in for the StartApp ad SDK's ad, which cannot be had here: a plain token for one loaded ad.
 */
package com.startapp.android.publish;

public class Ad {
}
