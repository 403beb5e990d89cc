// Plain stand-in for Google Mobile Ads' AdView (banner): see BaseAdView; it never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    /**
     * Only a Context constructor; the real AdView also takes an AttributeSet for layouts.
     */
    public AdView(Context context) {
        super(context);
    }
}
