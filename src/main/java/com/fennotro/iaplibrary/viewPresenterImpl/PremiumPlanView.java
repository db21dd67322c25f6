/*
 * Custom RelativeLayout that inflates a premium-plan screen and implements PremiumPlanContract. A
 * presenter fills in prices, labels, fonts, logo and video through the contract, and purchase,
 * restore and close taps flow back to it through PremiumView callbacks. The constructor stores
 * weak references to the context and presenter, then runs initViews. initViews inflates the
 * layout, wires a three-way plan selection (weekly, monthly, one-time), and starts a
 * Handler-driven auto-scroll of a feature strip plus a shimmer animation. Both repeating effects
 * keep running until onDestroy or the close button removes them, so the host must call onDestroy
 * when the screen is torn down.
 */
package com.fennotro.iaplibrary.viewPresenterImpl;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.fennotro.iaplibrary.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.lang.ref.WeakReference;

public class PremiumPlanView extends RelativeLayout implements PremiumPlanContract {

    /**
     * Plan cards whose backgrounds switch between the selected and unselected drawables. They are
     * assigned in initViews after the radio listeners that use them are registered; this works
     * because the lambdas read the fields only when clicked.
     */
    RelativeLayout monthlyPlanLayout, weeklyPlanLayout, purchaseTemplateLayout;
    // Card and Layout views for radio selection
    RadioButton onetimeRadio, monthlyRadio, weeklyRadio;
    ImageView monthlyIcon, weeklyIcon, onetimeIcon;

    /**
     * Held weakly so this view does not keep the context or presenter alive. Every callback checks
     * presenterRef.get() for null and does nothing once the presenter is gone.
     */
    private WeakReference<Context> contextRef = null;
    private WeakReference<PremiumView> presenterRef = null;

    TextView iapHeaderText;
    TextView proFeaturesText;
    TextView purchaseContinueText;
    TextView bestDealText;
    HorizontalScrollView featureScrollView;
    TextView gif1Text, gif2Text, gif3Text;
    ShapeableImageView gif2Image, gif3Image, gif1Image; // GIF previews

    /**
     * Created on the thread running initViews and reused for every auto-scroll tick, so a single
     * removeCallbacks(scrollTask) cancels the whole loop.
     */
    private Handler handler;
    private Runnable scrollTask;
    /**
     * Together these request 5 px every 50 ms, roughly 100 px per second before smoothScrollTo's
     * animation and frame timing.
     */
    private static final int SCROLL_DELAY_MS = 50;
    private static final int SCROLL_STEP_PX = 5;

    public PremiumPlanView(Context context, PremiumView presenterListener) {
        super(context);
        // Both references must be set before initViews runs. It reads contextRef for the inflater
        // and assets, and its listeners read presenterRef.
        contextRef = new WeakReference<>(context);
        presenterRef = new WeakReference<>(presenterListener);
        initViews();
    }

    private void hideIcons(View selectedView)
    {
        weeklyIcon.setVisibility(INVISIBLE);
        monthlyIcon.setVisibility(INVISIBLE);
        onetimeIcon.setVisibility(INVISIBLE);

        selectedView.setVisibility(INVISIBLE);
    }
    @Override
    public void initViews() {

        // INFLATE VIEWS
        LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below search this view's own tree.
        inflater.inflate(R.layout.premium_view_new, this);

        // Initialize RadioButtons
        weeklyRadio = findViewById(R.id.rbWeekly);
        monthlyRadio = findViewById(R.id.rbMonthly);
        onetimeRadio = findViewById(R.id.rbOnetime);

        // Initialize Icon ImageViews
        weeklyIcon = findViewById(R.id.ivWeekly);
        monthlyIcon = findViewById(R.id.ivMonthly);
        onetimeIcon = findViewById(R.id.ivOnetime);

        // Weekly Card Behavior
        weeklyRadio.setOnClickListener(v -> {
            // Weekly, monthly and one-time selection is kept mutually exclusive by hand. Each
            // radio and each matching card sets all three checked states, puts the selected
            // drawable (iap_page_btn_round_solid) on its own card, and puts the unselected one
            // (solid1) on the other two. The Continue button reads these checked states, so a new
            // plan must be added to every one of these listeners.
            weeklyRadio.setChecked(true);
            monthlyRadio.setChecked(false);
            onetimeRadio.setChecked(false);

            weeklyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid);
            monthlyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
            purchaseTemplateLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
        });

