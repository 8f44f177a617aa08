// Stand-in for Fabric, which no registry here serves: starting kits does nothing, so no crash is
// ever reported and no network is reached.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
