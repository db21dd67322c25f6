/*
 * Fetches two ad feeds over HTTP and turns them into a grid of other apps and a randomly chosen
 * full-screen interstitial. prepare() downloads the interstitial feed in the background, and
 * showInterstitial() does nothing until that download has filled the list. loadAds() downloads the
 * grid feed, builds a four-column adapter on the UI thread and hands it to the layout returned by
 * getView(). Both feeds keep only entries whose status is Active and whose package is not
 * installed. Clicks open the store listing and POST a count.
 */
package com.example.adslibrary.more_apps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.example.adslibrary.Utils.ApiUrls;
import com.example.adslibrary.Utils.AppClickCallback;
import com.example.adslibrary.Utils.AppInfo;
import com.example.adslibrary.interstitials.InterstitialActivity;
import com.example.adslibrary.more_apps.adapter.MoreAppsAdapter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsPresenter implements MoreAppsView {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private WeakReference<Context> contextRef;
    /**
     * Held weakly, so a listener with no other strong reference can be collected, after which
     * failures go unreported; isAppInstalled also casts it to Activity.
     */
    private WeakReference<MoreAppsView.LoadListener> listenerRef;
    /**
     * Always the MoreAppsLayout made in the constructor, which is why getView can cast it to View.
     */
    private AppsLayout view = null;
    /**
     * Replaced wholesale from the OkHttp callback thread by fetchInterstitialApps and read by
     * showInterstitial.
     */
    ArrayList<AppInfo> interstitialApps;
    ArrayList<AppInfo> moreApps;
    private int currentIndex;

    /**
     * True only after a non-empty grid is attached; failure paths reset it only while the listener
     * is still reachable.
     */
    boolean loaded;



    private MoreAppsPresenter(Builder builder) {
        // Context and listener are both required; either null throws before any list or view is
        // created.
        if (builder.context == null) throw new RuntimeException("Context cannot be null");
        if (builder.listener == null){
            throw new RuntimeException("MoreAppViewListener cannot be null");

        } else {

            interstitialApps = new ArrayList<>();
            moreApps = new ArrayList<>();

            contextRef = new WeakReference<>(builder.context);
            listenerRef = new WeakReference<>(builder.listener);

            // The layout is inflated here, during build(), before any feed is fetched.
            view = new MoreAppsLayout(contextRef.get(), this);
            view.boldTitle();
        }
    }

    @Override
    public void prepare() {
        try {
            fetchInterstitialApps();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAds() {
        // Skipped silently once the context is collected; the context must be an Activity, because
        // the fetch posts its results back through runOnUiThread.
        if (contextRef.get() != null) {
            try {
                fetchMoreApps((Activity) contextRef.get());
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }


    @Override
    public View getView() {
        return (View)view;
    }

    @Override
    public void onDestroy() {


    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    private void postCount(String appName, String appAccountName){
        try {
            sendCountRequest(appName, appAccountName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendCountRequest(String appName, String accountName) throws IOException {
        // Same request as in InterstitialActivity: a fresh client per click, posting App_Name and
        // Account_Name as JSON to COUNT_URL.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Map<String, String> data = new HashMap<>();
        data.put("App_Name", appName);
        data.put("Account_Name", accountName);
        JSONObject json = new JSONObject(data);

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json.toString());
        Request countRequest = new Request.Builder().url(ApiUrls.COUNT_URL)
                .post(body)
                .build();


        client.newCall(countRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();

                if (response.code() == 200) {
                    Log.d("count", "counter increase");
                }
            }
        });
    }

    private void fetchInterstitialApps() throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(ApiUrls.INTERSTITIAL_ADS_URL)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked; a body that is not JSON throws in
                // the outer try and is only printed.
                String jsonData = response.body().string();

                // Filled apart and swapped in after parsing, so a non-200 or malformed body leaves
                // the list empty.
                ArrayList<AppInfo> apps = new ArrayList<>();
                try {
                    JSONObject body = new JSONObject(jsonData);
                    try {
                        if (response.code() == 200) {
                            JSONArray items = body.getJSONArray("data");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                // getString throws when any of the five keys is missing, which
                                // ends the loop; items accepted before that entry are kept and
                                // still published.
                                String appName = item.getString("App_Name");
                                String packageName = item.getString("Package_Name");
                                String imageUrl = item.getString("Image_Url");
                                String accountName = item.getString("Account_Name");
                                String status = item.getString("Status");

                                // Example: Status "ACTIVE" for a package not on the device is
                                // kept, because the comparison ignores case; an installed package
                                // or Status "Paused" is dropped.
                                if (!isAppInstalled(packageName) && status.equalsIgnoreCase("Active")) {
                                    AppInfo appInfo = new AppInfo();
                                    appInfo.setAppName(appName);
                                    appInfo.setPackageName(packageName);
                                    appInfo.setAccountName(accountName);
                                    appInfo.setImageUrl(imageUrl);
                                    apps.add(appInfo);
                                }
                            }
                        }
                    } catch (JSONException | Error e) {
                        e.printStackTrace();
                    } finally {
                        response.body().close();
                    }
                } catch (JSONException | Error e) {
                    e.printStackTrace();
                }
                // Published even after a parse error, replacing whatever an earlier prepare()
                // stored.
                interstitialApps = apps;

            }
        });

    }

    /**
     * The activity is used only for isPackageInstalled; posting to the UI thread goes through
     * contextRef instead.
     */
    private void fetchMoreApps(Activity activity) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder().url(ApiUrls.ADS_URL)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                // onFailure runs on OkHttp's background thread, so in this case the listener is
                // told from there, not from the UI thread.
                if (listenerRef.get() != null){
                    listenerRef.get().onLoadFailed();
                    loaded = false;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Failure is reported for a non-200 status, a body that is not JSON, a missing key
                // in any item, or an empty filtered list; only the last of these reaches the
                // listener on the UI thread.
                String jsonData = response.body().string();

                // Filled on the OkHttp callback thread and swapped in on the UI thread, so the grid
                // on screen keeps its own list.
                ArrayList<AppInfo> apps = new ArrayList<>();
                try {
                    JSONObject body = new JSONObject(jsonData);
                    if (response.code() == 200) {
                        JSONArray items = body.getJSONArray("data");

                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            String appName = item.getString("App_Name");
                            String packageName = item.getString("Package_Name");
                            String iconUrl = item.getString("App_Icon_Url");
                            String accountName = item.getString("Account_Name");
                            String status = item.getString("Status");

                            // Same filter as the interstitial feed, but checked with the given
                            // activity's package manager; the image here comes from App_Icon_Url.
                            if (!isPackageInstalled(activity, packageName) && status.equalsIgnoreCase("Active")) {
                                AppInfo appInfo = new AppInfo();
                                appInfo.setAppName(appName);
                                appInfo.setPackageName(packageName);
                                appInfo.setImageUrl(iconUrl);
                                appInfo.setAccountName(accountName);
                                apps.add(appInfo);
                            }
                        }

                        ((Activity) contextRef.get()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                moreApps = apps;
                                // A feed in which everything is filtered out, for example when
                                // every listed app is already installed, counts as a failure
                                // rather than an empty grid.
                                if (moreApps != null && moreApps.size() > 0) {
                                    loaded = true;
                                    // Four columns: with 10 apps the grid has three rows, and the
                                    // last row holds two.
                                    GridLayoutManager layoutManager = new GridLayoutManager(contextRef.get(), 4);
                                    MoreAppsAdapter adapter
                                            = new MoreAppsAdapter(moreApps, contextRef.get(), new AppClickCallback() {
                                        @Override
                                        public void onAppClick(Object packageName, Object appName, Object accountName) {
                                            // String.valueOf turns a null argument into the text
                                            // "null", which then goes into the store link and the
                                            // count body.
                                            String pkgName = String.valueOf(packageName);
                                            String nAppName = String.valueOf(appName);
                                            String nAccountName = String.valueOf(accountName);

                                            // Unlike the interstitial tap, this leaves the grid on
                                            // screen after opening the store.
                                            openPlayStore(pkgName);
                                            postCount(nAppName, nAccountName);
                                        }
                                    });
                                    view.setupList(adapter, layoutManager);

                                } else if (listenerRef.get() != null){
                                    listenerRef.get().onLoadFailed();
                                    loaded = false;
                                }
                            }
                        });

                    } else if (listenerRef.get() != null){
                        listenerRef.get().onLoadFailed();
                        loaded = false;
                    }

                } catch (JSONException | Error e) {
                    e.printStackTrace();

                    if (listenerRef.get() != null){
                        listenerRef.get().onLoadFailed();
                        loaded = false;
                    }
                } finally {
                    response.body().close();
                }
            }
        });
    }

    private int randomIndex(int arraySize, int startIndex) {

        // get the random number
        Random rand = new Random();
        // nextInt(arraySize) yields 0 to arraySize-1 before startIndex is added; with size 3 and
        // start 1, a draw of 2 gives 3, which is pulled back to 2.
        int index = rand.nextInt(arraySize) + startIndex;

        // With startIndex 0, as at the only call, the result is already below arraySize and this
        // never fires; the result stays in range only for a start of 0 or 1.
        if (index == arraySize) {
            index--;
        }

        return index;
    }

    /**
     * Static and uses whichever context it is given; NameNotFoundException means not installed,
     * and any successful lookup means installed.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * The index must be within interstitialApps; the extra keys, including the pgkName spelling,
     * must match InterstitialActivity.readIntentExtras.
     */
    private void openInterstitial(int index, Activity activity){
        Intent intent = new Intent(activity, InterstitialActivity.class);
        intent.putExtra("imgPath", interstitialApps.get(index).getImageUrl());
        intent.putExtra("pgkName", interstitialApps.get(index).getPackageName());
        intent.putExtra("appName", interstitialApps.get(index).getAppName());
        intent.putExtra("appAccountName", interstitialApps.get(index).getAccountName());
        activity.startActivity(intent);
    }

    /**
     * The only way to obtain a presenter; nulls are rejected later, when build() runs the
     * constructor.
     */
    public static MoreAppsPresenter.Builder builder(Context context, MoreAppsView.LoadListener listener) {
        return new MoreAppsPresenter.Builder(context, listener);
    }


    /**
     * The listener must be an Activity, because its package manager is used; if the listener has
     * been collected, every app counts as not installed, so nothing is dropped for being
     * installed.
     */
    public boolean isAppInstalled(String packageName) {

        if (listenerRef.get() != null){
            PackageManager pm = ((Activity) listenerRef.get()).getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    public static class Builder {
        private final Context context;

        private final MoreAppsView.LoadListener listener;

        private Builder(Context context, MoreAppsView.LoadListener listener) {
            this.context = context;
            this.listener = listener;
        }



        public MoreAppsPresenter build() {
            return new MoreAppsPresenter(this);
        }
    }


    @Override
    public void showInterstitial() {
        // Nothing happens when the context is gone or the list is still empty, for example before
        // prepare()'s download has finished.
        if (contextRef.get() != null){
            Activity activity = (Activity) contextRef.get();
            if (interstitialApps != null && interstitialApps.size() > 0){
                // A single entry is shown directly; with N entries, each index from 0 to N-1 is
                // equally likely.
                if (interstitialApps.size() == 1){
                    currentIndex = 0;
                    openInterstitial(0, activity);

                } else {
                    currentIndex = randomIndex(interstitialApps.size(), 0);
                    openInterstitial(currentIndex, activity);
                }
            }
        }

    }

    private void openPlayStore(String pkgName) {
        if (contextRef.get() != null){


            try {
                Intent i =  new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+pkgName));
                ((Activity)contextRef.get()).startActivity(i);
            } catch (ActivityNotFoundException anfe) {
                Intent i =  new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+pkgName));
                ((Activity)contextRef.get()).startActivity(i);
            }

        }
    }
}
