// Stand-in for the Audience Network SDK. Every load serves the one test ad whose texts are
// below, reported on the main looper; registered views report clicks until unregisterView().
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {

    public static String advertiserName = "Test advertiser";
    public static String socialContext = "Test social context";
    public static String bodyText = "Test ad body";
    public static String callToAction = "Install";

    private final List<View> registeredViews = new ArrayList<>();
    private NativeAdListener listener;

    public NativeLoadAdConfig buildLoadAdConfig() {
        return new NativeLoadAdConfig();
    }

    /**
     * Always reports onAdLoaded; unlike the SDK, onError, onMediaDownloaded and
     * onLoggingImpression are never called.
     */
    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public boolean hasCallToAction() {
        return !TextUtils.isEmpty(callToAction);
    }

    void register(List<View> clickableViews, MediaView... mediaViews) {
        for (MediaView mediaView : mediaViews) {
            mediaView.show();
        }
        for (View view : clickableViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
            registeredViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public void destroy() {
        unregisterView();
        listener = null;
    }

    public enum MediaCacheFlag {
        ALL
    }

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            view.setTag(tag);
        }
    }

    public static class NativeLoadAdConfig {

        private NativeAdListener listener;

        /**
         * The flag is ignored here; the SDK uses it to choose which media to cache.
         */
        public NativeLoadAdConfig withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public NativeLoadAdConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
