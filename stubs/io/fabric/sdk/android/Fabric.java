// Stand-in for Fabric: it logs each kit it starts.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits)
            Log.i("Fabric", kit.getClass().getSimpleName() + " started");
        return new Fabric();
    }
}