        // Monthly Card Behavior
        monthlyRadio.setOnClickListener(v -> {
            weeklyRadio.setChecked(false);
            monthlyRadio.setChecked(true);
            onetimeRadio.setChecked(false);

            weeklyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
            monthlyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid);
            purchaseTemplateLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
        });


        // OneTime top-up Behavior
        onetimeRadio.setOnClickListener(v -> {
            weeklyRadio.setChecked(false);
            monthlyRadio.setChecked(false);
            onetimeRadio.setChecked(true);

            weeklyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
            monthlyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
            purchaseTemplateLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid);
        });

        // Initialize Views
        weeklyPlanLayout = findViewById(R.id.weekly_plan_lay);
        monthlyPlanLayout = findViewById(R.id.monthly_plan_lay);
        purchaseTemplateLayout = findViewById(R.id.purchase_template_layout);
        // The Continue label is the single purchase trigger for the three selectable plans.
        purchaseContinueText = findViewById(R.id.tvPurchaseContinue);

        iapHeaderText = findViewById(R.id.tvIAPHeader);
        proFeaturesText = findViewById(R.id.tvProFeatures);
        bestDealText = findViewById(R.id.tvBestDeal);

        gif1Image = findViewById(R.id.ivGif1);
        gif2Image = findViewById(R.id.ivGif2);
        gif3Image = findViewById(R.id.ivGif3);

        gif1Text = findViewById(R.id.tvGif1);
        gif2Text = findViewById(R.id.tvGif2);
        gif3Text = findViewById(R.id.tvGif3);


        featureScrollView = findViewById(R.id.hScrollView);
        // Glide.with(this) ties the three GIF loads to this view's lifecycle. All three preview
        // slots load the scene1gif resource, centre-cropped, with automatic disk caching.
        Glide.with(this)
                .asGif()
                .load(R.drawable.scene1gif)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .centerCrop()
                .into(gif1Image);
        Glide.with(this)
                .asGif()
                .load(R.drawable.scene1gif)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .centerCrop()
                .into(gif2Image);
        Glide.with(this)
                .asGif()
                .load(R.drawable.scene1gif)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .centerCrop()
                .into(gif3Image);

        // Auto-scroll logic
        handler = new Handler();
        // Auto-scroll logic
        scrollTask = new Runnable() {
            @Override
            public void run() {
                // Each tick moves the feature strip right by SCROLL_STEP_PX and re-posts itself,
                // so it runs until removeCallbacks cancels it. The end point is the strip child's
                // width minus the viewport width. For example, with a 1200 px child in a 400 px
                // viewport, maxScroll is 800, so a tick from 795 reaches 800 and jumps back to 0.
                // If the content is no wider than the viewport, maxScroll is zero or negative and
                // x resets to 0 on every tick.
                int x = featureScrollView.getScrollX();
                x += SCROLL_STEP_PX;

                int maxScroll = featureScrollView.getChildAt(0).getWidth() - featureScrollView.getWidth();
                if (x >= maxScroll) {
                    x = 0; // Reset to start when reaching the end
                }

                featureScrollView.smoothScrollTo(x, 0);
                handler.postDelayed(this, SCROLL_DELAY_MS);
            }
        };

        // The first tick is also delayed; after it, the task keeps itself going through its own
        // postDelayed.
        handler.postDelayed(scrollTask, SCROLL_DELAY_MS);

        // FONTS
        Typeface primaryFont = Typeface.createFromAsset(contextRef.get().getAssets(), "fontspring.otf");
        // Fonts are read from the app's assets folder. Typeface.createFromAsset throws if a named
        // file is absent, which would abort construction of the view.
        Typeface secondaryFont = Typeface.createFromAsset(contextRef.get().getAssets(), "arial_reg.TTF");
        Typeface primaryBoldFont = Typeface.createFromAsset(contextRef.get().getAssets(), "arial_bold.TTF");

        iapHeaderText.setTypeface(primaryFont);
        proFeaturesText.setTypeface(secondaryFont);
        bestDealText.setTypeface(secondaryFont);
        purchaseContinueText.setTypeface(primaryBoldFont);
        // PRODUCT TXT
        ((TextView) findViewById(R.id.txt_monthly_purchase)).setTypeface(secondaryFont);
        ((TextView) findViewById(R.id.txt_weekly_purchase)).setTypeface(secondaryFont);
        ((TextView) findViewById(R.id.btn_purchase_template)).setTypeface(secondaryFont);

        ((TextView) findViewById(R.id.txt_restorePurchase)).setTypeface(secondaryFont);
        ((TextView) findViewById(R.id.txt_info)).setTypeface(secondaryFont);

        // PRICE TXT
        ((TextView) findViewById(R.id.month_intro_amount_txt)).setTypeface(primaryBoldFont);

        ((TextView) findViewById(R.id.weekly_intro_amount_txt)).setTypeface(primaryBoldFont);

        ((TextView) findViewById(R.id.txt_price_purchase_template)).setTypeface(primaryBoldFont);

        ((TextView) findViewById(R.id.create_better_content)).setTypeface(primaryBoldFont);
        ((TextView) findViewById(R.id.instantly)).setTypeface(primaryBoldFont);
        ((TextView) findViewById(R.id.join_premium)).setTypeface(primaryBoldFont);

        gif1Text.setTypeface(primaryBoldFont);
        gif2Text.setTypeface(primaryBoldFont);
        gif3Text.setTypeface(primaryBoldFont);

        // The feature summary is four product strings joined with single spaces in a fixed order.
        proFeaturesText.setText(this.getResources().getString(R.string.txt_product11) + " " + this.getResources().getString(R.string.txt_product44) +
                " " + this.getResources().getString(R.string.txt_product55) + " " + this.getResources().getString(R.string.txt_product3));

        // Click listener for "Continue" button
        purchaseContinueText.setOnClickListener(v -> {
            // Detect selected plan
            if (weeklyRadio.isChecked()) {
                // Dispatches to the presenter's purchase call for whichever plan radio is checked.
                // If none is checked, the tap does nothing.
                if (presenterRef.get() != null) presenterRef.get().buyWeeklySubscription();
            } else if (monthlyRadio.isChecked()) {
                if (presenterRef.get() != null) presenterRef.get().buyMonthlySubscription();
            } else if (onetimeRadio.isChecked()) {
                if (presenterRef.get() != null) presenterRef.get().buyInAppItem();
            }
        });

        // The annual card buys on tap instead of joining the three-way selection.
        findViewById(R.id.annual_plan_lay).setOnClickListener(v -> {
            if (presenterRef.get() != null) {
                presenterRef.get().buyYearlySubscription();
            }
        });

        findViewById(R.id.monthly_plan_lay).setOnClickListener(v -> {
            // Set monthly as checked
            weeklyRadio.setChecked(false);
            monthlyRadio.setChecked(true);
            onetimeRadio.setChecked(false);

            // Background color changes
            weeklyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
            monthlyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid);
            purchaseTemplateLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);

        });

        findViewById(R.id.weekly_plan_lay).setOnClickListener(v -> {
            // Set weekly as checked
            weeklyRadio.setChecked(true);
            monthlyRadio.setChecked(false);
            onetimeRadio.setChecked(false);

            // Background color changes
            weeklyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid);
            monthlyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
            purchaseTemplateLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
        });

        findViewById(R.id.purchase_template_layout).setOnClickListener(v -> {
            // Set one-time as checked
            weeklyRadio.setChecked(false);
            monthlyRadio.setChecked(false);
            onetimeRadio.setChecked(true);

            // Background color changes
            weeklyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
            monthlyPlanLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid1);
            purchaseTemplateLayout.setBackgroundResource(R.drawable.iap_page_btn_round_solid);
        });
        // Cancels the auto-scroll first, even when the presenter has been collected. Then a
        // playing background video is hidden and paused before the presenter's onClose runs.
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            handler.removeCallbacks(scrollTask);
            if (presenterRef.get() != null) {
                if (((VideoView) findViewById(R.id.video_loader)).isPlaying()) {
                    ((VideoView) findViewById(R.id.video_loader)).setVisibility(GONE);
                    ((VideoView) findViewById(R.id.video_loader)).pause();
                }
                presenterRef.get().onClose();
            }
        });

        // Performs the same video shutdown and onClose as the close button, but does not remove
        // scrollTask; that is left to onDestroy.
        findViewById(R.id.txt_continue).setOnClickListener(v -> {
            if (presenterRef.get() != null) {
                if (((VideoView) findViewById(R.id.video_loader)).isPlaying()) {
                    ((VideoView) findViewById(R.id.video_loader)).setVisibility(GONE);
                    ((VideoView) findViewById(R.id.video_loader)).pause();
                }
                presenterRef.get().onClose();
            }
        });

        // Restore is delegated to the presenter without touching the current plan selection.
        findViewById(R.id.btn_restorePurchase).setOnClickListener(v -> {
            if (presenterRef.get() != null) presenterRef.get().restorePurchases();
        });

        // Shimmer
        ((ShimmerLayout) findViewById(R.id.shimmer_view_container)).startShimmerAnimation();

    }

    @Override
    public void hideVideo() {
        // Only a video that is currently playing is hidden and paused; a stopped or never-started
        // one keeps its visibility.
        if (((VideoView) findViewById(R.id.video_loader)).isPlaying()) {
            ((VideoView) findViewById(R.id.video_loader)).setVisibility(GONE);
            ((VideoView) findViewById(R.id.video_loader)).pause();
        }
    }

    @Override
    public void setMonthlySubsIntroPriceAndSaving(String introPrice, String saving) {
        ((TextView) findViewById(R.id.month_intro_amount_txt)).setText(introPrice);
        ((TextView) findViewById(R.id.tvBestDeal)).setText(this.getResources().getString(R.string.save_premium) + " 54%");
    }

    @Override
    public void onDestroy() {
        // Removing scrollTask ends the self-reposting loop. Otherwise the Handler would keep
        // referencing this view through the runnable and keep scrolling after the screen closes.
        // The shimmer started at the end of initViews is stopped only here.
        handler.removeCallbacks(scrollTask);
        ((ShimmerLayout) findViewById(R.id.shimmer_view_container)).stopShimmerAnimation();
    }

    @Override
    public void setInAppItemPriceText(String price) {
        ((TextView) findViewById(R.id.txt_price_purchase_template)).setText(price);
    }

    @Override
    public void setInAppItemPurchaseButtonText(String text) {
    }

    @Override
    public void setInAppItemPurchaseButtonTextColor(int textColor) {
    }

    @Override
    public void setInAppItemPurchaseLayoutVisibility(int visibility) {
    }

    @Override
    public void setLogo(int logoId) {
        // Sets the resource as the logo view's background rather than its image, so it is
        // stretched to the view bounds and drawn behind any image content.
        findViewById(R.id.img_logo).setBackgroundResource(logoId);
    }

    @Override
    public void setLogoAsGIF(int logoAsGIFId) {
        ImageView imageView = findViewById(R.id.img_logo);
        // Loads the resource as an animated GIF into the logo's image content, unlike setLogo,
        // which sets the background. It uses automatic disk caching and a centre crop.
        Glide.with(this)
                .asGif()
                .load(logoAsGIFId)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void setLogoVisibility(int visibility) {
        // Affects the same img_logo view that both logo setters draw into.
        findViewById(R.id.img_logo).setVisibility(visibility);
    }

    @Override
    public void setMonthlySubsIntroPriceLayoutVisibility(int visibility) {
        findViewById(R.id.month_intro_amount_lay).setVisibility(visibility);
    }

    @Override
    public void setMonthlySubsLayoutVisibility(int visibility) {
        findViewById(R.id.monthly_plan_lay).setVisibility(visibility);
    }

    @Override
    public void setMonthlySubsPriceText(String price) {
    }

    /**
     * Button labels are wrapped in parentheses, so "3-day trial" becomes "(3-day trial)". The
     * weekly and yearly setters do the same.
     */
    @Override
    public void setMonthlySubsPurchaseButtonText(String btnText) {
        ((TextView) findViewById(R.id.txt_monthly_purchase)).setText("(" + btnText + ")");
    }

    /**
     * The colour is applied to trial_txt_month, a different label from txt_monthly_purchase, which
     * setMonthlySubsPurchaseButtonText writes.
     */
    @Override
    public void setMonthlySubsPurchaseButtonTextColor(int textColor) {
        ((TextView) findViewById(R.id.trial_txt_month)).setTextColor(textColor);
    }

    @Override
    public void setPlayVideoInVideoView(String videoURL) {
        // Plays the URL with no playback controls. The prepared listener is attached before start
        // so it can mute and loop the player once preparation finishes.
        VideoView videoView = findViewById(R.id.video_loader);
        videoView.setMediaController(null);
        //set the uri of the video to be played
        videoView.setVideoURI(Uri.parse(videoURL));
        videoView.setOnPreparedListener(preparedListener);
        videoView.requestFocus();
        videoView.start();
        //set completion listener
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts on completion and enables looping from then on, a second path to
                // continuous playback alongside the prepared listener's setLooping.
                mp.start();
                mp.setLooping(true);
            }
        });

    }
    /**
     * Runs when the VideoView's player has finished preparing. Any exception inside is printed and
     * swallowed, so a media failure here does not propagate.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // play muted and looping
                MediaPlayer mediaPlayer;
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.release();
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer = mp;
                }
                // Zero volume on both channels keeps the background video silent, and looping
                // keeps it replaying.
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies the given typeface to the annual and monthly headings only.
     */
    @Override
    public void setPrimaryFont(Typeface typeface) {
        ((TextView) findViewById(R.id.annual_txt)).setTypeface(typeface);
        ((TextView) findViewById(R.id.month_txt)).setTypeface(typeface);
    }

    /**
     * On every call, loads FuturaPTBold for the sub-header and try labels and the Futura book face
     * for product, price, offer and restore labels. This replaces the arial typeface that
     * initViews put on txt_restorePurchase and txt_info.
     */
    @Override
    public void setSecondaryFont(Typeface typeface) {
        // the passed typeface is not used; fonts are loaded from assets
        Typeface boldFont = Typeface.createFromAsset(contextRef.get().getAssets(), "FuturaPTBold.otf");
        ((TextView) findViewById(R.id.txt_sub_header)).setTypeface(boldFont);
        ((TextView) findViewById(R.id.txt_try)).setTypeface(boldFont);
        Typeface bookFont = Typeface.createFromAsset(contextRef.get().getAssets(), "Futura Book font.ttf");
        ((TextView) findViewById(R.id.txt_product1)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.txt_product2)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.trial_txt_yearly)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.annual_intro_amount_txt)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.annual_approx_amount_txt)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.annual_regular_amount_txt)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.offer_txt)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.trial_txt_month)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.month_regular_amount_txt)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.txt_restorePurchase)).setTypeface(bookFont);
        ((TextView) findViewById(R.id.txt_info)).setTypeface(bookFont);
    }

    @Override
    public void setWeeklySubsIntroPriceLayoutVisibility(int visibility) {
        findViewById(R.id.weekly_intro_amount_lay).setVisibility(visibility);
    }

    @Override
    public void setWeeklySubsIntroPriceText(String price) {
        ((TextView) findViewById(R.id.weekly_intro_amount_txt)).setText(price);
    }

    @Override
    public void setWeeklySubsLayoutVisibility(int visibility) {
        findViewById(R.id.weekly_plan_lay).setVisibility(visibility);
    }

    @Override
    public void setWeeklySubsPriceText(String price) {
        ((TextView) findViewById(R.id.weekly_regular_amount_txt)).setText(price);
    }

    @Override
    public void setWeeklySubsPurchaseButtonText(String btnText) {
        ((TextView) findViewById(R.id.txt_weekly_purchase)).setText("(" + btnText + ")");
    }

    @Override
    public void setWeeklySubsPurchaseButtonTextColor(int textColor) {
        ((TextView) findViewById(R.id.trial_txt_weekly)).setTextColor(textColor);
    }

    @Override
    public void setYearlyOfferBannerLayoutVisibility(int visibility) {
        findViewById(R.id.offer_banner_layout).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsApproxPriceLayoutVisibility(int visibility) {
        findViewById(R.id.annual_approx_amount_lay).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsApproxPriceText(String price) {
        ((TextView) findViewById(R.id.annual_approx_amount_txt)).setText(price);
    }

    @Override
    public void setYearlySubsIntroPriceLayoutVisibility(int visibility) {
        findViewById(R.id.annual_intro_amount_lay).setVisibility(visibility);
    }

    @Override
    public void setYearlySubsIntroPriceText(String price) {
        ((TextView) findViewById(R.id.annual_intro_amount_txt)).setText(price);
    }

    @Override
    public void setYearlySubsLayoutVisibility(int visibility) {
        // the yearly layout is always hidden
        findViewById(R.id.layout_yearly).setVisibility(GONE);
        if (visibility == VISIBLE) {
            contextRef.get();
        }
    }

    @Override
    public void setYearlySubsOfferText(String offerText) {
        ((TextView) findViewById(R.id.offer_txt)).setText(offerText);
    }

    @Override
    public void setYearlySubsPriceText(String price) {
        ((TextView) findViewById(R.id.annual_regular_amount_txt)).setText(price);
    }

    @Override
    public void setYearlySubsPurchaseButtonText(String btnText) {
        ((TextView) findViewById(R.id.txt_yearly_purchase)).setText("(" + btnText + ")");
    }

    /**
     * The colour goes to trial_txt_yearly, which setSecondaryFont also gives the book face.
     */
    @Override
    public void setYearlySubsPurchaseButtonTextColor(int textColor) {
        ((TextView) findViewById(R.id.trial_txt_yearly)).setTextColor(textColor);
    }

}
