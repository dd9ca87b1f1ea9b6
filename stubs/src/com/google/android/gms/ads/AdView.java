/*
 * Unlike the ad library's ViewGroup-based AdView, this banner is a TextView.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view, which no registry here serves. loadAd fetches nothing:
 * the banner shows a plain placeholder line naming the request's agent.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad placeholder (" + request.requestAgent + ")");
    }
}
