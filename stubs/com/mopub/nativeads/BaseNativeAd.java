/*
 * Stand-in for the MoPub SDK's base of every native ad format.
 */
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
