/*
 * Robolectric tests that launch the app's launcher activity through Start.launch and check its
 * screens, ads, dialogs and map. Helpers read texts and visibilities of views by id, install fake
 * packages with requested permissions, and set a last known GPS location; each test then clicks
 * views or drives the lifecycle through an ActivityController and asserts what changed. Ad and map
 * callbacks are posted to the main looper, so tests idle it before reading their results.
 * NativeAdBase holds its ad texts in static fields, so a test that changes one must put it back.
 */
package com.valvifen.trackinglist;

import static com.valvifen.trackinglist.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns each TextView's text as a String in the order of ids, typed as List<Object> so it
     * compares equal to a List.of of strings; an id missing from view gives a
     * NullPointerException.
     */
    private static List<Object> texts(View view, int... ids) {
        List<Object> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(view.<TextView>findViewById(id).getText().toString());
        }
        return texts;
    }

    /**
     * Collects visibility codes boxed as Integers in id order; for example VISIBLE then GONE gives
     * [0, 8].
     */
    private static List<Object> visibilities(View view, int... ids) {
        List<Object> visibilities = new ArrayList<>();
        for (int id : ids) {
            visibilities.add(view.findViewById(id).getVisibility());
        }
        return visibilities;
    }

    @Test
    public void startsOnTheInfoPanelAndButtonsSwapThePanels() throws Exception {
        // android.R.id.content is the activity's content root, so every id below is found under
        // it.
        View screen = Start.launch().get().findViewById(android.R.id.content);
        // Two panels and the two buttons that switch to them; the asserts require exactly one of
        // each pair to be visible.
        int[] panels = {lytInfo, scrollList, btnAppList, btnTrackingInfo};
        List<Object> info = List.of(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        assertEquals(info, visibilities(screen, panels));
        // btnAppList shows the list and gives its place to btnTrackingInfo; btnTrackingInfo
        // reverses both swaps.
        screen.findViewById(btnAppList).performClick();
        assertEquals(List.of(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE), visibilities(screen, panels));
        screen.findViewById(btnTrackingInfo).performClick();
        assertEquals(info, visibilities(screen, panels));
    }

    /**
     * Registers a package with Robolectric's PackageManager; with no permissions given,
     * requestedPermissions is an empty array, not null.
     */
    private static void install(String packageName, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * One [name, package] pair per child row of the given list; only rows laid out as children are
     * seen.
     */
    private static List<Object> rows(Activity activity, int id) {
        ViewGroup list = activity.findViewById(id);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i), txtName, txtPackage));
        }
        return rows;
    }

    @Test
    public void listsTheAppsThatRequestEachPermission() throws Exception {
        // com.example.map asks for coarse location and camera, so it must show in both lists;
        // com.example.contacts asks only for write contacts; com.example.none asks for nothing and
        // must show nowhere.
        install("com.example.map", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA");
        install("com.example.contacts", "android.permission.WRITE_CONTACTS");
        install("com.example.none");
        Activity activity = Start.launch().get();
        activity.findViewById(btnAppList).performClick();
        // Runs any main-looper work pending from the click before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected row has both name and package equal to the package name.
        List<Object> map = List.of("com.example.map", "com.example.map");
        String location = rows(activity, rvDataLocation).toString();
        // Containment rather than equality, because the location list may hold other rows as well.
        assertTrue(location.contains(map.toString()) && !location.contains("none"));
        // Camera and contacts lists must each hold exactly one row.
        assertEquals(List.of(map), rows(activity, rvDataCamera));
        assertEquals(List.of(List.of("com.example.contacts", "com.example.contacts")), rows(activity, rvDataContact));
    }

    @Test
    public void opensLocationSettingsAndPrivacyPolicy() throws Exception {
        Activity activity = Start.launch().get();
        activity.findViewById(btnLocationSettings).performClick();
        // getNextStartedActivity returns the intent the click started without running that
        // activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(imgMore).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Action and data are joined into one string so a single assert checks both.
        assertEquals(Intent.ACTION_VIEW + " http://publisher.example/privacy-policy.html", intent.getAction() + " " + intent.getData());
    }

    @Test
    public void countIsOneToTenOnEveryResume() throws Exception {
        ActivityController<Activity> controller = Start.launch();
        // Fifty pause and resume cycles make it likely, not certain, that a count outside the
        // range would show.
        for (int i = 0; i < 50; i++) {
            TextView count = controller.pause().resume().get().findViewById(txtCount);
            // Accepts 1 to 9 or 10 followed by " times"; 0 or 11 fails.
            assertTrue(count.getText().toString().matches("([1-9]|10) times"));
        }
    }

    @Test
    public void interstitialIsLoadedAndShownByAppListAndLocation() throws Exception {
        Activity activity = Start.launch().get();
        // Launch must log exactly one entry under this tag, one interstitial load.
        assertEquals(1, ShadowLog.getLogsForTag("@@@ loaded").size());
        activity.findViewById(btnAppList).performClick();
        activity.findViewById(btnLocation).performClick();
        // The interstitial reports itself closed at once when shown, so two close entries mean
        // both buttons showed it.
        assertEquals(2, ShadowLog.getLogsForTag("@@@ close").size());
    }

    @Test
    public void bannerShowsTheLoadedAd() throws Exception {
        // The container must hold exactly one inflated banner.
        ViewGroup container = Start.launch().get().findViewById(native_banner_ad_container);
        assertEquals(1, container.getChildCount());
        // These texts are the defaults of NativeAdBase's static fields.
        assertEquals(List.of("Test advertiser", "Test social context", "Install", "Sponsored"), texts(container,
                native_ad_title, native_ad_social_context, native_ad_call_to_action, native_ad_sponsored_label));
        // The banner uses native_icon_view while image_view_icon_view stays gone.
        assertEquals(List.of(View.VISIBLE, View.GONE), visibilities(container, native_icon_view, image_view_icon_view));
        // The ad options view must be added as the first child of ad_choices_container.
        assertTrue(container.<ViewGroup>findViewById(ad_choices_container).getChildAt(0) instanceof AdOptionsView);
    }

    @Test
    public void bannerHidesAMissingCallToAction() throws Exception {
        // An empty call to action makes hasCallToAction false; finally restores the default
        // because the field is static and shared with the other tests.
        NativeAdBase.callToAction = "";
        try {
            // INVISIBLE rather than GONE is required, so the view keeps its space.
            assertEquals(View.INVISIBLE, Start.launch().get().findViewById(native_ad_call_to_action).getVisibility());
        } finally {
            NativeAdBase.callToAction = "Install";
        }
    }

    @Test
    public void exitDialogShowsTheNativeAd() throws Exception {
        // Back opens the exit dialog, which shows the full native ad.
        Start.launch().get().onBackPressed();
        View ad = ShadowDialog.getLatestDialog().findViewById(native_ad_unit);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Unlike the banner, this ad also shows the body text.
        assertEquals(List.of("Test advertiser", "Test ad body", "Test social context", "Install", "Sponsored"), texts(ad,
                native_ad_title, native_ad_body, native_ad_social_context, native_ad_call_to_action, native_ad_sponsored_label));
        assertTrue(ad.<ViewGroup>findViewById(ad_choices_container).getChildAt(0) instanceof AdOptionsView);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Activity activity = Start.launch().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Not cancelable, so only the dialog's buttons can close it.
        assertTrue(dialog.isShowing() && !shadowOf(dialog).isCancelable());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        // btnNo must close the dialog and leave the activity running.
        dialog.findViewById(btnNo).performClick();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        // btnYes is clicked on the dialog held from the first back press.
        dialog.findViewById(btnYes).performClick();
        assertTrue(!dialog.isShowing() && activity.isFinishing());
    }

    @Test
    public void destroyReleasesTheAds() throws Exception {
        ActivityController<Activity> controller = Start.launch();
        // Back opens the dialog, so both the banner and the dialog ad are registered before
        // destroy.
        controller.get().onBackPressed();
        View banner = controller.get().findViewById(native_ad_call_to_action);
        View ad = ShadowDialog.getLatestDialog().findViewById(native_ad_unit);
        // Registered clickable views carry click listeners until the ad is unregistered.
        assertTrue(banner.hasOnClickListeners() && ad.findViewById(native_ad_call_to_action).hasOnClickListeners());
        controller.destroy();
        // Destroy must clear the listeners of both ads and release the media view, which removes
        // its background.
        assertFalse(banner.hasOnClickListeners() || ad.findViewById(native_ad_call_to_action).hasOnClickListeners());
        assertNull(ad.findViewById(native_ad_media).getBackground());
    }

    /**
     * Sets a GPS last known location of 48.85, 2.35; the map asserts expect exactly these numbers.
     */
    private static void setLastKnownLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static void assertMarkerAndCameraOnTheLocation(MapsActivity activity) {
        // A one-element array lets the lambda store the map, since a lambda may only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync posts its callback, so the looper is idled before map[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first marker; a second call to showLastLocation would add another after it.
        LatLng marker = map[0].getMarkers().get(0).getPosition(), camera = map[0].getCameraPosition().target;
        assertEquals(List.of(48.85, 2.35, 48.85, 2.35), List.of(marker.latitude, marker.longitude, camera.latitude, camera.longitude));
    }

    @Test
    public void locationButtonShowsTheLastKnownLocationOnTheMap() throws Exception {
        setLastKnownLocation();
        // With fine location granted in advance, MapsActivity skips the request and draws in
        // onMapReady.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = Start.launch().get();
        // btnLocation starts MapsActivity; its intent is used to build that activity for the
        // check.
        main.findViewById(btnLocation).performClick();
        assertMarkerAndCameraOnTheLocation(
                Robolectric.buildActivity(MapsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get());
    }

    @Test
    public void mapAsksForTheLocationPermissionFirst() {
        setLastKnownLocation();
        // No permission is granted here, so onMapReady requests it instead of drawing.
        MapsActivity activity = Robolectric.setupActivity(MapsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, permissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Robolectric delivers no permission result by itself, so the test calls the callback with
        // code 1 and both grants.
        activity.onRequestPermissionsResult(1, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertMarkerAndCameraOnTheLocation(activity);
    }
}
