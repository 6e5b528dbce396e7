/*
 * Stand-in for the Mintegral SDK's ad description handed to redirection callbacks.
 */
package com.mbridge.msdk.out;

public class AdInfo {
}
