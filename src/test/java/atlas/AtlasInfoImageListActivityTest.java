/*
 * Checks the album page in two ways. opensAnAlbumsPhotosAndBrowsesOne puts Trip and two items on
 * the server, opens the main page by route and agrees to turn shared albums on. It then taps the
 * first album, waits for both items on the page and taps the second photo, checking the browser's
 * pager. aPageGoingOnWithTheSameDayKeepsItsHeader tests AtlasImageListAdapter alone, with no
 * server or activity. idle is the shared poll step, and post seeds the server.
 */
package atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;
import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.heytap.cloud.R;
import com.heytap.cloud.atlas.ui.activity.AtlasImageBrowserActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasInfoImageListActivity;
import com.heytap.cloud.atlas.ui.activity.AtlasMainActivity;
import com.heytap.cloud.atlas.ui.adapter.AtlasImageListAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import account.manager.CloudAccountManager;
import atlasmodel.ImageGroup;
import cloud.fendarel.CloudRouter;
import p2.TimeFormatter;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * Tapping an album on the shared-album page opens its photos as the album server holds them; tapping a photo opens
 * it in the browser, among the album's other photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AtlasInfoImageListActivityTest {
    /**
     * One timestamp in milliseconds: both items' createTime and uploadTime, the source of the
     * browser's expected title, and, divided by 1000, the group key in the adapter test.
     */
    private static final long TAKEN = 1_700_000_000_000L;

    @Test
    public void opensAnAlbumsPhotosAndBrowsesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.coloros.gallery3d";
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = gallery.packageName;
        shadowOf(app.getPackageManager()).installPackage(gallery);
        // Grants what PermissionUtils2 lists as required, so the album pages need not ask.
        shadowOf(app).grantPermissions(PermissionUtils2.getRequiredPermissions(app, true));
        String token = Executors.newSingleThreadExecutor().submit(() -> CloudAccountManager.getInstance().getToken2()).get();
        // Trip gets two items with sizes 2048 and 4096, so the page's rows can be told apart and
        // their order checked by size.
        String atlasId = post(server, token, "atlas/create", "{\"atlasName\":\"Trip\"}")
                .getAsJsonObject("atlas").get("atlasId").getAsString();
        post(server, token, "item/add", "{\"atlasId\":\"" + atlasId + "\",\"addItems\":["
                + "{\"itemId\":\"a\",\"fileId\":\"fa\",\"filePath\":\"a.jpg\",\"type\":101,\"size\":2048,\"createTime\":" + TAKEN + ",\"uploadTime\":" + TAKEN + "},"
                + "{\"itemId\":\"b\",\"fileId\":\"fb\",\"filePath\":\"b.jpg\",\"type\":101,\"size\":4096,\"createTime\":" + TAKEN + ",\"uploadTime\":" + TAKEN + "}]}");

        CloudRouter.getInstance().route("/atlas/AtlasMainActivity").navigateWith(app);
        // The latest dialog before the page opens is recorded, so the loop only accepts an
        // AlertDialog shown afterwards: the prompt to turn shared albums on.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        AtlasMainActivity main = Robolectric.buildActivity(AtlasMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AlertDialog turnOn = null;
        for (int i = 0; i < 100 && turnOn == null; i++) {
            idle();
            if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog) turnOn = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull(turnOn);
        turnOn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView albums = null;
        // Waits until the album list shows at least one row; row 0 is Trip, the only album.
        for (int i = 0; i < 200 && (albums == null || albums.getChildCount() == 0); i++) {
            idle();
            albums = main.findViewById(R.id.COUIRecyclerView);
        }
        albums.getChildAt(0).performClick();

        // The tap starts the album page through the application right away, so no polling is
        // needed for this intent.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AtlasInfoImageListActivity.class.getName(), open.getComponent().getClassName());
        AtlasInfoImageListActivity page = Robolectric.buildActivity(AtlasInfoImageListActivity.class, open).setup().get();
        List<String> shown = new ArrayList<>();
        RecyclerView photos = null;
        // Each round rebuilds the list from the adapter's rows, keeping those with an item, until
        // two show; they must come in server order, 2048 then 4096.
        for (int i = 0; i < 200 && shown.size() < 2; i++) {
            idle();
            photos = page.findViewById(R.id.COUIRecyclerView);
            shown.clear();
            if (photos != null && photos.getAdapter() != null) {
                for (ImageGroup row : ((AtlasImageListAdapter) photos.getAdapter()).getItems()) {
                    if (row.getItem() != null) shown.add(row.getItem().getAtlasId() + "/" + row.getItem().getSize());
                }
            }
        }
        assertEquals(List.of(atlasId + "/2048", atlasId + "/4096"), shown);

        View second = null;
        // Keeps the last visible child whose view type is 1; the checks below expect that to be
        // the second photo, opened at pager position 1.
        for (int c = 0; c < photos.getChildCount(); c++) {
            if (photos.getChildViewHolder(photos.getChildAt(c)).getItemViewType() == 1) second = photos.getChildAt(c);
        }
        second.performClick();
        Intent browse = null;
        // The photo click reaches startActivity only after queued work, so the page's started
        // activities are polled.
        for (int i = 0; i < 100 && browse == null; i++) {
            idle();
            browse = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(AtlasImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        AtlasImageBrowserActivity browser = Robolectric.buildActivity(AtlasImageBrowserActivity.class, browse).setup().get();
        // One idle lets the browser fill its pager: two pages for the album's two photos, the
        // tapped one current, and the title formatted from TAKEN.
        idle();
        ViewPager pager = browser.findViewById(R.id.atlas_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(TimeFormatter.format(browser, TAKEN), browser.getSupportActionBar().getTitle().toString());
    }

    /** A page that goes on with the last page's day joins that day's header: deleting the day's first photo keeps it. */
    @Test
    public void aPageGoingOnWithTheSameDayKeepsItsHeader() {
        // a goes in with setItems and b comes in with appendItems under the same group key, so
        // both share one header. Removing a must leave 2 rows: the group row whose getItems is
        // [b], then b's own row.
        QueryItemRes.Item a = new QueryItemRes.Item(101);
        a.setItemId("a");
        QueryItemRes.Item b = new QueryItemRes.Item(101);
        b.setItemId("b");
        AtlasImageListAdapter adapter = new AtlasImageListAdapter();
        adapter.setItems(List.of(new ImageGroup(TAKEN / 1000, new ArrayList<>(List.of(a)))));
        adapter.appendItems(List.of(new ImageGroup(TAKEN / 1000, new ArrayList<>(List.of(b)))));
        adapter.removeItems(List.of(a));
        assertEquals(2, adapter.getItems().size());
        assertEquals(List.of(b), adapter.getItems().get(0).getItems());
        assertEquals(b, adapter.getItems().get(1).getItem());
    }

    /**
     * One poll step: 50 ms of virtual time on the main looper, then 20 ms of real sleep so
     * background threads can deliver.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    /**
     * Like AtlasChooseActivityTest.call but parsed with Gson; it asserts status 200 before
     * reading, so a failed seed stops the test there and not in a later wait.
     */
    private static JsonObject post(CloudServer server, String token, String op, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/share-atlas/v1/" + op).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("OCLOUD-TOKEN", token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
