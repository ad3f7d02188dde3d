/*
 * Shows three lists of installed apps that request the location, camera or write-contacts
 * permission, and lets the user switch between an info panel and those lists while an
 * interstitial, a native banner and a native ad are loaded. onCreate wires the views, starts the
 * interstitial and banner loads, builds the exit dialog that later hosts the native ad, and fills
 * the lists by scanning the package manager. onResume reloads the native ad and shows a random
 * count. Both native ad types report back through onAdLoaded, which fills either the banner view
 * or the dialog's ad area, and onDestroy releases all three ads.
 */
package com.valvifen.trackinglist;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements NativeAdListener {

    /**
     * Built once by openExitDialog in onCreate; onBackPressed assumes it is already set.
     */
    private Dialog dialog;
    private Interstitial interstitialAd;
    private AppCompatTextView txtCount;
    private NestedScrollView scrollList;
    private LinearLayout lytInfo;
    private AppCompatButton btnAppList, btnTrackingInfo;

    private NativeAd nativeAd;
    /**
     * The ad area inside the exit dialog, not in the activity layout; onAdLoaded skips the native
     * ad while this is null.
     */
    private NativeAdLayout nativeAdLayout;
    private MediaView nativeAdMedia;
    private NativeBannerAd mNativeBannerAd;
    private NativeAdLayout mNativeBannerAdContainer;
    private LinearLayout adChoicesContainer;
    private AdOptionsView adOptionsView;
    private LinearLayout mAdView;
    private FrameLayout mAdChoicesContainer;
    /**
     * Guards the one-time addView of mAdView into the banner container, because every later banner
     * load reuses the same view and a view that already has a parent can't be added again.
     */
    private boolean isAdViewAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The interstitial starts loading here; its three callbacks only log and change no state.
        interstitialAd = new Interstitial(this, getString(R.string.app_next_interstitial_id));
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String bannerId, AppnextAdCreativeType appnextAdCreativeType) {
                Log.e("@@@ loaded", "adLoaded");
            }
        });
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                Log.e("@@@ close", "adClosed ");
            }
        });
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                Log.e("@@@ error", "adError");
            }
        });
        interstitialAd.loadAd();

        mNativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);
        // Inflated without attaching (false), so it joins the banner container only once a banner
        // has loaded in onAdLoaded.
        mAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_banner_ad_layout,
                mNativeBannerAdContainer, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        mNativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.banner_id));
        // The activity is the listener, so the result arrives in the banner branch of onAdLoaded,
        // or in onError, which does nothing and leaves the container empty.
        mNativeBannerAd.loadAd(
                mNativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(this)
                        .build());

        // Must run before the native ad from onResume reaches onAdLoaded, since that callback
        // writes into nativeAdLayout and adChoicesContainer, which come from this dialog.
        openExitDialog();

        scrollList = findViewById(R.id.scrollList);
        lytInfo = findViewById(R.id.lytInfo);
        RecyclerView locationRV = findViewById(R.id.rvDataLocation);
        RecyclerView cameraRV = findViewById(R.id.rvDataCamera);
        RecyclerView contactRV = findViewById(R.id.rvDataContact);
        AppCompatButton btnLocation = findViewById(R.id.btnLocation);
        AppCompatButton btnLocationSettings = findViewById(R.id.btnLocationSettings);
        btnAppList = findViewById(R.id.btnAppList);
        btnTrackingInfo = findViewById(R.id.btnTrackingInfo);
        txtCount = findViewById(R.id.txtCount);

        btnLocationSettings.setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });
        // Switches to the app lists by hiding the info panel and this button and showing the lists
        // and the button back; the interstitial is also shown on every such click.
        btnAppList.setOnClickListener(v -> {
            interstitialAd.showAd();
            lytInfo.setVisibility(View.GONE);
            scrollList.setVisibility(View.VISIBLE);
            btnAppList.setVisibility(View.GONE);
            btnTrackingInfo.setVisibility(View.VISIBLE);
        });
        btnTrackingInfo.setOnClickListener(v -> {
            lytInfo.setVisibility(View.VISIBLE);
            scrollList.setVisibility(View.GONE);
            btnAppList.setVisibility(View.VISIBLE);
            btnTrackingInfo.setVisibility(View.GONE);
        });

        ArrayList<AppList> lstLocation = new ArrayList<>();
        ArrayList<AppList> lstCamera = new ArrayList<>();
        ArrayList<AppList> lstContact = new ArrayList<>();
        // Each list sits inside the NestedScrollView, so its own nested scrolling is off and the
        // outer view does the scrolling.
        locationRV.setLayoutManager(new LinearLayoutManager(this));
        locationRV.setNestedScrollingEnabled(false);
        cameraRV.setLayoutManager(new LinearLayoutManager(this));
        cameraRV.setNestedScrollingEnabled(false);
        contactRV.setLayoutManager(new LinearLayoutManager(this));
        contactRV.setNestedScrollingEnabled(false);
        // Each adapter is created over a list that is still empty; the loops below fill the lists
        // and notifyDataSetChanged at the end refreshes the views.
        AppListAdapter adapterLocation = new AppListAdapter(lstLocation);
        locationRV.setAdapter(adapterLocation);
        AppListAdapter adapterCamera = new AppListAdapter(lstCamera);
        cameraRV.setAdapter(adapterCamera);
        AppListAdapter adapterContact = new AppListAdapter(lstContact);
        contactRV.setAdapter(adapterContact);

        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // One pass per permission; each pass asks the package manager again for the requested
        // permissions of every installed app.
        for (ApplicationInfo pkg : installedApps) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(pkg.packageName, PackageManager.GET_PERMISSIONS);
                // Null when the app requests no permissions, hence the check before iterating.
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null)
                    for (String p : requestedPermissions) {
                        // Compared ignoring case; an app is added once for each entry in its
                        // requested list that matches, so it can appear more than once.
                        if (p.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")) {
                            Drawable appIcon = packageManager.getApplicationIcon(pkg);
                            String appName = packageManager.getApplicationLabel(pkg).toString();
                            String appPackage = packageInfo.packageName;
                            lstLocation.add(new AppList(appIcon, appName, appPackage));
                        }
                    }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        for (ApplicationInfo pkg : installedApps) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(pkg.packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (String p : requestedPermissions) {
                        if (p.equalsIgnoreCase("android.permission.CAMERA")) {
                            Drawable appIcon = packageManager.getApplicationIcon(pkg);
                            String appName = packageManager.getApplicationLabel(pkg).toString();
                            String appPackage = packageInfo.packageName;
                            lstCamera.add(new AppList(appIcon, appName, appPackage));
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        for (ApplicationInfo pkg : installedApps) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(pkg.packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (String p : requestedPermissions) {
                        if (p.equalsIgnoreCase("android.permission.WRITE_CONTACTS")) {
                            Drawable appIcon = packageManager.getApplicationIcon(pkg);
                            String appName = packageManager.getApplicationLabel(pkg).toString();
                            String appPackage = packageInfo.packageName;
                            lstContact.add(new AppList(appIcon, appName, appPackage));
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // A full refresh is needed because all three lists were filled after their adapters were
        // attached.
        adapterLocation.notifyDataSetChanged();
        adapterCamera.notifyDataSetChanged();
        adapterContact.notifyDataSetChanged();

        btnLocation.setOnClickListener(v -> {
            // Opens the map screen first and then shows the interstitial.
            startActivity(new Intent(this, MapsActivity.class));
            interstitialAd.showAd();
        });

        findViewById(R.id.imgMore).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/privacy-policy.html")));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // nextInt(10) gives 0 to 9, so the count runs from 1 to 10; a draw of 4 shows "5 times".
        // It is redrawn on every resume.
        int count = new Random().nextInt(10) + 1;
        txtCount.setText(String.format(Locale.US, "%d times", count));

        // Each resume destroys the previous native ad and loads a new one; a callback still
        // pending for the old ad is dropped in onAdLoaded because it no longer matches this field.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_id));
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(this).build());
    }

    private void openExitDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps don't close it; only the Yes and No buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_exit);

        MaterialTextView btnYes = dialog.findViewById(R.id.btnYes);
        MaterialTextView btnNo = dialog.findViewById(R.id.btnNo);
        nativeAdLayout = dialog.findViewById(R.id.native_ad_unit);
        adChoicesContainer = dialog.findViewById(R.id.ad_choices_container);

        // Yes dismisses the dialog and then finishes the activity; No only dismisses it.
        btnYes.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        btnNo.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    @Override
    public void onBackPressed() {
        // The dialog window is sized after it is shown, to full width and content height, on every
        // back press.
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Both native ad types share this listener, so the type and the identity check decide
        // which view is filled; a callback from an ad that is no longer the current one is
        // ignored.
        if (ad instanceof NativeBannerAd) {
            if (mNativeBannerAd == null || mNativeBannerAd != ad) {
                return;
            }
            if (!isAdViewAdded) {
                isAdViewAdded = true;
                mNativeBannerAdContainer.addView(mAdView);
            }

            // Clears the previous registration before the same mAdView is bound again on a
            // repeated load.
            mNativeBannerAd.unregisterView();
            // Built for the current banner and horizontal; removeAllViews below keeps only one
            // options view in the container.
            AdOptionsView adOptionsView = new AdOptionsView(this, mNativeBannerAd, mNativeBannerAdContainer, AdOptionsView.Orientation.HORIZONTAL, 20);

            mAdChoicesContainer.removeAllViews();
            mAdChoicesContainer.addView(adOptionsView);

            inflateAd(mNativeBannerAd, mAdView);
        } else if (ad instanceof NativeAd) {

            if (nativeAd == null || nativeAd != ad) {
                return;
            }

            // Null after onDestroy has cleared it, in which case the loaded ad is not shown.
            if (nativeAdLayout == null) {
                return;
            }

            nativeAd.unregisterView();

            if (adChoicesContainer != null) {
                // Kept in a field so onDestroy can drop it; added at index 0, making it the first
                // child of the container.
                adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
            }

            if (nativeAdLayout != null) {
                nativeAdLayout.setVisibility(View.VISIBLE);
                inflateNativeAd(nativeAd, nativeAdLayout);
            }
        }
    }

    /**
     * Fills the banner view from the loaded ad: the advertiser name goes in the title, the
     * call-to-action is hidden but keeps its space when the ad has none, and the call-to-action is
     * the only clickable view. The icon is shown through the MediaView, while the plain ImageView
     * is hidden.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, View adView) {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        ImageView nativeIconView = adView.findViewById(R.id.image_view_icon_view);
        nativeAdIconView.setVisibility(View.VISIBLE);
        nativeIconView.setVisibility(View.GONE);
        // Registered against the outer banner container rather than adView, with the MediaView as
        // the icon.
        nativeBannerAd.registerViewForInteraction(
                mNativeBannerAdContainer, nativeAdIconView, clickableViews);

        nativeAdSponsoredLabel.setText(R.string.sponsored);
    }

    /**
     * Fills the dialog's ad layout from the loaded native ad and keeps its media view in
     * nativeAdMedia, so onDestroy can destroy it. The icon, media and call-to-action are all
     * clickable. Registration uses the nativeAdLayout field, which onAdLoaded also passes in as
     * adView, so both refer to the same layout.
     */
    private void inflateNativeAd(NativeAd ad, View adView) {
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdMedia = adView.findViewById(R.id.native_ad_media);

        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE, so the layout keeps its shape when the ad has no
        // call-to-action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        sponsoredLabel.setText(R.string.sponsored);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        ad.registerViewForInteraction(
                nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);

        // Each tag marks a view with its ad component role; the sponsored label is filled but not
        // tagged.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);

        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);

        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);

        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);

        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }


    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    /**
     * Unregisters and destroys the banner and nulls it, drops references to the dialog's ad views,
     * then destroys the media view, the native ad and the interstitial before calling super.
     */
    @Override
    public void onDestroy() {
        if (mNativeBannerAd != null) {
            mNativeBannerAd.unregisterView();
            mNativeBannerAd.destroy();
            mNativeBannerAd = null;
        }

        // Clearing these makes any late native ad callback return early at the nativeAdLayout
        // check in onAdLoaded.
        adChoicesContainer = null;
        nativeAdLayout = null;
        adOptionsView = null;

        if (nativeAdMedia != null) {
            nativeAdMedia.destroy();
        }

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        interstitialAd.destroy();
        super.onDestroy();
    }
}
