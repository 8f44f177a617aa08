// Stand-in for Google Mobile Ads' AdView, which no registry here serves: a plain empty View that
// layouts can hold. It loads and shows no ad and reaches no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the request and shows nothing.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
