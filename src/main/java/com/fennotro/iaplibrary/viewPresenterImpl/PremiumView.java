package com.fennotro.iaplibrary.viewPresenterImpl;

import android.view.View;

/**
 * Actions the premium screen view invokes on its presenter.
 */
public interface PremiumView {
    /**
     * Fills the plans with the stored prices; call once the screen is built.
     */
    void init();

    void buyInAppItem();

    void buyMonthlySubscription();

    void restorePurchases();

    void refreshPrices();

    void buyYearlySubscription();

    void buyWeeklySubscription();

    void onDestroy();

    View getView();

    void hideLoading();

    void onClose();

    /**
     * Host callbacks for purchase completion and close.
     */
    interface Listener {
        void onPurchaseComplete();

        void onClose();
    }
}
