package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which is not served here: crash reporting is an outside service, so this
 * only keeps the kits it is started with and lets the splash screen run.
 */
public class Fabric {
    public final Context context;
    public final Object[] kits;

    public Fabric(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric(context.getApplicationContext(), kits);
    }
}
