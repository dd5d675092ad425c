/*
 * Runnable that moves from the splash screen to the home screen, starting it with request code 1
 * and then finishing the splash activity so that Back does not return to it.
 */
package com.jalrevik.photo.background.editor.listener;

import android.content.Intent;

import com.jalrevik.photo.background.editor.activity.HomeActivity;
import com.jalrevik.photo.background.editor.activity.SplashActivity;

public class SplashNavigateRunnable implements Runnable {
    public final SplashActivity activity;

    /**
     * Creates the runnable for the given activity.
     */
    public SplashNavigateRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivityForResult(intent, 1);
        activity.finish();
    }
}
