// Stand-in for the ad library's banner view: no ad network is reached here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The banner that a layout holds. With no ad network it stays empty.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, while the real AdView requests and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
