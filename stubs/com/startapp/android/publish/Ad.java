package com.startapp.android.publish;

/**
 * Stand-in for the StartApp ad SDK's ad, which cannot be had here: a plain token for one loaded ad.
 */
public class Ad {
}
