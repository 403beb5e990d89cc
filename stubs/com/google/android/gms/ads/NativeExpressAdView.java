// Plain stand-in for Google Mobile Ads' NativeExpressAdView (native ad): see BaseAdView; it never
// fills.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    /**
     * Only a Context constructor; the real view also takes an AttributeSet for layouts.
     */
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
