// Plain stand-in for Facebook Audience Network's AdError: why a load failed. Ads never fill here,
// so the only error is "no fill".
package com.facebook.ads;

/**
 * No code or message here; the real AdError has getErrorCode and getErrorMessage.
 */
public class AdError {
}
