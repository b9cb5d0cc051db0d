/*
 * Hosts a single AdVision as the whole screen of an Activity: it starts the banner with the sid
 * from the launching intent and prints the two listener callbacks to standard output.
 */
package com.ixritia.android.ads.example;

import android.app.Activity;
import android.os.Bundle;

import com.ixritia.android.ads.AdVision;
import com.ixritia.android.ads.AdVisionListener;

/**
 * An app's screen with the ad banner on it: the host's part and no more.
 */
public class ExampleActivity extends Activity {
    AdVision adVision;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adVision = new AdVision(this, null);
        setContentView(this.adVision);
        // getStringExtra gives null when the launching intent has no sid extra; ExampleRun always
        // supplies one.
        this.adVision.AdStart(getIntent().getStringExtra("sid"));
        this.adVision.setAdVisionListener(new AdVisionListener() {
            @Override
            public void onReceiveAd() {
                System.out.println("listener: onReceiveAd()");
            }

            @Override
            public void onNoReceiveAd(final String message) {
                System.out.println("listener: onNoReceiveAd(" + message + ")");
            }
        });
    }
}
