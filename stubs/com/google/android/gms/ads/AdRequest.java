// Plain stand-in for Google Mobile Ads' AdRequest: a request that carries nothing, since no ad
// network is reached here.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code handed to AdListener.onAdFailedToLoad: the network had no ad to give. */
    static final int ERROR_CODE_NO_FILL = 3;

    /**
     * This builder takes no options, unlike the real one with addTestDevice and addKeyword.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
