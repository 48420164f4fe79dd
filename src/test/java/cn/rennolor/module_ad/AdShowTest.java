/*
 * Robolectric tests that bring up the ad screens, dialogs and list adapters against a shared test
 * server, then check what each one shows and what it reports back. The helper ad() is the usual
 * check. It reads the placeholder text in a container, waits for an exposure report (advAction 1)
 * for the expected position, clicks the ad, waits for a click report (advAction 2), then clears
 * the report list so the next check starts empty. Tests that load ads first call
 * AdStartTest.fresh() so the app configuration has been stored before any ad is requested. paged()
 * and expected() build a paging adapter and compare its row layout with the layout a rule
 * predicts.
 */
package cn.rennolor.module_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import accountserver.AccountServer;
import cn.rennolor.module_ad.adapter.AdPagingAdapter;
import cn.rennolor.module_ad.adapter.AdViewHolder;
import cn.rennolor.module_ad.adapter.BaseAdAdapter;
import cn.rennolor.module_ad.exit.ExitAdActivity;
import cn.rennolor.module_ad.view.AdDialog;
import cn.rennolor.module_ad.view.WaitAdDialog;
import com.ifmvo.togetherad.core.helper.AdHelperNativeExpress2;
import com.ifmvo.togetherad.core.listener.NativeExpress2Listener;
import com.obtador.flashbulb.MainActivity;
import com.obtador.flashbulb.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest {
    /**
     * Server handle used by the static helpers. AdStartTest and AdsOffTest also set it from
     * TestServer.get(), so ad() and reported() work when called from their tests.
     */
    static AccountServer s;

    @BeforeClass
    public static void server() throws Exception {
        s = TestServer.get();
    }

    /**
     * Small concrete banner screen that uses item_ad and its adContainer. Other tests also use it
     * as a plain host activity.
     */
    public static class Banner extends AdBannerActivity {
        @Override protected int setLayoutResID() { return R.layout.item_ad; }
        @Override protected FrameLayout setAdFrameLayout() { return findViewById(R.id.adContainer); }
    }

    /**
     * Concrete native-ad screen with ad type 0 and a 300 by 150 ad size. The ad goes into the same
     * adContainer.
     */
    public static class Native extends NativeAdBaseActivity {
        @Override public int setLayoutId() { return R.layout.item_ad; }
        @Override public int setAdType() { return 0; }
        @Override public float setAdWidth() { return 300; }
        @Override public float setAdHeight() { return 150; }
        @NonNull @Override public FrameLayout setAdContainer() { return findViewById(R.id.adContainer); }
    }

    /**
     * Expects the container's first child to be a ViewGroup whose own first child is a TextView.
     * With pos 2 and slot "ad_banner", the text must be "AD", a line break, the CSJ type, a space
     * and "ad_banner". The method waits for an exposure report and then a click report for that
     * position. Because it clears every report at the end, a second call for the same position
     * needs new reports.
     */
    static void ad(View container, String slot, int pos) {
        ViewGroup box = (ViewGroup) ((ViewGroup) container).getChildAt(0);
        assertEquals("AD\n" + AdProviderType.CSJ.getType() + " " + slot, ((TextView) box.getChildAt(0)).getText().toString());
        TestServer.await(() -> reported(pos, 1));
        box.performClick();
        TestServer.await(() -> reported(pos, 2));
        s.advReports.clear();
    }

    /**
     * A report matches only if all four fields agree: the position, the action, appId "flash" and
     * the CSJ provider type. The list's lock is held while the stream scans it.
     */
    static boolean reported(int pos, int action) {
        synchronized (s.advReports) {
            return s.advReports.stream().anyMatch(r -> r.getIntValue("positionId") == pos && r.getIntValue("advAction") == action
                    && "flash".equals(r.getString("appId")) && AdProviderType.CSJ.getType().equals(r.getString("advType")));
        }
    }

    /**
     * Depth-first search that returns the first view with the id that already has a child, or
     * null. An empty container is passed over, so awaiting a non-null result waits until the ad
     * has actually been inserted.
     */
    static ViewGroup find(View v, int id) {
        if (v.getId() == id && ((ViewGroup) v).getChildCount() > 0) return (ViewGroup) v;
        // The instanceof test in the loop condition ends recursion at leaf views, so they are
        // never cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewGroup found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    // Banner ads (AdBannerActivity, AdDialog, WaitAdDialog: whole, exposed only when shown, none loaded at destroy) and NativeAdBaseActivity's native ad
    @Test
    public void bannerAndNativeScreensShowAds() {
        // Waits for a newly stored app configuration before any ad is requested.
        AdStartTest.fresh();
        // Drops reports left by earlier tests so that only this test's reports can match.
        s.advReports.clear();
        Banner banner = Robolectric.buildActivity(Banner.class).setup().get();
        // The banner screen reports as position 2 with slot ad_banner. The native screen below
        // reports as position 5 with slot ad_native_express2_simple.
        ad(banner.findViewById(R.id.adContainer), "ad_banner", 2);
        Native aNative = Robolectric.buildActivity(Native.class).setup().get();
        ad(aNative.findViewById(R.id.adContainer), "ad_native_express2_simple", 5);
        // The dialog reuses the banner slot and position 2. ad() cleared the reports, so the
        // dialog has to report again on its own.
        AdDialog dialog = new AdDialog(banner);
        dialog.show();
        ad(dialog.findViewById(R.id.adContainer), "ad_banner", 2);
        WaitAdDialog wait = new WaitAdDialog(banner, true);
        wait.show();
        ViewGroup container = wait.findViewById(R.id.adContainer);
        ad(container, "ad_banner", 2);
        // The inserted ad view must be as wide as its container.
        assertEquals(container.getChildAt(0).getWidth(), container.getWidth());
        // After dismissing, the test waits one real second and checks that no exposure was
        // reported. Since ad() cleared the list, any match here would be a new report made while
        // the dialog was hidden.
        wait.dismiss();
        long unseen = System.currentTimeMillis() + 1000;
        TestServer.await(() -> System.currentTimeMillis() > unseen);
        assertFalse(reported(2, 1));
        // Showing the dialog again is what produces the exposure report.
        wait.show();
        TestServer.await(() -> reported(2, 1));
        // After onDestroy, both dialogs' containers must be empty, so the summed child count is 0.
        dialog.onDestroy();
        wait.onDestroy();
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.adContainer)).getChildCount() + container.getChildCount());
    }

    // The interstitial shows, reports, then closes its screen
    @Test
    public void interstitialShowsThenClosesScreen() {
        AdStartTest.fresh();
        Banner banner = Robolectric.buildActivity(Banner.class).setup().get();
        // The interstitial is requested through a weak reference to the banner screen.
        AdUtil.getInstance().requestAndShowInterAd(new WeakReference<>(banner));
        // The interstitial view is added as the last child of the content root, so ad() checks
        // that child. It reports as position 4 with slot ad_inter.
        ViewGroup content = banner.findViewById(android.R.id.content);
        ad(content.getChildAt(content.getChildCount() - 1), "ad_inter", 4);
        // Once the interstitial has shown and reported, the host screen must finish.
        TestServer.await(banner::isFinishing);
    }

    // The main screen's native ad page; Back: exit dialog with a banner, then the exit ad
    @Test
    public void mainAdPageAndExitPath() {
        AdStartTest.fresh();
        s.advReports.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.youth.banner.Banner pages = main.findViewById(R.id.banner);
        // With ads on, the main pager has 4 real pages. AdsOffTest expects 3 when ads are off.
        TestServer.await(() -> pages.getRealCount() == 4);
        // Jumps to item 4 without animation. The loop below then waits until a filled adContainer
        // appears in the pager's view tree.
        pages.setCurrentItem(4, false);
        TestServer.await(() -> find(pages, R.id.adContainer) != null);
        ad(find(pages, R.id.adContainer), "ad_native_express2_simple", 5);
        // Back opens the exit dialog, which carries a banner ad at position 2.
        main.onBackPressed();
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        ad(dialog.findViewById(R.id.adContainer), "ad_banner", 2);
        // The negative button closes the dialog and keeps the main screen open. A second Back
        // shows the same dialog again.
        dialog.findViewById(R.id.negtive).performClick();
        assertFalse(dialog.isShowing() || main.isFinishing());
        main.onBackPressed();
        assertTrue(dialog.isShowing());
        // The positive button finishes the main screen and starts ExitAdActivity. That screen is
        // then built from the same intent.
        dialog.findViewById(R.id.positive).performClick();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitAdActivity.class.getName(), next.getComponent().getClassName());
        ExitAdActivity exit = Robolectric.buildActivity(ExitAdActivity.class, next).setup().get();
        // The exit screen shows the ad_splash slot at position 4 and finishes once its ad has
        // reported.
        ad(exit.findViewById(R.id.adContainer), "ad_splash", 4);
        TestServer.await(exit::isFinishing);
    }

    /**
     * Non-ad rows get view type 1, and items of type String count as ordinary rows. The other-row
     * holder is null because the test only creates the ad holder.
     */
    public static class Rows extends BaseAdAdapter {
        public Rows(Activity activity, List<Object> items) { super(activity, items); }
        @Override protected RecyclerView.ViewHolder setOthersViewHolder(ViewGroup parent, int viewType) { return null; }
        @Override protected int getOthersItemViewType(int position) { return 1; }
        @Override protected void bindOthersViewHolder(RecyclerView.ViewHolder holder, int position) { }
        @Override protected Class<?> setClassType() { return String.class; }
    }

    /**
     * Paging adapter of strings where two items are equal if their text is equal. Each non-ad row
     * is a TextView showing its string.
     */
    public static class Paged extends AdPagingAdapter<String> {
        public Paged() {
            super(new DiffUtil.ItemCallback<String>() {
                @Override public boolean areItemsTheSame(@NonNull String a, @NonNull String b) { return a.equals(b); }
                @Override public boolean areContentsTheSame(@NonNull String a, @NonNull String b) { return a.equals(b); }
            });
        }
        @Override protected RecyclerView.ViewHolder setOthersViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }
        @Override protected int getOthersItemViewType(int position) { return 1; }
        @Override protected void onBindOthersViewHolder(String item, RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    /**
     * Fills the adapter with the strings "0" up to rows-1 and gives it `ads` ad objects. It then
     * creates and binds each position in turn and writes "A" for an AdViewHolder or the row's text
     * otherwise. The result is space-separated, for example "0 1 2 A".
     */
    static String paged(Banner activity, int ads, int rows) {
        Paged adapter = new Paged();
        List<String> data = new ArrayList<>();
        for (int i = 0; i < rows; i++) data.add(String.valueOf(i));
        adapter.submitData(activity.getLifecycle(), PagingData.from(data));
        // submitData delivers the rows asynchronously, so the ads are set only after the rows have
        // arrived.
        TestServer.await(() -> adapter.getItemCount() > 0);
        // The ad list holds `ads` null entries. The adapter's placement is checked against this
        // count only.
        adapter.setAdObjects(Arrays.asList(new Object[ads]), activity);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(i));
            adapter.onBindViewHolder(h, i);
            shown.append(h instanceof AdViewHolder ? "A" : ((TextView) h.itemView).getText()).append(' ');
        }
        return shown.toString().trim();
    }

    /**
     * Builds the expected layout: each index listed in `ads` becomes "A" and every other index
     * takes the next row number, until all rows are placed. If fewer ads fit than were listed, one
     * "A" is added at the end. Example: expected(3, 3) places rows 0, 1 and 2, gets 3 entries
     * where 4 are needed, and returns "0 1 2 A".
     */
    static String expected(int rows, Integer... ads) {
        List<String> out = new ArrayList<>();
        for (int i = 0, row = 0; row < rows; i++) out.add(Arrays.asList(ads).contains(i) ? "A" : String.valueOf(row++));
        if (out.size() < rows + ads.length) out.add("A");
        return String.join(" ", out);
    }

    // Which list rows are ads (BaseAdAdapter by class, AdPagingAdapter by count) and an ad row's native ad
    @Test
    public void listRowsPlaceAndShowAds() {
        AdStartTest.fresh();
        Banner activity = Robolectric.buildActivity(Banner.class).setup().get();
        List<Object> loaded = new ArrayList<>();
        // Loads one native express ad into `loaded`. The next statement reads loaded.get(0) at
        // once, so it relies on onAdLoaded having already run.
        new AdHelperNativeExpress2(activity, "ad_native_express2_simple", 1).getExpress2List(new NativeExpress2Listener() {
            @Override public void onAdLoaded(@NonNull String type, @NonNull List<?> list) { loaded.addAll(list); }
            @Override public void onAdStartRequest(@NonNull String type) { }
            @Override public void onAdFailed(@NonNull String type, String msg) { }
            @Override public void onAdFailedAll(String msg) { }
        });
        // BaseAdAdapter decides the row type by class. The two strings get type 1, and the loaded
        // ad, which is not a String, gets type 110.
        Rows rows = new Rows(activity, Arrays.asList("a", loaded.get(0), "b"));
        assertEquals(Arrays.asList(1, 110, 1), Arrays.asList(rows.getItemViewType(0), rows.getItemViewType(1), rows.getItemViewType(2)));
        // Creates and binds the ad holder for position 1, then makes it the screen's content so it
        // is attached before ad() checks it.
        RecyclerView.ViewHolder holder = rows.onCreateViewHolder(new FrameLayout(activity), 110);
        rows.onBindViewHolder(holder, 1);
        activity.setContentView(holder.itemView);
        ad(holder.itemView, "ad_native_express2_simple", 5);
        // Taken together, the six cases show the counting rule. Ads go after 5 rows, 10 rows and
        // 15 rows, and one ad goes at the end if there are too few rows. With 2 ads and 7 rows,
        // only the first ad appears.
        assertEquals(expected(3, 3), paged(activity, 1, 3));
        assertEquals(expected(7, 5), paged(activity, 2, 7));
        assertEquals(expected(12, 5), paged(activity, 1, 12));
        assertEquals(expected(16, 5, 10), paged(activity, 2, 16));
        // With 3 ads and 14 rows, ads land at indexes 5 and 10. That leaves 16 entries where 17
        // are expected, so the third ad is appended after row 13.
        assertEquals(expected(14, 5, 10), paged(activity, 3, 14));
        assertEquals(expected(20, 5, 10, 15), paged(activity, 3, 20));
    }
}
