/*
 * Collects Android helpers used by the screens: sharing a file through a chooser using a
 * FileProvider content URI, unit and display measurements, banner ad sizing and loading, keyboard
 * control, suffix-based media type checks, a network check, a gallery pick, and small formatting
 * and random helpers. The three static share methods and shareFile build the same ACTION_SEND
 * intent and differ only in where the MIME type comes from. Instance methods are reached through
 * the lazily created object from getInstance and keep no state of their own. loadBannerAd depends
 * on getAdSize. Several methods cast the given Context to an activity type, so they need an
 * activity context.
 */
package com.Evtezo.videocompressor.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.Evtezo.videocompressor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AppUtilityMethods {

    private static AppUtilityMethods instance;
    /**
     * Request code passed to startActivityForResult in openGallery, so the picked image arrives in
     * the activity's onActivityResult with this code.
     */
    public final static int IMAGE_PICK_REQUEST_CODE = 201;

    public static void shareGif(Context context, String path) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            final File file = new File(path);
            intent.setType("image/gif");
            // The authority is the package name plus ".provider", so it must match a FileProvider
            // declared for the app. A file outside that provider's configured paths makes
            // getUriForFile throw, and the catch below swallows it, so no chooser appears.
            final Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    file
            );
            // Lets the app chosen in the chooser read the content URI, which it could not open
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_using)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shareGif, with a PDF MIME type.
     */
    public static void sharePdf(Context context, String path) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            final File file = new File(path);
            intent.setType("application/pdf");

            final Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    file
            );

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_using)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as shareGif, with an SVG MIME type.
     */
    public static void shareSvg(Context context, String path) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            final File file = new File(path);
            intent.setType("image/svg+xml");

            final Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    file
            );

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_using)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AppUtilityMethods() {
    }

    public static AppUtilityMethods getInstance() {
        if (instance == null) {
            instance = new AppUtilityMethods();
        }
        return instance;
    }

    /**
     * applyDimension multiplies dp by the display density and the result is rounded. For example,
     * 16 dp at density 2.0 gives 32 px.
     */
    public int dpToPx(final Context context, final float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public int getActionBarSize(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // getDimension returns the default 0 when the theme does not resolve actionBarSize, and
        // the fraction is truncated. The array is recycled only after the value is read.
        int actionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return actionBarSize;
    }

    /**
     * Needs an Activity context because of the cast below; any other Context throws
     * ClassCastException.
     */
    public AdSize getAdSize(Context context) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display =
                ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        Log.i("AppUtilityMethods", " screen width " + widthPixels);
        float density = outMetrics.density;

        // Converts pixels to dp, which the adaptive banner API expects. For example, 1080 px at
        // density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Determine the adaptive ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * A time of 0 returns the placeholder "#". Any other value is formatted in the default time
     * zone as an abbreviated month, a two-digit day, a comma with no following space and a
     * four-digit year.
     */
    public String formatDate(long timeMillis) {
        if (timeMillis == 0) {
            return "#";
        }

        Date date = new Date(timeMillis);

        // Locale.US keeps the month abbreviations in English whatever the device language is.
        DateFormat format = new SimpleDateFormat("MMM dd,yyyy", Locale.US);

        return format.format(date);
    }

    /**
     * Needs an AppCompatActivity context. Fills the metrics of the window's default display.
     */
    public DisplayMetrics getDisplayMetrics(Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public void hideKeyboard(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
        manager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Matching is a case-sensitive suffix check, so "song.MP3" returns false. A null path throws
     * NullPointerException.
     */
    public boolean isAudioFile(String path) {
        if (path.endsWith(".mp3") || path.endsWith(".mp2") || path.endsWith(".wav") || path.endsWith(".aac"))
            return true;
        else return false;
    }

    /**
     * Returns false for a null context, when there is no active network, or when any exception is
     * thrown. Returns true only when the active network reports that it is connected.
     */
    public boolean isNetworkConnected(Context context) {
        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                return activeNetwork != null && activeNetwork.isConnected();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Case-sensitive suffix check, as in isAudioFile.
     */
    public boolean isImageFile(String path) {
        if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".gif") || path.endsWith(".jpeg"))
            return true;
        else return false;
    }

    /**
     * Case-sensitive suffix check, as in isAudioFile.
     */
    public boolean isVideoFile(String path) {
        if (path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".mkv"))
            return true;
        else return false;
    }

    public void loadBannerAd(Context context, AdView bannerAdView) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The size comes from getAdSize, so the context must be an Activity. It is set before
        // loadAd so the view has a size when the request runs.
        bannerAdView.setAdSize(getAdSize(context));
        bannerAdView.loadAd(adRequest);
    }

    /**
     * The cast sits inside the try block, so a context that is not an AppCompatActivity only
     * prints a stack trace and opens nothing.
     */
    public void openGallery(Context context) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        try {
            ((AppCompatActivity) context).startActivityForResult(galleryIntent, IMAGE_PICK_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int randomInt(int min, int max) {
        Random random = new Random();
        // Both bounds are inclusive. For min 3 and max 5, nextInt(3) yields 0 to 2, and adding 3
        // gives 3 to 5. When max is less than min, the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * General form of the share methods, with the MIME type supplied by the caller.
     */
    public void shareFile(Context context, String path, String fileType) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            final File file = new File(path);
            intent.setType(fileType);
            final Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    file
            );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_using)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showKeyboard(Context context, EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Folder name constants. They are instance fields, so they are read through getInstance.
     */
    public final String folderPhotos = "Photos";
    public final String folderVideos = "Videos";
    public final String folderMusic = "Music";
    public final String folderApps = "Apps";
    public final String folderFiles = "Files";

    /**
     * Left-pads single-character results with one zero. For example, 5 gives "05", while 12 and -5
     * are returned unchanged.
     */
    private String padTwoDigits(long num) {
        String res = String.valueOf(num);
        if (res.length() == 1) {
            return "0" + res;
        }

        return res;
    }
}
