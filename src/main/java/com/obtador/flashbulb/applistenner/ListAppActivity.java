/*
 * Lets the user pick installed apps from a list stored in AppDataBase, with a search box and a
 * rescan action. On creation it loads the stored apps; if the table is empty it scans launchable
 * packages on a worker thread and replaces the table. Each row tap toggles the app's selected flag
 * and writes that row back through insertOne. Database work runs on the io scheduler and returns
 * to the main thread. Subscriptions are held in disposables released in onDestroy, so results
 * cannot reach views after the activity is gone.
 */
package com.obtador.flashbulb.applistenner;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.obtador.flashbulb.R;
import com.obtador.flashbulb.db.AppDataBase;
import com.obtador.flashbulb.db.Apps;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ListAppActivity extends AppCompatActivity {
    private static final String TAG = "ListAppActivity";

    /**
     * Holds the load, rescan and selection-write subscriptions; clearing it in onDestroy cancels
     * any still running.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /** The running search query; a new one disposes it. */
    private final SerialDisposable searchDisposable = new SerialDisposable();

    private ListAppAdapter listAppAdapter;
    private SearchView searchView;
    private SpinKitView spinKitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity_app);

        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(view -> onBackPressed());

        spinKitView = findViewById(R.id.spin_kit);
        RecyclerView listApp = findViewById(R.id.list_app);
        listApp.setAdapter(listAppAdapter = new ListAppAdapter(getPackageManager()));

        // The Apps object's flag is already toggled by the row's click handler before this write,
        // and a failed write is only logged.
        listAppAdapter.setOnSelectCallback((Apps apps) -> compositeDisposable.add(AppDataBase.getInstance().appDao()
                .insertOne(apps).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {}, e -> Log.e(TAG, "onSelect: ",e))));


        compositeDisposable.add(AppDataBase.getInstance().appDao().getAppsSingle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((List<Apps> list) -> {
                    // An empty table means there is nothing stored yet, so the package scan runs
                    // on a plain thread because it walks every installed package.
                    if (list.size() == 0){
                        new Thread(this::getAppList).start();
                        Log.e(TAG, "getAppList: ");
                    }else {
                        listAppAdapter.setAppsList(list);
                    }
                },e -> Log.e(TAG, "getAppList: ", e)));

        // Without notification access NotificationMonitorService is never bound, so the chosen
        // apps could not flash: the system's access page is opened.
        if (!isEnabled()) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }

    /**
     * The setting holds flattened component names joined by colons, for example
     * "a.b/a.b.Svc:c.d/c.d.Svc". Each name is unflattened, and any component whose package equals
     * this app's package counts as enabled. An empty or missing setting, or names that fail to
     * parse, give false.
     */
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                if (cn != null && TextUtils.equals(pkgName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_app, menu);
        initSearchView(menu.findItem(R.id.action_search));
        return true;
    }

    private void initSearchView(MenuItem item) {
        // Reuses the view from the first menu creation if the menu is inflated again.
        if (searchView==null){
            searchView = (SearchView) item.getActionView();
        }
        // Restyles the SearchView's own button and text field: the app's search icon and white
        // text and hint.
        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search);
        SearchView.SearchAutoComplete autoCompleteTextView = searchView.findViewById(R.id.search_src_text);
        autoCompleteTextView.setTextColor(getResources().getColor(R.color.white));
        autoCompleteTextView.setHintTextColor(getResources().getColor(R.color.white));
        searchView.setQueryHint(getString(R.string.Enter_appname));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a new query and cancels the one before, so only the
                // latest text's results are shown.
                searchDisposable.set(AppDataBase.getInstance().appDao().getAppsByNameSingle(newText)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe((List<Apps> list) -> listAppAdapter.setAppsList(list), e -> Log.e(TAG, "onQueryTextChange: ",e)));
                return false;
            }
        });
        // Returning false lets the SearchView carry out its default close behavior.
        searchView.setOnCloseListener(() -> false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.reset) {

            // The spinner's visibility doubles as the in-progress flag: a rescan starts only when
            // it is hidden, and a second request while it shows gets a toast.
            if (spinKitView.getVisibility() == View.GONE){
                spinKitView.setVisibility(View.VISIBLE);
                new Thread(this::getAppList).start();
            }else {
                Toast.makeText(this, "正在刷新请稍后", Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on a worker thread. It keeps only packages that have a launch intent and builds an Apps
     * entry from each one's label and package name. It then replaces the table contents and, back
     * on the main thread, shows the new list and hides the spinner; on error it only logs and
     * hides the spinner.
     */
    private void getAppList() {
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        List<Apps> list = new ArrayList<>();
        for (PackageInfo installedPackage : installedPackages) {
            Intent intentForPackage = packageManager.getLaunchIntentForPackage(installedPackage.packageName);
            if (intentForPackage != null) {
                list.add(new Apps(installedPackage.applicationInfo.loadLabel(getApplication().getPackageManager()).toString(),installedPackage.packageName));
            }
        }
        // insert runs only after deleteAll completes, so the rescan never ends with an empty table.
        compositeDisposable.add(AppDataBase.getInstance().appDao().deleteAll().andThen(AppDataBase.getInstance().appDao().insert(list)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    listAppAdapter.setAppsList(list);
                    spinKitView.setVisibility(View.GONE);
        },e -> {
                    Log.e(TAG, "getAppList: ", e);
                    spinKitView.setVisibility(View.GONE);
                }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the held subscriptions, and dispose cancels any search still running.
        compositeDisposable.clear();
        searchDisposable.dispose();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
