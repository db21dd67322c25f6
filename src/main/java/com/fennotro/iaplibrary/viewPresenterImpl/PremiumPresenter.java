/*
 * Builds and drives a paywall screen for an optional one-time product and optional weekly, monthly
 * and yearly subscriptions. Callers set SKUs, fonts, logo and video through the Builder. build()
 * checks the context and listener, then creates the PremiumPlanView and the BillingRepository.
 * init() fills the plan rows from the BillingManager singleton's stored SKU details, and buy
 * buttons pass a 1.5 s click guard before reaching updateOrderId. A purchase callback or a
 * successful restore marks the matching button green and, after a two-second CountDownTimer, calls
 * the listener's onPurchaseComplete; onDestroy cancels the latest pending timer.
 */
package com.fennotro.iaplibrary.viewPresenterImpl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fennotro.iaplibrary.BillingManager;
import com.fennotro.iaplibrary.BillingManager2;
import com.fennotro.iaplibrary.BillingRepository;
import com.fennotro.iaplibrary.R;
import com.fennotro.iaplibrary.dao.SkuDetailsDao;
import model.Purchase2;
import model.SkuDetails2;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Presenter behind the premium screen. It owns a PremiumPlanView and forwards the user's buy,
 * restore and close actions to the billing repository. It also receives purchase callbacks as a
 * BillingRepository.PurchaseListener.
 */
public class PremiumPresenter implements PremiumView, BillingRepository.PurchaseListener {

    /**
     * Created once in the constructor and returned unchanged by getView; every price, label and
     * visibility update in this class writes into it.
     */
    private PremiumPlanView view = null;
    /**
     * A BillingManager2 repository; the constructor registers this presenter on it, so purchase
     * results arrive through onPurchaseUpdated and onError.
     */
    private BillingRepository billingManager = null;
    /**
     * Context and listener are held weakly, so methods check get() for null and quietly skip their
     * work once either is collected. The caller must keep the listener strongly reachable, or
     * completion and close callbacks are dropped.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<PremiumView.Listener> listenerRef;

    /**
     * A null SKU means that plan is not offered: refreshPrices hides its layout and
     * updatePurchaseButton never matches it.
     */
    private String inAppSku = null;
    private String monthlySku = null;
    private String weeklySku = null;
    private String yearlySku = null;
    /**
     * Name of a drawable resource, resolved at runtime with getIdentifier rather than by resource
     * id.
     */
    private String logoName = null;
    /**
     * The empty string means no video; applyViewSettings compares with equals, so this must not be
     * null.
     */
    private String videoPath = "";
    private String primaryFontPath = null;
    private String secondaryFontPath = null;

    private long lastClickTime = 0;
    /**
     * Holds the most recently started completion timer so that onDestroy can cancel it before it
     * calls the listener.
     */
    private CountDownTimer countDownTimer = null;


    /**
     * Only entry point for building a presenter; nothing is checked until build() runs the
     * constructor.
     */
    public static Builder create(Context context, PremiumView.Listener listener) {
        return new Builder(context, listener);
    }

