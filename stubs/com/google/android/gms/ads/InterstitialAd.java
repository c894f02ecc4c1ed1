// Stand-in for the Google Mobile Ads interstitial: a load is under way until the main looper next runs, and
// a new load replaces a loaded ad; showing a loaded ad uses it up,
// posts onAdOpened to the main looper and onAdClosed after the ad has been watched to its end (30 s),
// each to the listener set by the time it runs. Showing again replaces an ad still showing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static final long SHOWN_MILLIS = 30000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Handler loader = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        loading = true;
        // The library reports the end of a load through onAdLoaded or onAdFailedToLoad; this stub
        // calls neither.
        loader.post(new Runnable() {
            public void run() {
                loading = false;
                loaded = true;
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }, SHOWN_MILLIS);
    }
}
