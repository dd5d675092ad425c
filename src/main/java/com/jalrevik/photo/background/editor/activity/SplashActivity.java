/*
 * Shows a splash layout, starts Crashlytics through Fabric, picks an orientation by Android
 * version, and after two seconds runs SplashNavigateRunnable, which is given this activity.
 */
package com.jalrevik.photo.background.editor.activity;

import android.support.v7.app.AppCompatActivity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.jalrevik.photo.background.editor.R;
import com.jalrevik.photo.background.editor.listener.SplashNavigateRunnable;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this,new Crashlytics());
        setContentView(R.layout.activity_splash);



        // From Android O (API 26) the orientation is left unspecified; older versions are locked
        // to portrait.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        } else {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        openNextScreen();
    }

    public void openNextScreen() {
        // The Handler binds to the main thread's looper because onCreate runs there, so the
        // runnable runs on the UI thread after 2000 ms.
        new Handler().postDelayed(new SplashNavigateRunnable(this), 2000);
    }


}
