package com.obtador.flashbulb.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obtador.flashbulb.R;
import com.obtador.flashbulb.TestServer;
import com.obtador.flashbulb.applistenner.ListAppActivity;
import com.obtador.flashbulb.applistenner.ListAppAdapter;
import com.obtador.flashbulb.applistenner.NotificationMonitorService;
import com.obtador.flashbulb.db.AppDataBase;
import com.obtador.flashbulb.db.Apps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ListAppTest {
    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    static void install(String pkg, String label, boolean launchable) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        if (!launchable) return;
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static List<Apps> stored() {
        return AppDataBase.getInstance().appDao().getAppsSingle().subscribeOn(Schedulers.io()).blockingGet();
    }

    static List<String> names(List<Apps> apps) {
        List<String> names = new ArrayList<>();
        apps = new ArrayList<>(apps);
        apps.sort((x, y) -> x.getAppName().compareTo(y.getAppName()));
        for (Apps a : apps) names.add(a.getAppName() + (a.isSelectedApp() ? "*" : ""));
        return names;
    }

    static ListAppAdapter open(ActivityController<ListAppActivity>[] c) {
        c[0] = Robolectric.buildActivity(ListAppActivity.class).setup();
        ListAppAdapter adapter = (ListAppAdapter) ((RecyclerView) c[0].get().findViewById(R.id.list_app)).getAdapter();
        TestServer.await(() -> adapter.getItemCount() > 0);
        return adapter;
    }

    // Without notification access its settings open; launchable apps listed and stored, a tap marks one (kept on reopening), search narrows, reset rescans
    @Test
    public void listsMarksSearchesAndResets() throws Exception {
        install("p.alpha", "Alpha Chat", true);
        install("p.beta", "Beta Mail", true);
        install("p.hidden", "Hidden Tool", false);
        AppDataBase.getInstance().appDao().deleteAll().subscribeOn(Schedulers.io()).blockingAwait();
        ActivityController<ListAppActivity>[] c = new ActivityController[1];
        ListAppAdapter adapter = open(c);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(c[0].get()).getNextStartedActivity().getAction());
        List<String> names = names(adapter.getAppsList());
        assertTrue(names.toString(), names.contains("Alpha Chat") && names.contains("Beta Mail"));
        assertFalse(names.contains("Hidden Tool"));
        int all = names.size();
        assertEquals(names, names(stored()));
        RecyclerView list = c[0].get().findViewById(R.id.list_app);
        for (int i = 0; i < all; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.appName)).getText().toString().equals("Alpha Chat")) row.performClick();
        }
        TestServer.await(() -> names(stored()).contains("Alpha Chat*"));
        c[0].pause().stop().destroy();
        Settings.Secure.putString(list.getContext().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(list.getContext(), NotificationMonitorService.class).flattenToString());
        adapter = open(c);
        assertNull(shadowOf(c[0].get()).getNextStartedActivity());
        names.set(names.indexOf("Alpha Chat"), "Alpha Chat*");
        assertEquals(names, names(adapter.getAppsList()));
        ListAppActivity a = c[0].get();
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolBar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("Beta", false);
        ListAppAdapter shown = adapter;
        TestServer.await(() -> shown.getItemCount() == 1);
        assertEquals("Beta Mail", shown.getAppsList().get(0).getAppName());
        shadowOf(a).clickMenuItem(R.id.reset);
        shadowOf(a).clickMenuItem(R.id.reset);
        assertEquals("正在刷新请稍后", ShadowToast.getTextOfLatestToast());
        View spinner = a.findViewById(R.id.spin_kit);
        TestServer.await(() -> spinner.getVisibility() == View.GONE);
        assertEquals(all, shown.getItemCount());
        assertEquals(all, stored().size());
    }
}
