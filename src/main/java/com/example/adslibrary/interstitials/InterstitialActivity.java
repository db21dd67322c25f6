/*
 * Shows one full-screen ad image for an app named in the intent extras, with an animated loader
 * until Glide delivers the picture. Tapping the image opens the app's store listing, sends the
 * click count in a background POST and finishes. The close button just finishes. An absent extra
 * leaves its field null, and string concatenation then turns a missing package into id=null in the
 * store link.
 */
package com.example.adslibrary.interstitials;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.adslibrary.Utils.ApiUrls;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import com.Evtezo.videocompressor.R;

public class InterstitialActivity extends AppCompatActivity {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    ImageView closeButton;
    ImageView adImage;
    ImageView loader;

    AnimationDrawable loaderAnimation;
    String imgPath;
    String pkgName;
    String appName;
    String appAccountName;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    //region lifeCycle methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_ads);
        closeButton = findViewById(R.id.ivAdClose);
        adImage = findViewById(R.id.ivAdImage);
        loader = findViewById(R.id.ivLoader);
        // The background set here is read back as an AnimationDrawable, so the drawable resource
        // must be an animation list or the cast fails.
        loader.setBackgroundResource(R.drawable.animation_rabbit);
        loaderAnimation = (AnimationDrawable)loader.getBackground();
        // Started before readIntentExtras begins the image load, whose success callback stops it.
        startLoader();
        readIntentExtras();
        // A tap opens the store page, posts the click count, then closes.
        adImage.setOnClickListener(view -> {
            openPlayStore(pkgName);
            postCount(appName, appAccountName);
            finish();
        });

        closeButton.setOnClickListener(view -> {
            finish();
        });
    }
    //endregion

    //region Loader animations
    public void startLoader() {
        loaderAnimation.start();
    }

    public void stopLoader() {
        if (loaderAnimation.isRunning()) {
            loaderAnimation.stop();
        }
    }
    //endregion

    //region postCount
    private void postCount(String appName, String appAccountName){
        // Transport errors are not thrown here; they arrive later in the enqueued call's
        // onFailure.
        try {
            sendCountRequest(appName, appAccountName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendCountRequest(String appName, String accountName) throws IOException {
        // A new client is built for each click, with 10 s connect and write timeouts and a 30 s
        // read timeout.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Map<String, String> data = new HashMap<>();
        data.put("App_Name", appName);
        data.put("Account_Name", accountName);
        // The body is a two-key object such as {"App_Name":"Foo","Account_Name":"Bar"}; because it
        // comes from a HashMap, the keys may serialize in either order.
        JSONObject json = new JSONObject(data);

        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json.toString());
        Request countRequest = new Request.Builder().url(ApiUrls.COUNT_URL)
                .post(body)
                .build();


        // enqueue returns at once and runs on OkHttp's dispatcher thread, so the finish() in the
        // click handler does not wait for the count.
        client.newCall(countRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read only to consume the body; only a 200 is logged, and any other status is
                // ignored.
                response.body().string();

                if (response.code() == 200) {
                    Log.d("count", "counter increase");
                }
            }
        });
    }
    //endregion

    //region utilities
    private void readIntentExtras(){
        imgPath = getIntent().getStringExtra("imgPath");
        // The key is spelled pgkName, matching MoreAppsPresenter.openInterstitial; renaming it on
        // one side only breaks the store link.
        pkgName = getIntent().getStringExtra("pgkName");
        appName = getIntent().getStringExtra("appName");
        appAccountName = getIntent().getStringExtra("appAccountName");

        loadImage(imgPath);
    }

    private void openPlayStore(String pkgName) {
        try {
            Intent i =  new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+pkgName));
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            Intent i =  new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+pkgName));
            startActivity(i);
        }
    }

    private void loadImage(String url){
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the loader stays visible and animating as the only feedback;
                        // returning false leaves Glide's normal failure handling on the target.
                        loader.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still place the drawable into adImage; the
                        // loader is hidden and stopped only once a resource arrives.
                        loader.setVisibility(View.GONE);
                        stopLoader();
                        return false;
                    }
                })
                .into(adImage);
    }
    //endregion

}
