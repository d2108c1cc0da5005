// Stand-in for Fabric: with() only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    public static void with(Context context, Kit... kits) {
        StringBuilder sb = new StringBuilder();
        for (Kit kit : kits) {
            sb.append(' ').append(kit.getClass().getSimpleName());
        }
        System.out.println("[Fabric] with" + sb);
    }
}
