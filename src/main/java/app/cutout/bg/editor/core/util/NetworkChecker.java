/*
 * Reports whether the device has a connected active network by asking the system
 * ConnectivityManager through the context kept since construction.
 */
package app.cutout.bg.editor.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    public Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * Whether the active network is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