    /**
     * Order matters here: the fields are copied first, the view must exist before
     * applyViewSettings writes into it, and the presenter is added as a billing listener last.
     * contextRef.get() cannot be null at this point because the builder still holds the context
     * strongly.
     */
    private PremiumPresenter(Builder builder) {
        // Fails immediately with an unchecked RuntimeException, so a missing context or listener
        // surfaces at build() rather than in a later callback.
        if (builder.context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (builder.listener == null) {
            throw new RuntimeException("PremiumPresenterListener cannot be null");
        }
        this.inAppSku = builder.inAppSku;
        this.monthlySku = builder.monthlySku;
        this.weeklySku = builder.weeklySku;
        this.yearlySku = builder.yearlySku;
        this.logoName = builder.logoName;
        this.videoPath = builder.videoPath;
        this.primaryFontPath = builder.primaryFontPath;
        this.secondaryFontPath = builder.secondaryFontPath;
        this.contextRef = new WeakReference<>(builder.context);
        this.listenerRef = new WeakReference<>(builder.listener);

        this.view = new PremiumPlanView(contextRef.get(), this);
        applyViewSettings();
        this.billingManager = BillingManager2.builder(contextRef.get()).build();
        billingManager.addListener(this);
    }

    /**
     * Each setting is optional: a null or empty logo name or font path leaves the view's default
     * in place.
     */
    private void applyViewSettings() {
        if (logoName != null && !logoName.equals("") && contextRef.get() != null) {
            // getIdentifier returns 0 when no drawable has that name, so a wrong name changes
            // nothing instead of throwing.
            int identifier = contextRef.get().getResources().getIdentifier(logoName, "drawable", contextRef.get().getPackageName());
            if (identifier != 0) {
                view.setLogoAsGIF(identifier);
            }
        }
        view.setLogoVisibility(View.GONE);
        if (primaryFontPath != null && !primaryFontPath.isEmpty()) {
            // The path is relative to the app's assets folder; createFromAsset throws if the file
            // is missing, which would make build() fail.
            Typeface typeFacePrimary = Typeface.createFromAsset(contextRef.get().getAssets(), primaryFontPath);
            view.setPrimaryFont(typeFacePrimary);
        }
        if (secondaryFontPath != null && !secondaryFontPath.isEmpty()) {
            Typeface typeFaceSecondary = Typeface.createFromAsset(contextRef.get().getAssets(), secondaryFontPath);
            view.setSecondaryFont(typeFaceSecondary);
        }
        if (!videoPath.equals(""))
            view.setPlayVideoInVideoView(videoPath);
    }

    /**
     * Collects optional settings with chained setters, where a later call overwrites an earlier
     * one. Only context and listener are required.
     */
    public static class Builder {

        private final PremiumView.Listener listener;
        private final Context context;

        private String inAppSku = null;
        private String monthlySku = null;
        private String weeklySku = null;
        private String yearlySku = null;
        private String logoName = null;
        private String videoPath = "";
        private String primaryFontPath = null;
        private String secondaryFontPath = null;
        private String key = null;


        /**
         * Only reachable through create. Context and listener are validated in build(), not
         * here.
         */
        private Builder(final Context context, PremiumView.Listener listener) {
            this.context = context;
            this.listener = listener;
        }

        public PremiumPresenter build() {
            return new PremiumPresenter(this);
        }

        /**
         * Either path may be null or empty to keep that font unchanged; the two are set
         * independently.
         */
        public Builder setFontPaths(String primaryFontPath, String secondaryFontPath) {
            this.primaryFontPath = primaryFontPath;
            this.secondaryFontPath = secondaryFontPath;
            return this;
        }

        public Builder setLogoName(String logoName) {
            this.logoName = logoName;
            return this;
        }


        public Builder setOneTimeSku(String inAppSku) {
            this.inAppSku = inAppSku;
            return this;
        }

        public Builder setMonthlySku(String monthlySku) {
            this.monthlySku = monthlySku;
            return this;
        }

        public Builder setWeeklySku(String weeklySku) {

            this.weeklySku = weeklySku;
            return this;
        }

        public Builder setYearlySku(String yearlySku) {
            this.yearlySku = yearlySku;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /**
         * Defaults to the empty string, which applyViewSettings treats as no video.
         */
        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

    }

    /**
     * Debounces buy taps to one every 1500 ms. lastClickTime only moves on an accepted click, so
     * the window counts from the last accepted tap. For example, with an accepted tap at 10000, a
     * tap at 11000 gives 1000 < 1500 and is rejected, while a tap at 11600 passes and resets the
     * mark.
     */
    private boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Reads only the last character of a period string such as P3D, P1W, P1M or P1Y and maps D, W,
     * M or Y to a localized unit label. Any other final letter yields the empty string, and
     * callers substitute their own fallback.
     */
    private String getPeriodLabel(Resources resources, String subscriptionPeriod) {
        try {
            char unit = subscriptionPeriod.charAt(subscriptionPeriod.length() - 1);
            switch (unit) {
                case 'D':
                    return resources.getString(R.string.days);
                case 'W':
                    return resources.getString(R.string.week);
                case 'M':
                    return resources.getString(R.string.text_month);
                case 'Y':
                    return resources.getString(R.string.text_year);
            }
        } catch (Exception e) {
            // An empty string makes charAt(-1) throw and null throws on length(); both are caught
            // here and end in the same empty label as an unknown unit.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Finds the plan whose SKU equals the purchase's SKU, checking in-app, monthly, weekly and
     * yearly in that order so the first match wins. It sets that button's text and turns it green.
     * It returns false when the context is gone or no configured SKU matches.
     */
    private boolean updatePurchaseButton(Purchase2 purchase, int messageId) {
        if (contextRef.get() != null) {
            Resources resources = contextRef.get().getResources();
            if (inAppSku != null && inAppSku.equals(purchase.getSku())) {
                // The in-app label is wrapped as " (text)" with a leading space, while the
                // subscription labels use the bare string.
                String buttonText = " (" + resources.getString(messageId) + ")";
                view.setInAppItemPurchaseButtonText(buttonText);
                view.setInAppItemPurchaseButtonTextColor(ContextCompat.getColor(contextRef.get(), R.color.colorGreen));
                return true;
            } else if (monthlySku != null && monthlySku.equals(purchase.getSku())) {
                String buttonText = resources.getString(messageId);
                view.setMonthlySubsPurchaseButtonText(buttonText);
                view.setMonthlySubsPurchaseButtonTextColor(ContextCompat.getColor(contextRef.get(), R.color.colorGreen));
                return true;
            } else if (weeklySku != null && weeklySku.equals(purchase.getSku())) {
                String buttonText = resources.getString(messageId);
                view.setWeeklySubsPurchaseButtonText(buttonText);
                view.setWeeklySubsPurchaseButtonTextColor(ContextCompat.getColor(contextRef.get(), R.color.colorGreen));
                return true;
            } else if (yearlySku != null && yearlySku.equals(purchase.getSku())) {
                String buttonText = resources.getString(messageId);
                view.setYearlySubsPurchaseButtonText(buttonText);
                view.setYearlySubsPurchaseButtonTextColor(ContextCompat.getColor(contextRef.get(), R.color.colorGreen));
                return true;
            }
        }
        return false;
    }

    @Override
    public void init() {
        refreshPrices();
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public void hideLoading() {
        // Loading on this screen is the video view; hiding it is all this method does.
        this.view.hideVideo();
    }

    @Override
    public void onClose() {
        // Close goes straight to the host's listener; the presenter keeps no state of its own for
        // it.
        if (listenerRef.get() != null)
            listenerRef.get().onClose();
    }

    @Override
    public void buyInAppItem() {
        if (isClickAllowed()) {
            // The second argument tells the repository the product type: "inapp" for the one-time
            // item, "subs" for the three subscription buttons.
            billingManager.updateOrderId(inAppSku, "inapp");
        }
    }

    @Override
    public void onPurchaseUpdated(Purchase2 purchase) {
        // Marks the button at once. The context is then cast to Activity, so the presenter must
        // have been built with an Activity or this throws ClassCastException.
        updatePurchaseButton(purchase, R.string.purchased);
        ((Activity) contextRef.get()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created on the UI thread because a CountDownTimer delivers through a Handler on
                // the thread that made it. The 1000 ms ticks do nothing, and after 2000 ms
                // onFinish tells the listener the purchase is done, so the green label shows for
                // two seconds first.
                countDownTimer = new CountDownTimer(2000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (listenerRef.get() != null)
                            listenerRef.get().onPurchaseComplete();
                    }
                }.start();
            }
        });

    }

    @Override
    public void onError(String message) {
        AlertDialog.Builder builder;
        // Shows the no_purchase_found string resource in a non-cancelable dialog that only OK can
        // dismiss. It is guarded by the listener reference, not the context.
        if (listenerRef.get() != null) {
            builder = new AlertDialog.Builder(contextRef.get(), R.style.MyAlertDialogStyle);
            builder.setMessage(contextRef.get().getResources().getString(R.string.no_purchase_found))
                    .setCancelable(false).setPositiveButton(contextRef.get().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void buyMonthlySubscription() {
        if (isClickAllowed()) {
            billingManager.updateOrderId(monthlySku, "subs");
        }
    }

    @Override
    public void restorePurchases() {
        // Works only while the context is alive. It makes the two consumePurchase calls, one per
        // type, before reading getPurchases. A non-empty list relabels each matching button and
        // starts the same two-second completion timer; a null or empty list shows the
        // no_purchase_found dialog.
        if (contextRef.get() != null) {
            billingManager.consumePurchase("inapp");
            billingManager.consumePurchase("subs");
            List<Purchase2> oldPurchases = billingManager.getPurchases();
            if (oldPurchases != null && oldPurchases.size() > 0) {
                for (Purchase2 purchase : oldPurchases) {
                    // Purchases whose SKU matches no configured plan are passed through without
                    // effect, because updatePurchaseButton returns false for them.
                    updatePurchaseButton(purchase, R.string.restored_successfuly);
                }
                // Unlike onPurchaseUpdated, this timer is created directly on the calling thread
                // without runOnUiThread.
                countDownTimer = new CountDownTimer(2000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (listenerRef.get() != null)
                            listenerRef.get().onPurchaseComplete();
                    }
                }.start();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get(), R.style.MyAlertDialogStyle);
                builder.setMessage(contextRef.get().getResources().getString(R.string.no_purchase_found))
                        .setCancelable(false).setPositiveButton(contextRef.get().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    @Override
    public void refreshPrices() {
        // Rebuilds every plan row from the stored SKU details. Each plan follows the same three
        // cases: a null SKU hides its layout, a SKU with no stored details keeps the layout
        // visible with its current texts, and stored details fill in price and button texts.
        if (contextRef.get() != null) {
            final Resources resources = contextRef.get().getResources();
            // This local shadows the field: prices and isPurchased come from the BillingManager
            // singleton and its SkuDetailsDao, while purchases are started through the
            // BillingRepository field.
            BillingManager billingManager = BillingManager.getInstance(contextRef.get());
            SkuDetailsDao skuDetailsDao = billingManager.getSkuDetailsDao();


            if (inAppSku != null) {
                SkuDetails2 item = skuDetailsDao.getSkuDetailsBySku(inAppSku);
                if (item != null) {
                    view.setInAppItemPurchaseLayoutVisibility(View.VISIBLE);
                    long microPrice = item.getPriceAmountMicros();
                    // Prices are stored in micros, so 4990000 becomes 4.99F. String concatenation
                    // then prints the float as is, giving "USD 4.99", while 5000000 prints as "USD
                    // 5.0".
                    float finalPrice = microPrice / 1000000F;

                    String priceCurrency = item.getPriceCurrencyCode();

                    boolean isPurchased = billingManager.isPurchased(inAppSku);
                    String priceText = priceCurrency + " " + finalPrice;
                    String purchaseButtonText = resources.getString(isPurchased ? R.string.purchased : R.string.lifeTime_access);
                    int colorId = ContextCompat.getColor(contextRef.get(), R.color.colorGreen);
                    view.setInAppItemPriceText(priceText);
                    view.setInAppItemPurchaseButtonText(purchaseButtonText);
                    if (isPurchased)
                        view.setInAppItemPurchaseButtonTextColor(colorId);
                } else {
                    view.setInAppItemPurchaseLayoutVisibility(View.VISIBLE);
                }
            } else {
                view.setInAppItemPurchaseLayoutVisibility(View.GONE);
            }

            if (monthlySku != null) {
                SkuDetails2 item = skuDetailsDao.getSkuDetailsBySku(monthlySku);
                if (item != null) {
                    view.setMonthlySubsLayoutVisibility(View.VISIBLE);
                    long microPrice = item.getPriceAmountMicros();
                    long intro_microPrice = item.getIntroductoryPriceAmountMicros();
                    float finalPrice = microPrice / 1000000F;

                    String priceCurrency = item.getPriceCurrencyCode();

                    boolean isPurchased = billingManager.isPurchased(monthlySku);
                    String priceText = resources.getString(R.string.regular) + " : " + priceCurrency + " " + finalPrice + "/" + resources.getString(R.string.text_month);
                    String purchaseButtonText = resources.getString(isPurchased ? R.string.purchased : R.string.start_now);
                    int colorId = ContextCompat.getColor(contextRef.get(), R.color.colorGreen);

                    view.setMonthlySubsPriceText(priceText);
                    // The button text is only set here for owned plans; otherwise it is either the
                    // trial text below or the layout's default.
                    if (isPurchased) {
                        view.setMonthlySubsPurchaseButtonTextColor(colorId);
                        view.setMonthlySubsPurchaseButtonText(purchaseButtonText);
                    }

                    if (!isPurchased) {
                        // Assumes getFreeTrialPeriod never returns null. An empty string means the
                        // plan has no trial and the button keeps its default label.
                        String free_trial_period = item.getFreeTrialPeriod().trim();
                        if (!free_trial_period.isEmpty()) {
                            String duration = "";
                            if (free_trial_period.length() > 2)
                                duration = free_trial_period.substring(1, free_trial_period.length() - 1);
                            String unit = getPeriodLabel(resources, free_trial_period);
                            String text = resources.getString(R.string.try_free_for) + " " + duration + " " + unit + " " + resources.getString(R.string.try_free_trial);
                            view.setMonthlySubsPurchaseButtonText(text);
                        }
                    }

                    String subscriptionPeriod = item.getSubscriptionPeriod();
                    int introductionPricePeriodCount = item.getIntroductoryPriceCycles();
                    // If the period's unit letter is not recognised, the monthly label is used.
                    String unit = getPeriodLabel(resources, subscriptionPeriod);
                    if (unit.isEmpty())
                        unit = resources.getString(R.string.text_month);

                    String strItemIntroPrice = priceCurrency + " " + finalPrice;
                    String introdctionAndSaving = priceCurrency + " " + finalPrice;
                    view.setMonthlySubsIntroPriceAndSaving(strItemIntroPrice, introdctionAndSaving);
                } else {
                    view.setMonthlySubsLayoutVisibility(View.VISIBLE);
                }
            } else {
                view.setMonthlySubsLayoutVisibility(View.GONE);
            }

            if (weeklySku != null) {
                SkuDetails2 item = skuDetailsDao.getSkuDetailsBySku(weeklySku);
                if (item != null) {
                    view.setWeeklySubsLayoutVisibility(View.VISIBLE);
                    long microPrice = item.getPriceAmountMicros();
                    long intro_microPrice = item.getIntroductoryPriceAmountMicros();
                    float finalPrice = microPrice / 1000000F;

                    String priceCurrency = item.getPriceCurrencyCode();

                    boolean isPurchased = billingManager.isPurchased(weeklySku);
                    // The weekly plan follows the monthly steps, except that its price line ends
                    // with the week label and its intro text gets only the regular price.
                    String priceText = resources.getString(R.string.regular) + " : " + priceCurrency + " " + finalPrice + "/" + resources.getString(R.string.week);
                    String purchaseButtonText = resources.getString(isPurchased ? R.string.purchased : R.string.start_now);
                    int colorId = ContextCompat.getColor(contextRef.get(), R.color.colorGreen);

                    view.setWeeklySubsPriceText(priceText);
                    if (isPurchased) {
                        view.setWeeklySubsPurchaseButtonTextColor(colorId);
                        view.setWeeklySubsPurchaseButtonText(purchaseButtonText);
                    }

                    if (!isPurchased) {
                        String free_trial_period = item.getFreeTrialPeriod().trim();
                        if (!free_trial_period.isEmpty()) {
                            String duration = "";
                            if (free_trial_period.length() > 2)
                                duration = free_trial_period.substring(1, free_trial_period.length() - 1);
                            String unit = getPeriodLabel(resources, free_trial_period);
                            String text = resources.getString(R.string.try_free_for) + " " + duration + " " + unit + " " + resources.getString(R.string.try_free_trial);
                            view.setWeeklySubsPurchaseButtonText(text);
                        }
                    }

                    String subscriptionPeriod = item.getSubscriptionPeriod();
                    int introductionPricePeriodCount = item.getIntroductoryPriceCycles();
                    String unit = getPeriodLabel(resources, subscriptionPeriod);
                    if (unit.isEmpty())
                        unit = resources.getString(R.string.text_month);
                    String strItemIntroPrice = priceCurrency + " " + finalPrice;
                    String introdctionTextHardCord = resources.getString(R.string.for_first);
                    view.setWeeklySubsIntroPriceText(strItemIntroPrice);
                } else {
                    view.setWeeklySubsLayoutVisibility(View.VISIBLE);
                }
            } else {
                view.setWeeklySubsLayoutVisibility(View.GONE);
            }


            if (yearlySku != null) {
                SkuDetails2 item = skuDetailsDao.getSkuDetailsBySku(yearlySku);
                if (item != null) {
                    view.setYearlySubsLayoutVisibility(View.VISIBLE);
                    long microPrice = item.getPriceAmountMicros();
                    long intro_microPrice = item.getIntroductoryPriceAmountMicros();
                    float finalPrice = microPrice / 1000000F;

                    String priceCurrency = item.getPriceCurrencyCode();

                    boolean isPurchased = billingManager.isPurchased(yearlySku);
                    String priceText = resources.getString(R.string.regular) + " : " + priceCurrency + " " + finalPrice + "/" + resources.getString(R.string.text_year);
                    String purchaseButtonText = resources.getString(isPurchased ? R.string.purchased : R.string.start_now);
                    int colorId = ContextCompat.getColor(contextRef.get(), R.color.colorGreen);

                    view.setYearlySubsPriceText(priceText);
                    if (isPurchased) {
                        view.setYearlySubsPurchaseButtonText(purchaseButtonText);
                        view.setYearlySubsPurchaseButtonTextColor(colorId);
                    }

                    if (!isPurchased) {
                        String free_trial_period = item.getFreeTrialPeriod().trim();
                        if (!free_trial_period.isEmpty()) {
                            String duration = "";
                            if (free_trial_period.length() > 2)
                                duration = free_trial_period.substring(1, free_trial_period.length() - 1);
                            String unit = getPeriodLabel(resources, free_trial_period);
                            // Unlike the monthly and weekly plans, the yearly trial text has no
                            // try_free_for prefix: P7D becomes "7", the day label, then try_trial.
                            String text = duration + " " + unit + " " + resources.getString(R.string.try_trial);
                            view.setYearlySubsPurchaseButtonText(text);
                        }
                    }

                    // An introductory price shows only when its micros are positive; otherwise the
                    // intro line is hidden.
                    if (intro_microPrice > 0) {
                        float intro_finalPrice = intro_microPrice / 1000000F;
                        String subscriptionPeriod = item.getSubscriptionPeriod();
                        int introductionPricePeriodCount = item.getIntroductoryPriceCycles();
                        String unit = getPeriodLabel(resources, subscriptionPeriod);
                        if (unit.isEmpty())
                            unit = resources.getString(R.string.text_year);
                        // With intro micros 29990000, 1 cycle and period P1Y, this reads as the
                        // text_Year label, then "USD 29.99 / 1st", then the year label. The "st"
                        // suffix is fixed whatever the cycle count.
                        String strIntroPriceText = resources.getString(R.string.text_Year) + " : " + priceCurrency + " " + intro_finalPrice + " / " + introductionPricePeriodCount + "st " + unit;
                        String introductionTextHardCord = resources.getString(R.string.for_first);
                        view.setYearlySubsIntroPriceText(strIntroPriceText);
                    } else {
                        view.setYearlySubsIntroPriceLayoutVisibility(View.GONE);
                    }
                    // Both flags start false and are set only after the savings math below
                    // succeeds; any failure leaves them false, and the banner and approx-price
                    // layouts are hidden afterwards.
                    boolean isSavingMsgVisible = false;
                    boolean isApproxPriceVisible = false;
                    if (monthlySku != null) {
                        // item is reused here for the monthly SKU details; the yearly values
                        // needed below are already in locals.
                        item = skuDetailsDao.getSkuDetailsBySku(monthlySku);
                        if (item != null) {
                            try {
                                // US symbols force a dot as the decimal separator, so
                                // Float.parseFloat can read the formatted string back in any
                                // device locale.
                                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
                                final DecimalFormat df = new DecimalFormat("0.00", decimalFormatSymbols);
                                long micro_PriceMonthly = item.getPriceAmountMicros();
                                float priceMonthly = micro_PriceMonthly / 1000000F;
                                // Uses the yearly introductory price when there is one, else the
                                // regular yearly price, spread over 12 months.
                                float priceMonthlyYerly = intro_microPrice > 0 ? intro_microPrice / 1000000F : finalPrice;
                                priceMonthlyYerly = priceMonthlyYerly / 12F;
                                // Rounds the monthly average to two decimals before comparing it,
                                // e.g. 59.99 / 12 = 4.999 becomes 5.0.
                                final Float avgMonthly = Float.parseFloat(df.format(priceMonthlyYerly));
                                // saving of the yearly plan against the monthly price
                                float percentage = 100F - (avgMonthly * 100F) / priceMonthly;
                                // Continuing the example with a monthly price of 9.99: 100 - 500 /
                                // 9.99 = 49.95, which rounds to 50, so the banner reads the save
                                // label and "50%".
                                int percentageInt = Math.round(percentage);


                                String savingText = resources.getString(R.string.save_premium) + "\n" + percentageInt + "%";
                                view.setYearlySubsOfferText(savingText);
                                isSavingMsgVisible = true;

                                // The approx-price line reuses the yearly regular price text built
                                // above.
                                view.setYearlySubsApproxPriceText(priceText);
                                isApproxPriceVisible = true;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (!isSavingMsgVisible) {
                        view.setYearlyOfferBannerLayoutVisibility(View.GONE);
                    }
                    if (!isApproxPriceVisible) {
                        view.setYearlySubsApproxPriceLayoutVisibility(View.GONE);
                    }


                } else {
                    view.setYearlySubsLayoutVisibility(View.VISIBLE);
                }
            } else {
                view.setYearlySubsLayoutVisibility(View.GONE);
            }


        }
    }

    @Override
    public void buyYearlySubscription() {
        if (isClickAllowed()) {
            billingManager.updateOrderId(yearlySku, "subs");
        }
    }

    @Override
    public void buyWeeklySubscription() {
        if (isClickAllowed()) {
            billingManager.updateOrderId(weeklySku, "subs");
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops a pending onFinish from calling onPurchaseComplete after the
        // screen is torn down. Clearing the field keeps a second call from cancelling the same
        // timer again.
        view.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


}
