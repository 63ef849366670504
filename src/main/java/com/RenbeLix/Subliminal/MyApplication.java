/*
 * Initializes Firebase and then registers Crashlytics through Fabric when the application process
 * starts, before any activity is created.
 */
package com.RenbeLix.Subliminal;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

public final class MyApplication extends MultiDexApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseApp.initializeApp(this);
		Fabric.with(this, new Crashlytics());
	}
}
