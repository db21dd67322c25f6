/*
 * Wraps the User Messaging Platform consent flow in one lazily created object.
 * requestConsentInfoUpdate first refreshes the stored consent information, then loads and shows
 * the consent form if one is required. It reports the outcome once through ConsentCallback,
 * whether the refresh or the form step ends the flow. canRequestAds and isPrivacyOptionsRequired
 * read the consent information that this refresh updates, so they are meaningful after it
 * completes.
 */
package com.Evtezo.videocompressor.utility;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {

    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Only the first call's context is used. Later calls return the same object and ignore their
     * argument.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }

        return instance;
    }

    /**
     * Receives the FormError from whichever step ended the flow. The form step passes null when it
     * finishes without error.
     */
    public interface ConsentCallback {
        void onResult(FormError result);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentCallback callback) {
        // The debug settings take effect only on devices whose hashed id is listed here.
        ConsentDebugSettings debugSettings =
                new ConsentDebugSettings.Builder(activity)
                        .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
                        .build();
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();

        // The success listener chains to the form step, and the failure listener reports the error
        // directly, so the callback runs once on either path.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> loadConsentForm(activity, callback),
                error -> notifyRequestError(callback, error));
    }

    private static void loadConsentForm(Activity activity, ConsentCallback callback) {
        // Shows the form only when the refreshed information says consent is required. Otherwise
        // it completes at once.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                error -> notifyConsent(callback, error));
    }

    private static void notifyConsent(ConsentCallback callback, FormError error) {
        callback.onResult(error);
    }

    private static void notifyRequestError(ConsentCallback callback, FormError error) {
        callback.onResult(error);
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Shows the form from which users can change their consent; the listener runs when it is
     * dismissed.
     */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener callback) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, callback);
    }
}
