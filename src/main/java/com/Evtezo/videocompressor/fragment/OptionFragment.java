/*
 * Builds the home screen where the user picks media to compress or edit, and runs the ads, consent
 * and exit prompt around it. A tap sets pendingAction and mediaType and opens the gallery picker.
 * The picker's result comes back through onActivityResult, which either navigates to the photo
 * compressor or opens the video screen chosen by pendingAction. The banner loads only after
 * consent allows ads and the ad container has been laid out, in either order; two AtomicBoolean
 * flags track this. The exit dialog is built once and holds a native ad that is destroyed when the
 * dialog closes.
 */
package com.Evtezo.videocompressor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Evtezo.videocompressor.App;
import com.Evtezo.videocompressor.R;
import com.Evtezo.videocompressor.activity.FolderActivity;
import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.activity.ProgressActivity;
import com.Evtezo.videocompressor.utility.ConsentManager;
import com.Evtezo.videocompressor.utility.Constants;
import com.Evtezo.videocompressor.utility.MediaUtils2;
import com.lorveno.multiple_media_picker.Gallery;
import com.example.videoedit.ui.activities.CropVideoActivity;
import com.example.videoedit.ui.activities.FlipVideoActivityNew;
import com.example.videoedit.ui.activities.RotateVideoActivityNew;
import com.example.videoedit.ui.activities.TrimVideoActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.FormError;
import com.fennotro.iaplibrary.activity.PurchasePremiumActivity;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OptionFragment extends Fragment {
    /**
     * Tag for consent form errors logged in onConsentUpdated.
     */
    private static final String logTag = "MyActivity";
    @BindView(R.id.txtPrivacySetting)
    TextView txtPrivacySetting;
    /**
     * Stays null until buildExitDialog runs; showExitDialog checks it to decide whether to build,
     * reuse or skip the dialog.
     */
    AlertDialog exitDialog = null;
    /**
     * Replaced by a new AdView on each successful banner load.
     */
    AdView bannerAdView;
    /**
     * Holds the native ad inside the exit dialog. It is assigned in buildExitDialog, so it is null
     * until the dialog has been built.
     */
    RelativeLayout adLayout;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    @BindView(R.id.btnRotateVideo)
    LinearLayout btnRotateVideo;
    @BindView(R.id.btnFlipVideo)
    LinearLayout btnFlipVideo;
    @BindView(R.id.btnCropVideo)
    LinearLayout btnCropVideo;
    @BindView(R.id.btnTrimVideo)
    LinearLayout btnTrimVideo;
    @BindView(R.id.btn_premium)
    View btn_premium;
    /**
     * Records which picker was last opened, so onActivityResult can treat an image pick as a photo
     * whatever its extension.
     */
    OptionFragment.MediaType mediaType = OptionFragment.MediaType.VIDEO;
    /**
     * The native ad now shown in the exit dialog. It is destroyed and cleared when a new ad
     * arrives or when either dialog button is pressed.
     */
    private NativeAd currentNativeAd;
    private NativeAd secondNativeAd;
    private ConsentManager consentManager;

    /**
     * Set on the first call to initMobileAds, so later calls from consent updates do nothing.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Set on the first layout pass of the ad container. Whichever of consent or layout comes
     * second triggers the banner load.
     */
    private AtomicBoolean adsReady = new AtomicBoolean(false);
    /**
     * The image button never sets this value. Photo picks are routed by the picker's media type
     * and file extension before pendingAction is read, so a leftover value does not affect them.
     */
    private String pendingAction = "rotate";

    /**
     * getAndSet both tests and sets the flag in one step, so initialization runs at most once. The
     * banner is loaded here only if the container was laid out earlier; if it wasn't,
     * onAdContainerLaidOut loads it later.
     */
    private void initMobileAds() {
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        if (adsReady.get()) {
            loadBannerIfAllowed();
        }
    }

    /**
     * Callback for the consent request started in onCreateView. A form error is only logged, and
     * the ad and privacy checks still run afterwards. Ads start only if the current consent state
     * allows them.
     */
    private void onConsentUpdated(@Nullable FormError error) {
        if (error != null) {
            Log.e(logTag, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
        if (consentManager.canRequestAds()) {
            initMobileAds();
        }
        if (consentManager.isPrivacyOptionsRequired()) {
            showPrivacySetting();
        }
    }

    /**
     * The global layout listener stays registered and fires on every layout pass. getAndSet makes
     * only the first pass count.
     */
    private void onAdContainerLaidOut() {
        if (!adsReady.getAndSet(true)) {
            if (consentManager.canRequestAds()) {
                loadBannerIfAllowed();
            }
        }
    }

    private void showFormError(@Nullable FormError error) {
        if (error != null) {
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The banner loads only when the user has no active subscription. Subscribers get false here,
     * which hides the container.
     */
    private void loadBannerIfAllowed() {
        boolean isSubscribe = !MediaUtils2.hasActiveSubscription(getActivity());
        loadBannerAd(isSubscribe);
    }

    /**
     * Opens the store's developer listing in a browser, using the developer id stored in
     * resources.
     */
    private void openDeveloperPage() {
        String devId = getResources().getString(R.string.dev_name);
        String url = "https://play.google.com/store/apps/developer?id=" + devId;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * The picker takes mode 1 for videos and mode 2 for images. Request code 2 is the one
     * onActivityResult matches for picker results.
     */
    private void openGalleryPicker(OptionFragment.MediaType type) {
        mediaType = type;
        Intent intent = new Intent(getActivity(), Gallery.class);
        if (type == OptionFragment.MediaType.VIDEO) {
            intent.putExtra("mode", 1);
        } else {
            intent.putExtra("mode", 2);
        }
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The premium screen (20122) is also covered by this early return, so a cancelled purchase
        // leaves the banner alone.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 2 && data != null) {
            try {
                // The "result" extra holds the chosen file paths. A missing or empty list throws
                // inside the try, the exception is only printed, and nothing opens.
                ArrayList<String> mFileAddressList = data.getStringArrayListExtra("result");
                Log.e("size", String.valueOf(mFileAddressList.size()));
                Bundle bundle = new Bundle();
                // A pick from the image picker is a photo in any format. Otherwise the text after
                // the last dot decides, e.g. "/sdcard/a.b/clip.JPG" gives "JPG", which counts as a
                // photo. Only the first entry decides the type for the whole list.
                String name = mFileAddressList.get(0).substring(mFileAddressList.get(0).lastIndexOf(".") + 1);
                boolean isPhoto = mediaType == OptionFragment.MediaType.IMAGE || (name.equalsIgnoreCase("jpg") || name.equalsIgnoreCase("png") || name.equalsIgnoreCase("jpeg"));
                if (isPhoto) {
                    bundle.putStringArrayList("getCompressImage", mFileAddressList);
                    NavHostFragment.findNavController(this).navigate(R.id.action_homeFragment_compressPhoto, bundle);
                } else {
                    // Each edit screen gets only the first path. Only "other", set by the plain
                    // video button, passes the whole list on to the compression flow.
                    if (pendingAction.equals("rotate")) {
                        Intent intent = new Intent(getActivity(), RotateVideoActivityNew.class);
                        intent.putExtra("path", mFileAddressList.get(0));
                        startActivity(intent);
                    } else if (pendingAction.equals("flip")) {
                        Intent intent = new Intent(getActivity(), FlipVideoActivityNew.class);
                        intent.putExtra("path", mFileAddressList.get(0));
                        startActivity(intent);
                    } else if (pendingAction.equals("crop")) {
                        Intent intent = new Intent(getActivity(), CropVideoActivity.class);
                        intent.putExtra("path", mFileAddressList.get(0));
                        startActivity(intent);
                    } else if (pendingAction.equals("trim")) {
                        Intent intent = new Intent(getActivity(), TrimVideoActivity.class);
                        intent.putExtra("path", mFileAddressList.get(0));
                        startActivity(intent);
                    }
                    else if (pendingAction.equals("other")) {
                        bundle.putStringArrayList(Constants.PARAMETER_VIDEO_KEY, mFileAddressList);
                        NavHostFragment.findNavController(this).navigate(R.id.action_showFragment, bundle);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Return from PurchasePremiumActivity. The host's banner is hidden only if a subscription
        // is now active and the host is MainActivity.
        if (requestCode == 20122) {
            if (MediaUtils2.hasActiveSubscription(getActivity()) && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showBannerAd(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_option_new, container, false);
        // Binding must come first, because every @BindView field used below is null until this
        // call.
        ButterKnife.bind(this, rootView);
        consentManager = ConsentManager.getInstance(getActivity().getApplicationContext());
        // The update finishes asynchronously through onConsentUpdated. The check just after it
        // lets ads start at once when consent from an earlier session already allows them.
        consentManager.requestConsentInfoUpdate(getActivity(), this::onConsentUpdated);
        if (consentManager.canRequestAds()) {
            initMobileAds();
        }
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(this::onAdContainerLaidOut);
        // Marks the device id from resources as a test device for every later ad request.
        List<String> testDeviceIds = Arrays.asList(new String[]{getString(R.string.deviceId)});
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        // The exit dialog is built here ahead of time, which also starts loading its native ad for
        // users without a subscription.
        buildExitDialog();
        txtPrivacySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyOptions();
            }
        });


        // The cast requires the fragment to be hosted by MainActivity. If a compression worker
        // with App.workerTag is still running, the progress screen opens on top.
        if (((MainActivity) getActivity()).isCompressionRunning(App.workerTag)) {
            startActivity(new Intent(getActivity(), ProgressActivity.class));
        }

        if (!MediaUtils2.hasActiveSubscription(getActivity())) {
            App.getInstance().isAppOpenAdEnabled();
        }

        // Each edit button records its action before opening the video picker; onActivityResult
        // reads that action once a video comes back.
        btnRotateVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction="rotate";
                openGalleryPicker(OptionFragment.MediaType.VIDEO);
            }
        });
        btnFlipVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction="flip";
                openGalleryPicker(OptionFragment.MediaType.VIDEO);

            }
        });
        btnTrimVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction="trim";
                openGalleryPicker(OptionFragment.MediaType.VIDEO);

            }
        });
        btnCropVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction="crop";
                openGalleryPicker(OptionFragment.MediaType.VIDEO);

            }
        });
        return rootView;
    }

    /**
     * Only mobile data and Wi-Fi are checked; any other transport counts as not connected.
     * getNetworkInfo may return null, hence the null tests before getState.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check if the device is connected via mobile data
        boolean isMobileDataConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;

        // Check if the device is connected via Wi-Fi
        boolean isWiFiConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;

        return isMobileDataConnected || isWiFiConnected;
    }

    /**
     * There are three cases. If the dialog exists and is hidden, a fresh native ad is requested
     * (or the ad area hidden for subscribers) and the dialog is shown. If no dialog exists, one is
     * built, which loads its own ad, and then shown. If it is already showing, the method returns
     * without doing anything.
     */
    public void showExitDialog() {

        if (exitDialog != null && !exitDialog.isShowing()) {
            if (!MediaUtils2.hasActiveSubscription(getActivity())) {
                loadNativeAd();
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } else {
            if (exitDialog == null) {
                buildExitDialog();

            } else {
                return;
            }

        }
        exitDialog.show();

    }

    /**
     * Any previous banner is removed before the new one is added, so repeated loads don't stack
     * views. When offline or isActive is false, the container is hidden, and nothing in this
     * method makes it visible again.
     */
    public void loadBannerAd(boolean isActive) {
        if (isNetworkConnected() && isActive) {
            bannerAdView = new AdView(getActivity());
            bannerAdView.setAdUnitId(getString(R.string.add_id));
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            adContainerView.removeAllViews();
            adContainerView.addView(bannerAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        } else {
            adContainerView.setVisibility(View.GONE);

        }
    }

    public void buildExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With cancel disabled, back presses and outside taps don't close the dialog; only the two
        // buttons dismiss it.
        builder.setCancelable(false);
        View dialogView = View.inflate(getActivity(), R.layout.dialog_exit_neww, null);
        builder.setView(dialogView);

        RelativeLayout yesButton = dialogView.findViewById(R.id.yes);
        RelativeLayout cancelButton = dialogView.findViewById(R.id.cancel);

        adLayout = dialogView.findViewById(R.id.adlayout);

        // Subscribers get no exit-dialog ad; its layout is collapsed instead.
        if (!MediaUtils2.hasActiveSubscription(getActivity())) {
            loadNativeAd();
        } else {
            adLayout.setVisibility(View.GONE);
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroying the ad before dismissing releases it, and clearing the field lets the
                // next load start clean.
                if (currentNativeAd != null) {
                    currentNativeAd.destroy();
                    currentNativeAd = null;
                }
                adLayout.removeAllViews();
                exitDialog.dismiss();

                // Finishes the host activity 100 ms after the dismiss, on the thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().supportFinishAfterTransition();
                    }
                }, 100);

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentNativeAd != null) {
                    currentNativeAd.destroy();
                    currentNativeAd = null;
                }
                adLayout.removeAllViews();
                exitDialog.dismiss();

            }
        });
        exitDialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Fills the inflated ad layout from the loaded ad. Video ads use the MediaView and hide the
     * static image. Other ads show their first image, if any, and hide the MediaView.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView imageView = adView.findViewById(R.id.ad_image);
        if (nativeAd.getMediaContent().hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else { //hide media view
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Each asset view is registered with the NativeAdView so the SDK can track it. These
        // lookups must match ids in ad_unified1.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Set text fields.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Handle icon visibility
        if (nativeAd.getIcon() == null) {
            // A missing icon collapses its view (GONE). The optional fields below use INVISIBLE
            // instead, which keeps their space in the layout.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Handle price visibility
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // Handle store visibility
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // Handle star rating visibility
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Handle advertiser visibility
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Associate the native ad view with the native ad object.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Each call sends a new request. The result replaces whatever ad is in the exit dialog's ad
     * layout, which must already exist from buildExitDialog.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.add_native));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The ad can arrive after the fragment has left its activity, and then the
                        // result is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified1, null);
                        // Destroys the previous ad before keeping the new one, so only one native
                        // ad is held at a time.
                        if (currentNativeAd != null) {
                            currentNativeAd.destroy();
                            currentNativeAd = null;
                        }
                        currentNativeAd = nativeAd;
                        populateNativeAdView(nativeAd, adView);
                        adLayout.removeAllViews();
                        adLayout.addView(adView);
                    }
                });


        // Video ads in the exit dialog start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        adLoader.loadAd(requestBuilder.build());
    }

    public void showPrivacyOptions() {

        // Any error from the privacy options form is shown as a short toast by showFormError.
        consentManager.showPrivacyOptionsForm(getActivity(), this::showFormError);

    }

    /**
     * Called when consent reports privacy options as required, making the entry that reopens the
     * form visible.
     */
    public void showPrivacySetting() {
        txtPrivacySetting.setVisibility(View.VISIBLE);

    }

    /**
     * ButterKnife routes clicks on these six views here through the generated binding.
     */
    @OnClick({R.id.btnImage, R.id.btnVideo, R.id.btn_premium, R.id.txtPrivacyPolicy, R.id.myCreation, R.id.moreApps})
    void onClick(View view) {
        switch (view.getId()) {

            case R.id.txtPrivacyPolicy:
                try {
                    String privacyPolicyUrl = getActivity().getResources().getString(R.string.privacy_policy_url);
                    Uri webpage = Uri.parse(privacyPolicyUrl);
                    Intent action = new Intent(Intent.ACTION_VIEW, webpage);
                    // The link opens only if some app can handle it, so a device without a browser
                    // does nothing instead of failing.
                    if (action.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(action);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.myCreation:
                startActivity(new Intent(getActivity(), FolderActivity.class));
                break;

            case R.id.moreApps:
                openDeveloperPage();
                break;

            case R.id.btn_premium:
                Intent intent = new Intent(getActivity(), PurchasePremiumActivity.class);
                intent.putExtra("fromActivity", "NoDialog");
                intent.putExtra("path", "");
                // Uses request code 20122 so onActivityResult can re-check the subscription on
                // return.
                startActivityForResult(intent, 20122);
                break;
            case R.id.btnVideo:
                // "other" makes a picked video go to the compression flow with the full list of
                // paths.
                pendingAction="other";
                openGalleryPicker(OptionFragment.MediaType.VIDEO);
                break;
            case R.id.btnImage:
                // pendingAction is left unchanged because photos are routed by the picker's media type.
                openGalleryPicker(OptionFragment.MediaType.IMAGE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBannerAd(true);
        }
    }

    /**
     * VIDEO opens the picker in mode 1 and IMAGE in mode 2, and IMAGE forces photo handling of the
     * result.
     */
    enum MediaType {VIDEO, IMAGE}
}
