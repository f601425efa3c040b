// Stand-in for Google Play Services, not Google's code: the real library is not served here (see README).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in, not Google's code: Google Mobile Ads is not served here. A load answers no fill
 * unless a test has queued an ad of its kind, which the next load delivers on the main thread.
 */
public final class StandInAds {
    private static final List<Object> queued = new ArrayList<>();

    private StandInAds() {
    }

    public static void queue(Object ad) {
        queued.add(ad);
    }

    public static <T> void load(Class<T> type, Consumer<T> onLoaded, Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Object ad : queued) {
                if (type.isInstance(ad)) {
                    queued.remove(ad);
                    onLoaded.accept(type.cast(ad));
                    return;
                }
            }
            onFailed.accept(new LoadAdError(3, "No fill."));
        });
    }
}
