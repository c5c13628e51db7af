/*
 * Tests the offer wall: which offers OffersActivity lists, what a tapped offer starts, and how an
 * install is reported and removes the offer. It also covers WelnoDex.loadOffers with a listener,
 * PromoteApp.open, the device checks and the GMT request date. The static Wall helpers set up each
 * case, and setUp keeps the user id returned by Wall.reset(true). Install flows start
 * AppTrackingService from the Intent the activity recorded, then install the package and broadcast
 * ACTION_PACKAGE_ADDED, the order a device would see.
 */
package org.welnodex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import make.money.easy.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22-24: the offer wall, an offer's tap and install, WelnoDex.loadOffers and PromoteApp.open. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    /**
     * Replaced in the device-check test when Wall.reset(false) is called.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        user = Wall.reset(true);
    }

    /** Job 22. */
    @Test
    public void offerWallShowsTheCountrysOffersUnderTheParamsTitle() {
        OffersActivity activity = Wall.wall(user);

        // Titles in adapter order: four offers for this setup.
        assertEquals(Arrays.asList("Delta Reader", "Echo Music", "Foxtrot Tasks", "Golf Scores"), Wall.titles(activity.adapter));
        assertEquals("Earn points", activity.getSupportActionBar().getTitle());
    }

    /** Job 23. */
    @Test
    @Config(shadows = Wall.PendingResults.class, instrumentedPackages = "org.welnodex.results")
    public void tappedOfferOpensTheStoreAndItsInstallIsReportedAndLeavesTheList() throws Exception {
        OffersActivity activity = Wall.wall(user);
        // Position 3 is Golf Scores; its tap shows the instructions dialog before anything starts.
        activity.onItemClick(null, 3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.adapter.getApp(3).getInstructions(), ((TextView) dialog.findViewById(R.id.txt_instructions)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wall.idle(Duration.ZERO);

        IntentForResult market = shadowOf(activity).getNextStartedActivityForResult();
        // The store is searched by the offer's title in lower case.
        assertEquals("market://search?q=golf scores", market.intent.getDataString());
        Intent tracking = shadowOf(activity).getNextStartedService();
        assertEquals(AppTrackingService.class.getName(), tracking.getComponent().getClassName());
        // Robolectric only records a started service, so the tracking service is built and started
        // here from that Intent.
        Robolectric.buildService(AppTrackingService.class, tracking).create().startCommand(0, 1);
        Wall.install("com.example.golf", 0);
        Wall.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.golf")));
        // The wait ends once the install is recorded in OffersHistory.
        TestHost.waitFor(() -> OffersHistory.loadAll(Wall.app()).size() == 1);

        assertEquals(Arrays.asList("Delta Reader", "Echo Music", "Foxtrot Tasks"), Wall.titles(activity.adapter));
        // The backend now holds status 0 for the golf offer o-104.
        assertEquals(0, Wall.status(user, "o-104"));
        assertEquals("o-104", OffersHistory.loadAll(Wall.app()).get(0).getId());
        Wall.ranTasks();
        // Advances the clock by 2 h 3 min; a pending-apps check for the golf package is then
        // expected among the tasks that ran.
        Wall.idle(Duration.ofMinutes(2 * 60 + 3));
        assertTrue(Wall.ranTasks().contains("PendingAppsCheckerService_com.example.golf"));
    }

    /** Job 24. */
    @Test
    public void loadOffersReachesTheListenerAndOpenTracksWithoutResult() throws Exception {
        Wall.Loaded loaded = Wall.load(user);
        // Four offers, the same ones the wall lists.
        assertEquals(4, loaded.offers.size());

        PromoteApp delta = loaded.offers.get(0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // open returns true and starts the store with the caller's request code 7; unlike the
        // wall's tap, its tracking Intent carries no pending-result extra.
        assertTrue(delta.open(host, 7));
        IntentForResult market = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.example.delta", market.intent.getDataString());
        assertEquals(7, market.requestCode);
        Intent tracking = shadowOf(host).getNextStartedService();
        assertFalse(tracking.hasExtra("extra_pending_result"));
        Robolectric.buildService(AppTrackingService.class, tracking).create().startCommand(0, 1);
        Wall.install("com.example.delta", 0);
        Wall.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.delta")));
        // The install of Delta's offer o-101 is reported even without a pending result.
        TestHost.waitFor(() -> Wall.status(user, "o-101") == 0);
    }

    /** Rules of job 22/24: the user id and the device checks come before any request. */
    @Test
    public void emptyUserIdThrowsAndDeviceChecksFailWithTheirResult() throws Exception {
        // An empty user id throws at once, before any request.
        assertThrows(IllegalArgumentException.class, () -> WelnoDex.loadOffers(Wall.app(), new WelnoDex.Params.Builder("").build(), new Wall.Loaded()));

        // The device check rejects this Android id, so the load ends with INVALID_DEVICE_ID.
        Settings.Secure.putString(Wall.app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(DeviceValidationResult.INVALID_DEVICE_ID, Wall.load(user).result);

        // After a reset with false, loading ends with GPS_NOT_AVAILABLE and the no_offers message.
        user = Wall.reset(false);
        Wall.Loaded loaded = Wall.load(user);
        assertEquals(DeviceValidationResult.GPS_NOT_AVAILABLE, loaded.result);
        assertEquals(Wall.app().getString(R.string.no_offers), loaded.message);
        // The wall then shows the message view with no_offers and an alert dialog.
        OffersActivity activity = Wall.wall(user);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message).getVisibility());
        assertEquals(Wall.app().getString(R.string.no_offers), ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Rules of job 22: a failed or empty answer shows no_offers; installed offers are left out. */
    @Test
    public void failedOrEmptyAnswersShowNoOffersAndInstalledOffersAreLeftOut() throws Exception {
        // With the network broken the request fails, and the wall shows the message with no items.
        Wall.breakNetwork();
        OffersActivity failed = Wall.wall(user);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.message).getVisibility());
        assertEquals(0, failed.adapter.getItemCount());

        Wall.reset(true);
        // An installed package's offer is left out, so Delta is gone from the list.
        Wall.install("com.example.delta", 0);
        assertEquals(Arrays.asList("Echo Music", "Foxtrot Tasks", "Golf Scores"), Wall.titles(Wall.wall(user).adapter));

        for (String pkg : new String[] {"com.example.echo", "com.example.foxtrot", "com.example.golf"}) {
            Wall.install(pkg, 0);
        }
        // With all four packages installed nothing is left to show, so no_offers appears.
        OffersActivity empty = Wall.wall(user);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.message).getVisibility());
        assertEquals(0, empty.adapter.getItemCount());
    }

    /** Rules of job 22: a request's date is in GMT on any device; an offer of an install type the SDK doesn't know still shows. */
    @Test
    public void requestDatesAreGmtAndAnOfferOfAnUnknownInstallTypeStillShows() {
        TimeZone zone = TimeZone.getDefault();
        // A zone west of GMT, so any local-time formatting would show a non-zero offset.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertTrue(RequestHelper.httpDate(), RequestHelper.httpDate().endsWith(" +0000"));
        } finally {
            // Restores the default zone for the tests that follow.
            TimeZone.setDefault(zone);
        }

        OffersActivity activity = Wall.wall(user);
        // Parsed with the SDK's own Gson, so install_type 'video' goes through the same mapping as
        // a server answer.
        PromoteApp video = ApiClient.getInstance(Wall.app()).getGson().fromJson(
                "{\"id\":\"o-105\",\"title\":\"Hotel Video\",\"install_type\":\"video\",\"points\":5}", PromoteApp.class);
        activity.adapter.replaceAll(Collections.singletonList(video));
        // Creates and binds the row directly to check that the title is shown for this install
        // type.
        PromoteAppAdapter.PromoteViewHolder row = activity.adapter.inflateViewHolder(activity.findViewById(R.id.recycler_view), 0);
        activity.adapter.bindItem(row, 0);
        assertEquals("Hotel Video", row.title.getText().toString());
    }
}
