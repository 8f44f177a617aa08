/*
 * Sets up app-wide services once when the process starts: the Facebook SDK, mobile ads, the Realm
 * database with the configuration built by RealmUtil, and crash reporting through Fabric.
 */
package com.bravatec;

import android.app.Application;

import com.bravatec.database.helper.RealmUtil;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

public class WatermarkPlusApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The steps run in order inside one try block, so an exception in any step is printed, the
        // steps after it are skipped, and startup continues.
        try {
            FacebookSdk.sdkInitialize(this);

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    if (!initializationStatus.equals(true)) {
                        MobileAds.initialize(getApplicationContext());
                    }
                }
            });
            // Realm.init has to run before the default configuration is set.
            Realm.init(this);
            Realm.setDefaultConfiguration(new RealmUtil().getRealmConfiguration());

            boolean isDebug = isDebug();
            CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder().disabled(isDebug).build(); // Turn off crashlytics in debug mode.
            Crashlytics crashlytics = new Crashlytics.Builder().core(crashlyticsCore).build();
            Fabric.with(this, crashlytics);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always returns false, so the Crashlytics core above is never built disabled.
     */
    private boolean isDebug() {
        return false;
    }
}
