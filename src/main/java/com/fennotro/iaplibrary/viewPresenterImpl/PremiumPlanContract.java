/*
 * Declares the calls a presenter uses to fill and control a premium-plan purchase screen without
 * touching Android views directly. Yearly, monthly and weekly subscription rows and a one-time
 * in-app item each get setters for price, intro price, button text and colour, and visibility.
 * Font, logo, background-video and teardown calls sit alongside them. The shown implementation
 * passes every visibility argument to View.setVisibility, so these take View.VISIBLE, INVISIBLE or
 * GONE.
 */
package com.fennotro.iaplibrary.viewPresenterImpl;

import android.graphics.Typeface;

public interface PremiumPlanContract {

    /**
     * Builds the view hierarchy and wires its listeners. The shown implementation calls it from
     * its constructor, so every other setter here assumes it has already run.
     */
    public void initViews();

    // YEARLY SUBSCRIPTION
    public void setYearlySubsLayoutVisibility(int visibility);

    public void setYearlySubsPriceText(String regularPrice);

    public void setYearlySubsPurchaseButtonText(String purchaseButtonText);

    public void setYearlySubsPurchaseButtonTextColor(int purchaseButtonTextColor);

    public void setYearlySubsOfferText(String offerText);

    public void setYearlySubsIntroPriceText(String introPrice);

    public void setYearlySubsIntroPriceLayoutVisibility(int visibility);

    public void setYearlyOfferBannerLayoutVisibility(int visibility);

    public void setYearlySubsApproxPriceText(String text);

    public void setYearlySubsApproxPriceLayoutVisibility(int visibility);

    // FONTS
    public void setSecondaryFont(Typeface typeface);

    public void setPrimaryFont(Typeface typeface);

    //MONTHLY SUBSCRIPTION
    public void setPlayVideoInVideoView(String videoURL);

    public void setMonthlySubsIntroPriceAndSaving(String introPrice, String saving);

    public void setMonthlySubsIntroPriceLayoutVisibility(int visibility);

    public void setMonthlySubsLayoutVisibility(int visibility);

    public void setMonthlySubsPriceText(String price);

    public void setMonthlySubsPurchaseButtonText(String purchaseButtonText);

    public void setMonthlySubsPurchaseButtonTextColor(int purchaseButtonTextColor);

    //WEEKLY SUBSCRIPTION
    public void setWeeklySubsPriceText(String price);

    public void setWeeklySubsLayoutVisibility(int visibility);

    public void setWeeklySubsIntroPriceText(String introPrice);

    public void setWeeklySubsIntroPriceLayoutVisibility(int visibility);

    public void setWeeklySubsPurchaseButtonText(String purchaseButtonText);

    public void setWeeklySubsPurchaseButtonTextColor(int purchaseButtonTextColor);

    //IN APP ITEM
    public void setInAppItemPurchaseLayoutVisibility(int visibility);

    public void setInAppItemPurchaseButtonText(String purchaseButtonText);

    public void setInAppItemPurchaseButtonTextColor(int purchaseButtonTextColor);

    public void setInAppItemPriceText(String price);

    public void setLogo(int logoId);

    public void setLogoAsGIF(int logoId);

    public void setLogoVisibility(int visibility);

    /**
     * Stops the repeating work the view started, which in the shown implementation is the
     * auto-scroll and the shimmer. Call it when the hosting screen goes away.
     */
    public void onDestroy();

    public void hideVideo();
}
