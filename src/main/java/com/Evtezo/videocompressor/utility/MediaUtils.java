/*
 * Static and singleton helpers for the video compressor's media work: locating and naming output
 * files under the shared Pictures and Movies folders, reading video size and duration, building
 * resolution, size and duration estimates, decoding, scaling, rotating and saving bitmaps, sharing
 * files, and loading banner ads. Instance methods reach one another through getInstance, which
 * builds a single MediaUtils on the first call and returns it afterwards. Images flow from
 * decodeFileWithExifRotation or decodeScaledBitmap, through the scaling helpers, to one of the
 * saveBitmap methods, which name their files with createOutputFile. The video helpers each open
 * their own MediaMetadataRetriever on the given path, so no metadata is cached between calls.
 */
package com.Evtezo.videocompressor.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.Evtezo.videocompressor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class provides utility methods for media files.
 */
public class MediaUtils {
	/**
	 * Root folder name, placed under both the public Pictures directory and the public Movies
	 * directory; Images, Videos and .Temp are subfolders of it.
	 */
	public static final String APP_FOLDER_NAME = Constants.VIDEO_SLIDE_KEY;
	public static final String IMAGES_FOLDER_NAME = "Images";
	public static final String TEMP_FOLDER_NAME = ".Temp";
	public static final String VIDEOS_FOLDER_NAME = "Videos";
	/**
	 * Instance fields, so they are read through getInstance rather than through the class.
	 */
	public final String IMAGE_EXTENSION = ".jpg";
	public final String VIDEO_EXTENSION = ".mp4";
	public static final int MAX_IMAGE_DIMENSION = 600;
	/**
	 * Set lazily by getInstance and never cleared.
	 */
	private static MediaUtils instance;

	private MediaUtils() {
	}

	/**
	 * Returns a path under Pictures/APP_FOLDER_NAME/Images and creates the folders when needed;
	 * returns null only when they are missing and mkdirs fails. The file itself is not created.
	 */
	private File getImageFileInFolder(String fileName) {
		File picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER_NAME + File.separator + IMAGES_FOLDER_NAME);
		if (!picturesDir.exists()) {
			if (!picturesDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}
		return new File(picturesDir.getPath() + File.separator + fileName);
	}

	/**
	 * Fits a width-by-height aspect into the given box, starting from the box width and deriving
	 * the height from the ratio. Example: 1920x1080 into 600x600 gives ratio 1.777, lesserSize
	 * 337.5, and the result 600x337 after truncation.
	 */
	public static int[] fitSize(int width, int height, int minimumWidth, int minimumHeight) {
		int size[] = new int[]{minimumWidth, minimumHeight};
		float ratio = (float) width / (float) height;
		float lesserSize = (float) minimumWidth / ratio;
		float greaterSize = (float) minimumHeight * ratio;
		if ((minimumWidth <= minimumWidth) && lesserSize <= minimumHeight) {
			size[0] = minimumWidth;
			size[1] = (int) lesserSize;
		} else if ((greaterSize <= minimumWidth) && minimumHeight <= minimumHeight) {
			size[0] = (int) greaterSize;
			size[1] = minimumHeight;
		}
		return size;
	}

	/**
	 * True when storage is mounted either writable or read-only.
	 */
	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Decodes the whole file at full resolution and rotates it by the given degrees. The rotated
	 * bitmap is then copied to a mutable ARGB_8888 bitmap, and each intermediate is recycled so
	 * only the returned copy stays alive. Returns null when the stream does not decode.
	 */
	private Bitmap decodeRotatedBitmap(String path, final int rotation) throws FileNotFoundException {
		File f = new File(path);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = 1;
		o.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o);
		if (null != bitmap) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix m = new Matrix();
			m.postRotate(rotation);
			// createBitmap may return the same instance when the matrix changes nothing, so the
			// source is recycled only when a new bitmap came back.
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
			if (newBitmap != bitmap) {
				bitmap.recycle();
			}
			bitmap = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
			newBitmap.recycle();
		}
		return bitmap;
	}

	/**
	 * Scales a bitmap to the required dimensions.
	 */
	private Bitmap scaleBitmap(final Bitmap orig, int newWidth, int newHeight) {
		// The canvas maps the original onto exactly newWidth x newHeight, so the aspect ratio
		// changes whenever the two ratios differ.
		Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

		float ratioX = newWidth / (float) orig.getWidth();
		float ratioY = newHeight / (float) orig.getHeight();
		float middleX = newWidth / 2.0f;
		float middleY = newHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(newBitmap);
		canvas.setMatrix(scaleMatrix);
		// The original is centred on the midpoint and the matrix then scales about that midpoint.
		// Example: 200x100 into 100x50 draws at (-50,-25), and scaling by 0.5 about (50,25) puts
		// its corners at (0,0) and (100,50).
		canvas.drawBitmap(orig, middleX - orig.getWidth() / 2, middleY - orig.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		return newBitmap;
	}

	/**
	 * Downloads a file to the application's images folder.
	 *
	 * @param sUrl     The url to download.
	 * @param filename The name to provide to the downloaded file.
	 * @return the path of the downloaded file, or null if the download did not complete.
	 */
	private String downloadFile(String sUrl, String filename) {
		// Stays null on any exception or when the byte count differs from the reported length.
		String path = null;
		try {
			URL url = new URL(sUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(true);
			connection.connect();
			// Writes into Pictures/APP_FOLDER_NAME/Images under the given name, replacing any file
			// that has the same name.
			File file = getImageFileInFolder(filename);
			FileOutputStream stream = new FileOutputStream(file);
			InputStream input = connection.getInputStream();
			// getContentLength returns -1 when the server sends no length, and in that case the
			// completion check below never passes.
			int totalSize = connection.getContentLength();
			int downloadedSize = 0;
			int read = -1;
			byte[] buffer = new byte[1024];
			while ((read = input.read(buffer)) > 0) {
				stream.write(buffer, 0, read);
				downloadedSize = downloadedSize + read;
				Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
			}
			stream.close();
			if (downloadedSize == totalSize)
				path = file.getPath();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("filepath:", " " + path);
		return path;
	}


	/**
	 * Sends the file through ACTION_SEND as a content URI from FileProvider, so the receiving app
	 * can read it without storage permission. With a package name the intent goes straight to that
	 * app; with null the system chooser is shown. Any failure, including a missing target app,
	 * propagates to the caller.
	 */
	public static void shareFile(Context context, String fileLocation, String packageName, String mimeType) throws Exception {
		try {
			final String EXTRA_STREAM = "android.intent.extra.STREAM";
			final String EXTRA_TEXT = "android.intent.extra.TEXT";
			final String ACTION_SEND = "android.intent.action.SEND";

			Intent shareIntent = new Intent(ACTION_SEND);
			shareIntent.setType(mimeType);
			File imageFileToShare = new File(fileLocation);

			// The authority is the application package name plus ".provider" and has to match a
			// FileProvider declared in the manifest, or getUriForFile throws
			// IllegalArgumentException.
			Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToShare);

			// Grants the receiver temporary read access to the content URI; without it the target
			// app cannot open the file.
			shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(EXTRA_STREAM, uri);
			// Attaches a text line naming the app and a store listing link built from the package
			// name.
			shareIntent.putExtra(EXTRA_TEXT, "Send through " + context.getResources().getString(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
			if (packageName != null) {
				shareIntent.setPackage(packageName);
				context.startActivity(shareIntent);
			} else {
				context.startActivity(Intent.createChooser(shareIntent, "share"));
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Returns Pictures/APP_FOLDER_NAME, creating it when needed, or null if it cannot be created.
	 */
	private File getPicturesFolder() {
		File picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER_NAME);
		if (!picturesDir.exists()) {
			if (!picturesDir.mkdirs()) {
				return null;
			}
		}
		return picturesDir;
	}

	/**
	 * Lazily creates the single instance that the other methods reach via getInstance.
	 */
	public static MediaUtils getInstance() {
		if (instance == null) {
			instance = new MediaUtils();
		}
		return instance;
	}

	/**
	 * Builds a timestamped name inside the folder that RatingStore reports. The folder is not
	 * created here, and two calls within the same second return the same path.
	 */
	public File createCacheImageFile(Context context, String extension) {
		File dir = new File(RatingStore.getInstance().getFolderPath(context));
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
		String imageFileName = "IMG_" + timeStamp;
		File imageFile = new File(dir.getPath() + File.separator + imageFileName + extension);
		return imageFile;
	}

	/**
	 * Chooses Pictures/APP_FOLDER_NAME or one of its subfolders, creates that folder when it is
	 * missing, and returns null if mkdirs fails. A given name gets the extension appended; a null
	 * name becomes img_ plus a timestamp precise to the second. Only the path is returned and
	 * nothing is written.
	 */
	public File createOutputFile(String fileName, String subFolder, String extension) {
		File picturesDir;
		if (subFolder != null)
			picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER_NAME + File.separator + subFolder);
		else {
			picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER_NAME);
		}

		if (!picturesDir.exists()) {
			if (!picturesDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		if (fileName != null)
			fileName = fileName + extension;
		else
			fileName = "img_" + timeStamp + extension;
		File imageFile = new File(picturesDir.getPath() + File.separator + fileName);
		return imageFile;
	}

	/**
	 * Creates the Movies temp folder if needed and returns a timestamped .jpg path inside it, or
	 * null if the folder cannot be made.
	 */
	public File createTempImageFile(Context context) {
		File dir = getVideoTempFolder();
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
		String imageFileName = "IMG_" + timeStamp + IMAGE_EXTENSION;
		File file = new File(dir.getPath() + File.separator + imageFileName);
		return file;
	}

	/**
	 * Each entry is the video's displayed size scaled by a percentage, using integer division.
	 * Example: 1920x1080 at 50 gives "960x540". The dimensions are read from the file again for
	 * every entry.
	 */
	public String[] getResolutionStrings(Context context, int[] sizesArray, String path) {
		String[] resolutionStrings = new String[sizesArray.length];
		for (int i = 0; i < sizesArray.length; i++) {
			Point dimens = MediaUtils.getInstance().getVideoDimensions(context, path);
			resolutionStrings[i] = String.valueOf(dimens.x * sizesArray[i] / 100) + "x" + String.valueOf(dimens.y * sizesArray[i] / 100);
		}
		return resolutionStrings;
	}

	/**
	 * Same percentage scaling as getResolutionStrings for a single value; a video whose size
	 * cannot be read yields 0x0.
	 */
	public Point getScaledSize(Context context, int percentage, String path) {
		int widthScaled;
		int heightScaled;
		Point dimens = MediaUtils.getInstance().getVideoDimensions(context, path);
		widthScaled = dimens.x * percentage / 100;
		heightScaled = dimens.y * percentage / 100;
		return new Point(widthScaled, heightScaled);
	}

	/**
	 * Fixed target lengths for the longer side of the video; each one is turned into a "WxH"
	 * string by getScaledDimensions.
	 */
	public String[] getStandardResolutions(Context context, String path) {
		int widthStandard[] = {480, 640, 720, 1280, 1920};
		String standardResolutions[] = new String[5];
		for (int i = 0; i < 5; i++) {
			Point dimens = getScaledDimensions(context, path, widthStandard[i]);
			standardResolutions[i] = String.valueOf(dimens.x) + "x" + String.valueOf(dimens.y);
		}
		return standardResolutions;
	}

	/**
	 * Sets the longer side to widthStandard and derives the other from the aspect ratio,
	 * truncating. Example: 1920x1080 at 720 gives 720x405, and 1080x1920 at 720 gives 405x720. A
	 * square video gives widthStandard on both sides. An unreadable video reports 0x0 and
	 * therefore takes the square branch too.
	 */
	public Point getScaledDimensions(Context context, String path, int widthStandard) {
		int width;
		int height;
		Point dimens = new Point();
		Point videoSize = MediaUtils.getInstance().getVideoDimensions(context, path);
		Log.e("WidthV : HeightV", String.valueOf(videoSize.x) + "...." + String.valueOf(videoSize.y));
		float ratio;
		if (videoSize.x > videoSize.y) {
			ratio = (float) videoSize.x / (float) videoSize.y;
			width = widthStandard;
			height = (int) (width / ratio);
		} else if (videoSize.x < videoSize.y) {
			ratio = (float) videoSize.x / (float) videoSize.y;
			height = widthStandard;
			width = (int) (height * ratio);
		} else if (videoSize.x == videoSize.y) {
			width = height = widthStandard;
		} else {
			width = height = 0;
		}
		Log.e("Width : Height", String.valueOf(width) + "..." + String.valueOf(height));
		dimens.set(width, height);
		return dimens;
	}

	/**
	 * Estimates an output size as the given percentage of the source file's byte length. Example:
	 * a 10,485,760-byte file at 50 becomes 5,242,880 bytes, shown as "5.00 MB". A missing file has
	 * length 0, so every entry reads "0.00 Bytes".
	 */
	public String[] getEstimatedSizes(Context context, int[] qualitySizesArray, String path) {
		String[] estimatedSizes = new String[qualitySizesArray.length];
		for (int i = 0; i < qualitySizesArray.length; i++) {
			long estimatedSize = ((new File(path).length()) * qualitySizesArray[i] / 100);
			estimatedSizes[i] = formatFileSize(estimatedSize);
		}
		return estimatedSizes;
	}

	/**
	 * Same estimate as getEstimatedSizes, halved after the percentage is applied.
	 */
	public String[] getHalfEstimatedSizes(Context context, int[] qualitySizesArray, String path) {
		String[] estimatedSizes = new String[qualitySizesArray.length];
		for (int i = 0; i < qualitySizesArray.length; i++) {
			long estimatedSize = ((new File(path).length()) * qualitySizesArray[i] / 100 / 2);
			estimatedSizes[i] = formatFileSize(estimatedSize);
		}
		return estimatedSizes;
	}

	/**
	 * Returns Movies/APP_FOLDER_NAME/.Temp without creating it; createTempImageFile does the
	 * mkdirs.
	 */
	public File getVideoTempFolder() {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), APP_FOLDER_NAME + File.separator + TEMP_FOLDER_NAME);
		return file;
	}

	public Uri getUriFromPath(String path) {
		Uri uri = null;
		if (path != null) {
			File file = new File(path);
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	/**
	 * Returns the file URI as a string with Uri.decode applied, so escaped characters such as %20
	 * come back as literal spaces; a null path gives null.
	 */
	public String getEncodedUriString(String path) {
		String encodedPath = null;
		Uri uri = getUriFromPath(path);
		if (uri != null)
			encodedPath = Uri.decode(uri.toString());
		return encodedPath;
	}

	/**
	 * Duration metadata is in milliseconds, and integer division truncates it to whole seconds.
	 * Example: 65,432 ms gives "65". A file with no duration entry makes parseInt throw
	 * NumberFormatException.
	 */
	public String getVideoDurationSeconds(Context context, String videoPath) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(context, Uri.fromFile(new File(videoPath)));
		String time;
		time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		return String.valueOf(Integer.parseInt(time) / 1000L);
	}

	public String getVideoDurationMillis(Context context, String videoPath) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		mediaMetadataRetriever.setDataSource(context, Uri.fromFile(new File(videoPath)));
		String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		return String.valueOf(Integer.parseInt(time));
	}

	/**
	 * Scales the duration in milliseconds by each percentage. Example: 60,000 ms at 25 gives
	 * "15000". A new retriever is opened on the file for every entry.
	 */
	public String[] getScaledDurations(Context context, int[] qualitySizesArray, String path) {
		String[] durations = new String[qualitySizesArray.length];
		for (int i = 0; i < qualitySizesArray.length; i++) {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(context, Uri.fromFile(new File(path)));
			String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long estimatedDuration = (Integer.parseInt(time) * qualitySizesArray[i] / 100);
			durations[i] = String.valueOf(estimatedDuration);
		}
		return durations;
	}

	/**
	 * As getScaledDurations, with the result then halved. Example: 60,000 ms at 25 gives "7500".
	 */
	public String[] getHalfScaledDurations(Context context, int[] qualitySizesArray, String path) {
		String[] durations = new String[qualitySizesArray.length];
		for (int i = 0; i < qualitySizesArray.length; i++) {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(context, Uri.fromFile(new File(path)));
			String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long estimatedDuration = (Integer.parseInt(time) * qualitySizesArray[i] / 100 / 2);
			durations[i] = String.valueOf(estimatedDuration);

		}
		return durations;
	}

	/**
	 * A missing file reports length 0 and is formatted as "0.00 Bytes".
	 */
	public String getFileSizeString(String path) {
		long size = new File(path).length();
		return formatFileSize(size);
	}

	/**
	 * Reads the encoded width and height and swaps them for 90 or 270 degree rotation, so the
	 * result is the size as displayed. Example: a 1920x1080 stream with rotation 90 returns
	 * 1080x1920. Any failure is logged and leaves the Point at 0x0. The retriever is released in
	 * every case.
	 */
	public Point getVideoDimensions(Context context, String path) {
		Point dimens = new Point();
		String width;
		String height;
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
			mediaMetadataRetriever.setDataSource(context, Uri.fromFile(new File(path)));
			mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

			int widthI = 1;
			int heightI = 1;

			width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			widthI = Integer.parseInt(width);
			heightI = Integer.parseInt(height);
			int rotation = 0;
			// The rotation key exists only from API 17, so older devices keep rotation 0 and
			// report the encoded size.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				rotation = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			}

			int displayedWidth = widthI;
			int displayedHeight = heightI;
			switch (rotation) {
				case 90:
				case 270:
					displayedWidth = heightI;
					displayedHeight = widthI;
					break;
				default:
					break;
			}
			widthI = displayedWidth;
			heightI = displayedHeight;
			dimens.x = widthI;
			dimens.y = heightI;
		} catch (Exception ex) {
			Log.e("e---", ex.toString());
		} finally {
			try {
				mediaMetadataRetriever.release();
			} catch (Exception ignored) {
			}
		}
		return dimens;
	}

	/**
	 * A negative x scale mirrors the bitmap left to right; createBitmap returns a new, filtered
	 * bitmap and leaves src as it is.
	 */
	public Bitmap flipHorizontal(Bitmap src) {
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * GET_ACTIVITIES only fills extra info; an installed package is detected by the lookup not
	 * throwing NameNotFoundException.
	 */
	public boolean isPackageInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		boolean installed;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Returns false for a null context, for no active network, or when the lookup throws.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected())
					return true;
				else
					return false;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		} else
			return false;
	}

	/**
	 * The adaptive size is set before the request is loaded; the context has to be an Activity
	 * because getAdSize casts it.
	 */
	public void loadAd(Context context, AdView mBannerAddView) {
		AdRequest adRequest = new AdRequest.Builder().build();
		mBannerAddView.setAdSize(getAdSize(context));
		mBannerAddView.loadAd(adRequest);
	}

	/**
	 * The drawable has to be an AnimationDrawable or the cast throws. It is stopped first because
	 * start on a running animation does not restart it from the first frame.
	 */
	public void restartAnimation(ImageView iv) {
		AnimationDrawable ad = ((AnimationDrawable) iv.getDrawable());
		if (ad.isRunning())
			ad.stop();
		ad.start();
	}

	/**
	 * The view must already be laid out: a width or height of 0 makes createBitmap throw
	 * IllegalArgumentException.
	 */
	public Bitmap captureViewBitmap(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	/**
	 * Expects options filled by an inJustDecodeBounds pass and returns a power of two. Example:
	 * 4000x3000 with a 600x600 request halves to 2000x1500, then the loop runs through 1, 2 and 4
	 * and stops at 4, where 375 and 500 both fit.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (width > reqWidth || height > reqHeight) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Double inSampleSize until both halved dimensions fit within
			// the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					|| (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * The result has s's size and config. c is drawn shifted left by d pixels and s is drawn on
	 * top, so c shows only where s is transparent.
	 */
	public Bitmap combineBitmaps(Bitmap c, Bitmap s, int d) {
		Bitmap cs = Bitmap.createBitmap(s.getWidth(), s.getHeight(), s.getConfig());
		Canvas comboImage = new Canvas(cs);
		comboImage.drawBitmap(c, -d, 0f, null);
		comboImage.drawBitmap(s, 0f, 0f, null);
		return cs;
	}

	/**
	 * Bounds are half the size divided by a power of two. Example: 4000x3000 with 600x600 gives
	 * 500x375, which is half of what a decode with inSampleSize 4 would produce.
	 */
	public Bundle getScaledBounds(Bitmap b, int reqWidth, int reqHeight) {
		final int height = b.getHeight();
		final int width = b.getWidth();
		Bundle bounds = new Bundle();
		bounds.putInt("width", width);
		bounds.putInt("height", height);
		// Width and height start at the bitmap's own size and are only replaced when it exceeds
		// the bounds, so a bitmap within the bounds is returned unchanged.
		if (width > reqWidth || height > reqHeight) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			int inSampleSize = 1;
			// Halve the bounds repeatedly until both dimensions fit within
			// the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					|| (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
			bounds.putInt("width", (halfWidth / inSampleSize));
			bounds.putInt("height", (halfHeight / inSampleSize));
		}
		return bounds;
	}

	/**
	 * Copies inputPath/inputFile to outputPath under the same name, then deletes the source, drops
	 * its MediaStore row and asks the scanner to index the copy. Both streams are closed before
	 * the source is deleted. Any exception returns false and skips the delete.
	 */
	public boolean moveFile(Context context, String inputPath, String inputFile, String outputPath) {
		InputStream in = null;
		OutputStream out = null;
		boolean success;

		// Both directory strings get a trailing separator so plain concatenation with the file
		// name forms a valid path.
		if (!outputPath.endsWith(File.separator)) {
			outputPath = outputPath + File.separator;
		}
		if (!inputPath.endsWith(File.separator)) {
			inputPath = inputPath + File.separator;
		}

		String inFile = inputPath + inputFile;
		String outFile = outputPath + inputFile;

		try {
			//create output directory if it doesn't exist
			File dir = new File(outputPath);
			// The mkdirs result is not checked; if the folder still does not exist, opening the
			// output stream throws and the method returns false.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			in = new FileInputStream(inFile);
			out = new FileOutputStream(outFile);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;

			// write the output file
			out.flush();
			out.close();
			out = null;

			// delete the original file
			File file = new File(inFile);
			deleteFile(file);
			MediaUtils.getInstance().removeFromMediaStore(context.getContentResolver(), file);
			scanMediaFile(context, outFile);
			success = true;
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
			success = false;
		}
		return success;
	}

	/**
	 * Returns null for a null path, for an unreadable EXIF block, and for orientation values
	 * outside the switch, because rotation then stays -1. Otherwise the image is decoded at full
	 * size by decodeRotatedBitmap.
	 */
	public Bitmap decodeFileWithExifRotation(String filePath) {
		Bitmap bitmap = null;
		if (filePath == null)
			return null;

		try {
			// rotate image if it has exif orientation tag
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int rotation = -1;
			// Flipped and transposed orientations take the rotation they include; the mirroring
			// itself is not applied. An unreadable EXIF block ends in null.
			switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
				case ExifInterface.ORIENTATION_UNDEFINED:
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					rotation = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
				case ExifInterface.ORIENTATION_TRANSVERSE:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
				case ExifInterface.ORIENTATION_TRANSPOSE:
					rotation = 270;
					break;
			}
			Log.i("Exif", "Exif:rotation " + rotation);
			if (rotation != -1) {
				bitmap = decodeRotatedBitmap(filePath, rotation);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decodes with EXIF rotation, shrinks to within MAX_IMAGE_DIMENSION using getScaledBounds, and
	 * saves a quality-100 JPEG under Pictures/APP_FOLDER_NAME/Images. Returns the new path, or
	 * null when decoding or saving fails. A bitmap already within 600x600 keeps its size.
	 */
	public String compressImage(String stringUri) {
		String compressedPath;
		Bitmap bmp = MediaUtils.getInstance().decodeFileWithExifRotation(stringUri);
		if (bmp == null)
			return null;
		Bundle bounds = MediaUtils.getInstance().getScaledBounds(bmp, MAX_IMAGE_DIMENSION, MAX_IMAGE_DIMENSION);
		bmp = Bitmap.createScaledBitmap(bmp, bounds.getInt("width"), bounds.getInt("height"), true);
		compressedPath = MediaUtils.getInstance().saveBitmapAsJpeg(bmp, IMAGES_FOLDER_NAME);
		return compressedPath;
	}

	/**
	 * Reads the EXIF orientation and hands the angle to decodeFileSampled, so the file is
	 * subsampled while it decodes instead of being loaded at full size. Returns null on an
	 * IOException or an unmapped orientation.
	 */
	public Bitmap decodeScaledBitmap(String filePath, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		try {
			// rotate image if it has exif orientation tag
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			int rotation = -1;
			// Same orientation mapping as decodeFileWithExifRotation.
			switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
				case ExifInterface.ORIENTATION_UNDEFINED:
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					rotation = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
				case ExifInterface.ORIENTATION_TRANSVERSE:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
				case ExifInterface.ORIENTATION_TRANSPOSE:
					rotation = 270;
					break;
			}
			if (rotation != -1) {
				bitmap = decodeFileSampled(filePath, reqWidth, reqHeight, rotation);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Crops to the smallest rectangle that holds every pixel with non-zero alpha. Example: a
	 * 100x100 bitmap whose only opaque pixels lie at x 10 to 19 and y 30 to 49 becomes 10x20.
	 * Every pixel is read through getPixel, so the cost grows with width times height.
	 */
	public Bitmap trimTransparentBorders(Bitmap mBitmap) {
		int imgHeight = mBitmap.getHeight();
		int imgWidth = mBitmap.getWidth();
		int smallX = 0;
		int largeX = 0;
		int smallY = 0;
		int largeY = 0;
		int i = 0, j = 0;

		smallX = imgWidth;
		smallY = imgHeight;
		boolean foundPixel = false;
		// Find the bounds of all non-transparent pixels.
		for (i = 0; i < imgHeight; i++) {
			for (j = 0; j < imgWidth; j++) {
				// Shifting right by 24 and masking with 0xFF isolates the alpha byte of the ARGB
				// colour.
				if ((((mBitmap.getPixel(j, i)) >> 24) & 0xFF) > 0x00) {
					foundPixel = true;
					if (j < smallX) {
						smallX = j;
					}
					if (j > largeX) {
						largeX = j;
					}

					if (i < smallY) {
						smallY = i;
					}
					if (i > largeY) {
						largeY = i;
					}
				}
			}
		}
		// If we don't find a non-transparent pixel, just return null.
		if (!foundPixel) {
			return null;
		}

		int newWidth = largeX - smallX + 1;
		int newHeight = largeY - smallY + 1;
		return Bitmap.createBitmap(mBitmap, smallX, smallY, newWidth, newHeight);
	}

	/**
	 * Two passes over the file: the first reads only the dimensions to pick a power-of-two
	 * inSampleSize, and the second decodes at that reduced size. A non-zero rotation is then
	 * applied with filtering, and the unrotated decode is recycled. Returns null if the file
	 * cannot be opened.
	 */
	public Bitmap decodeFileSampled(String path, int reqWidth, int reqHeight, int rotation) {
		// Decode bitmap with inSampleSize set
		try {
			File f = new File(path);
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inDither = false;                     //Disable Dithering mode
			boundsOptions.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
			boundsOptions.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
			boundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			boundsOptions.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			BitmapFactory.decodeStream(new FileInputStream(f), null, boundsOptions);
			int scale = calculateInSampleSize(boundsOptions, reqWidth, reqHeight);

			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = scale;
			decodeOptions.inPurgeable = true;
			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			decodeOptions.inMutable = true;
			if (rotation != 0) {
				Bitmap tempbmp = BitmapFactory.decodeStream(new FileInputStream(f), null, decodeOptions);
				Matrix matrix = new Matrix();
				matrix.preRotate(rotation);
				Bitmap rotatedBitmap = Bitmap.createBitmap(tempbmp, 0, 0, tempbmp.getWidth(), tempbmp.getHeight(), matrix, true);
				// The unrotated bitmap is recycled only when createBitmap produced a separate
				// instance.
				if (rotatedBitmap != tempbmp) {
					tempbmp.recycle();
				}
				return rotatedBitmap;
			} else {
				Bitmap tempbmp = BitmapFactory.decodeStream(new FileInputStream(f), null, decodeOptions);
				return tempbmp;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * postRotate turns about the origin, and createBitmap translates the result back so it starts
	 * at (0,0). For 90 or 270 degrees the output has width and height swapped.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bmp;
	}

	/**
	 * inScaled false keeps the pixel size stored in the resource instead of scaling it to the
	 * screen density.
	 */
	public Bitmap decodeResourceUnscaled(Resources resources, int id) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id, o);
		return bitmap;
	}

	/**
	 * Saves a quality-100 JPEG under a timestamped name from createOutputFile. Returns the path,
	 * or null on any exception, including a null file when the folder cannot be created.
	 */
	public String saveBitmapAsJpeg(Bitmap image, String subfolder) {
		String path = null;
		try {
			File mediaFile = MediaUtils.getInstance().createOutputFile(null, subfolder, ".jpg");
			OutputStream os = new FileOutputStream(mediaFile);
			image.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			path = mediaFile.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;
	}

	/**
	 * Returns false when the file does not exist; otherwise returns the result of File.delete.
	 */
	public boolean deleteFile(File file) {
		if (file.exists())
			return file.delete();
		else
			return false;
	}

	/**
	 * Writes a quality-100 JPEG to the exact path given, replacing any existing file, and returns
	 * the path or null on failure.
	 */
	public String saveBitmapToPath(Bitmap image, String path) {
		try {
			File file = new File(path);
			OutputStream os = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			return file.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * A null or missing path returns false without touching the file system.
	 */
	public boolean deleteFileAtPath(String path) {
		if (path != null) {
			File f = new File(path);
			if (f.exists())
				return f.delete();
			else
				return false;
		} else
			return false;
	}

	/**
	 * Saves a mutable ARGB_8888 copy of the bitmap as a quality-90 JPEG named imageName plus
	 * ".jpg". An existing file with that name is replaced.
	 */
	public String saveBitmapWithName(Bitmap bmp, String subFolder, String imageName) {
		String path = null;
		try {
			Bitmap image = bmp.copy(Bitmap.Config.ARGB_8888, true);
			File mediaFile = MediaUtils.getInstance().createOutputFile(imageName, subFolder, ".jpg");
			OutputStream os = new FileOutputStream(mediaFile);
			image.compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.flush();
			os.close();
			path = mediaFile.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return path;

	}

	/**
	 * Deletes rows of the external files table whose DATA column equals the file's canonical path.
	 * If none matched and the absolute path differs, for example through a symbolic link, it
	 * retries with the absolute path.
	 */
	public void removeFromMediaStore(ContentResolver cr, File file) {
		String filePath;
		try {
			filePath = file.getCanonicalPath();
		} catch (IOException e) {
			filePath = file.getAbsolutePath();
		}

		Uri uri = MediaStore.Files.getContentUri("external");

		int result = cr.delete(uri,
				MediaStore.Images.Media.DATA + "=?",
				new String[]{filePath});

		if (result == 0) {
			String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(filePath)) {
				cr.delete(uri,
						MediaStore.Images.Media.DATA + "=?",
						new String[]{absolutePath});
			}
		}
	}

	/**
	 * Copies the stream into Pictures/APP_FOLDER_NAME/Images under filename. Returns the path only
	 * when the bytes written equal totalLength; a short copy or an IOException returns null.
	 */
	public String saveStream(final InputStream stream, String filename, long totalLength) {
		try {
			File file = getImageFileInFolder(filename);
			if (file == null) {
				return null;
			}
			FileOutputStream output = new FileOutputStream(file);
			long savedSize = 0;
			int read = -1;
			byte[] buffer = new byte[1024];
			while ((read = stream.read(buffer)) > 0) {
				output.write(buffer, 0, read);
				savedSize = savedSize + read;
				Log.i("Progress:", "downloadedSize:" + savedSize + "totalSize:" + totalLength);
			}
			output.close();
			if (savedSize == totalLength) {
				return file.getPath();
			} else {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Resolves the intent's data URI through getRealPathFromUri with a .jpg extension, and returns
	 * null when the intent or its data is missing.
	 */
	public String getPathFromIntent(Context context, Intent intent) {
		String imagePath = null;
		if (intent != null && intent.getData() != null) {
			imagePath = getRealPathFromUri(context, intent.getData(), ".jpg");
		}
		return imagePath;
	}

	/**
	 * A BitmapDrawable is centre-cropped and scaled to width x height by ThumbnailUtils. Any other
	 * drawable is stretched over a new ARGB_8888 bitmap of that size.
	 */
	public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return ThumbnailUtils.extractThumbnail(bitmapDrawable.getBitmap(), width, height);
		}

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * First asks the content resolver for a DATA path. When that column is empty, the content is
	 * decoded as a bitmap and saved as a quality-100 JPEG in the images folder, whatever the
	 * extension says. Errors are printed and then the URI's own path is tried. Whatever path
	 * results is returned only if a file exists there; otherwise the result is null.
	 */
	public String getRealPathFromUri(Context context, Uri contentUri, String extension) {
		String path = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndex(proj[0]);
			path = cursor.getString(column_index);
			if (path == null) {
				File file = MediaUtils.getInstance().createOutputFile(null, IMAGES_FOLDER_NAME, extension);
				if (file != null) {
					path = file.getAbsolutePath();
					ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(contentUri, "r");
					FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
					Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
					parcelFileDescriptor.close();
					MediaUtils.getInstance().saveBitmapToPath(image, path);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (path == null)
			path = contentUri.getPath();
		if (path != null && new File(path).exists()) {
			return path;
		}
		return null;
	}

	/**
	 * Reads OpenableColumns.SIZE from the first row, and returns 0 when the query gives no cursor.
	 */
	public long getFileSize(Context context, Uri uri) {
		long size = 0;
		Cursor returnCursor =
				context.getContentResolver().query(uri, null, null, null, null);
		if (returnCursor != null) {
			int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
			returnCursor.moveToFirst();
			size = returnCursor.getLong(sizeIndex);
			returnCursor.close();
		}
		return size;
	}

	/**
	 * Picks the largest unit whose value is strictly above 1 and formats it with two decimals.
	 * Example: 1536 bytes gives "1.50 KB", and exactly 1024 bytes gives "1024.00 Bytes".
	 * DecimalFormat follows the default locale, so the decimal mark may be a comma.
	 */
	public String formatFileSize(long size) {
		double kb = (double) size / 1024d;
		double mb = kb / 1024d;
		double gb = mb / 1024d;
		try {
			double tb = gb / 1024d;
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String fileSize = null;
			if (tb > 1) {
				fileSize = decimalFormat.format(tb);
				fileSize = fileSize.concat(" TB");
			} else if (gb > 1) {
				fileSize = decimalFormat.format(gb);
				fileSize = fileSize.concat(" GB");
			} else if (mb > 1) {
				fileSize = decimalFormat.format(mb).concat(" MB");
			} else if (kb > 1) {
				fileSize = decimalFormat.format(kb).concat(" KB");
			} else {
				fileSize = decimalFormat.format(size).concat(" Bytes");
			}
			return fileSize;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "0 KB";
	}

	/**
	 * Opens the system chooser with the file as a FileProvider content URI. A subject and
	 * promotional text with a store link are added only when MediaUtils2.hasActiveSubscription
	 * returns false. Exceptions are printed, not thrown.
	 */
	public void shareImage(Context context, String imagePath, String mimeType) {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			File imageFileToShare = new File(imagePath);
			shareIntent.setType(mimeType);
			if (!MediaUtils2.hasActiveSubscription(context)) {
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
				shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.sharetextNew) + " "
						+ context.getResources().getString(R.string.app_name) + ". " + context.getResources().getString(R.string.sharetext1) + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
			}

			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFileToShare);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_using)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the screen width from pixels to density-independent pixels for the adaptive banner.
	 * Example: 1080 px at density 2.75 gives 392 dp. A context that is not an Activity throws
	 * ClassCastException.
	 */
	public AdSize getAdSize(Context context) {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
	}

	/**
	 * Checks whether the given package ID is installed, shares the file straight to it, and
	 * returns true. When it is missing, a toast is shown and false is returned. Sharing errors
	 * propagate from shareFile.
	 */
	public boolean shareToFacebook(Context context, String imagePath, String mimeType) throws Exception {
		if (isPackageInstalled(context, "com.facebook.katana")) {
			shareFile(context, imagePath, "com.facebook.katana", mimeType);
			return true;
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.facebook_error), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Returns the Images folder in the app's internal files directory, created on demand, or null
	 * if mkdirs fails.
	 */
	public String getAppImagesFolder(Context context) {
		File f = new File(context.getFilesDir(), IMAGES_FOLDER_NAME);
		if (!f.exists()) {
			if (!f.mkdirs()) {
				return null;
			}
		}
		return f.toString();
	}

	/**
	 * Same flow as shareToFacebook, with a different package ID and error string.
	 */
	public boolean shareToInstagram(Context context, String imagePath, String mimeType) throws Exception {
		if (isPackageInstalled(context, "com.instagram.android")) {
			shareFile(context, imagePath, "com.instagram.android", mimeType);
			return true;
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.instagram_error), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Only the longer side is set to its limit, and the other follows the ratio without being
	 * checked against its own limit. Example: 1000x900 into 600x300 gives 600x540. Smaller bitmaps
	 * are enlarged as well.
	 */
	public Bitmap scaleBitmapKeepRatio(Bitmap bitmap, int maxWidth, int maxHeight) {
		int newWidth;
		int newHeight;
		float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
		if (bitmap.getHeight() > bitmap.getWidth()) {
			newHeight = maxHeight;
			newWidth = (int) (newHeight * ratio);
		} else {
			newWidth = maxWidth;
			newHeight = (int) (newWidth / ratio);
		}
		Bitmap b = scaleBitmap(bitmap, newWidth, newHeight);
		return b;
	}

	/**
	 * Makes the bitmap half again as tall: the top third is copied, the middle third is stretched,
	 * and the bottom third is moved down. Example: height 300 gives a 450-tall result, with source
	 * rows 100 to 200 filling rows 100 to 350 and rows 200 to 300 landing at 350 to 450. When the
	 * height is not a multiple of 3, the bottom slice takes the remainder.
	 */
	public Bitmap extendBitmapBySlices(Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int factor = 2;  // The result is taller by height / factor
		// Create a new bitmap to be returned.
		Bitmap dst =
				Bitmap.createBitmap(width, (height + height / factor), Bitmap.Config.ARGB_8888);

		// Create a Canvas passing in the bitmap to be returned.
		Canvas canvas = new Canvas(dst);

		// Copy the top third of the source bitmap unchanged.
		int part = height / 3;
		Rect top = new Rect(0, 0, width, part);
		canvas.drawBitmap(src, top, top, null);

		// Re-use the top rect for the middle third of the source bitmap.
		top.top = top.bottom;
		top.bottom = top.top + part;

		// Stretch the middle third so that it also fills the extra height.
		canvas.drawBitmap(src, top, new Rect(0, part, width, height / factor + part * 2), null);
		Rect bottom = new Rect(0, top.bottom, width, height);
		canvas.drawBitmap(src, bottom, new Rect(0, height / factor + part * 2, width, height + height / factor), null);

		return dst;
	}

	/**
	 * Without upscaling, a bitmap strictly smaller than both limits is returned as the same
	 * instance. Otherwise it is scaled like scaleBitmapKeepRatio, so the longer side meets its
	 * limit.
	 */
	public Bitmap scaleBitmapIfNeeded(Bitmap bitmap, int maxWidth, int maxHeight, boolean allowUpscale) {
		int newWidth;
		int newHeight;
		if (!allowUpscale) {
			if (bitmap.getHeight() < maxHeight && bitmap.getWidth() < maxWidth)
				return bitmap;
		}
		float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
		if (bitmap.getHeight() > bitmap.getWidth()) {
			newHeight = maxHeight;
			newWidth = (int) (newHeight * ratio);
		} else {
			newWidth = maxWidth;
			newHeight = (int) (newWidth / ratio);
		}
		Bitmap b = scaleBitmap(bitmap, newWidth, newHeight);
		return b;
	}

	public void scanMediaFile(Context context, String path) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(new File(path));
		scanIntent.setData(contentUri);
		context.sendBroadcast(scanIntent);
	}

	/**
	 * Decodes with sampling and EXIF rotation, then enlarges the bitmap only when it is smaller
	 * than both requested sides. The old bitmap is recycled only when a new instance replaced it.
	 */
	public Bitmap decodeScaledBitmapFit(String filePath, int reqWidth, int reqHeight) {
		Bitmap bitmap = decodeScaledBitmap(filePath, reqWidth, reqHeight);
		if (bitmap.getHeight() < reqHeight && bitmap.getWidth() < reqWidth) {
			Bitmap b = scaleBitmapKeepRatio(bitmap, reqWidth, reqHeight);
			if (b != bitmap)
				bitmap.recycle();
			bitmap = b;
		}
		return bitmap;
	}

	/**
	 * A negative y scale mirrors the bitmap top to bottom; src is left as it is.
	 */
	public Bitmap flipVertical(Bitmap src) {
		Matrix matrix = new Matrix();
		matrix.postScale(1f, -1f);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Upscaling happens only for bitmaps smaller than both sides, and only when allowUpscale is
	 * true. Otherwise scaleBitmapIfNeeded hands back the same instance, and the identity check
	 * keeps that bitmap from being recycled.
	 */
	public Bitmap decodeBitmapScaled(String filePath, int reqWidth, int reqHeight, boolean allowUpscale) {
		Bitmap bitmap = decodeScaledBitmap(filePath, reqWidth, reqHeight);
		if (bitmap.getHeight() < reqHeight && bitmap.getWidth() < reqWidth) {
			Bitmap b = scaleBitmapIfNeeded(bitmap, reqWidth, reqHeight, allowUpscale);
			if (b != bitmap)
				bitmap.recycle();
			bitmap = b;
		}
		return bitmap;
	}

	/**
	 * Always returns the same temp.jpeg path at the external storage root, so each new write
	 * replaces the previous one.
	 */
	public String getTempImagePath(Context context) {
		File dir = Environment.getExternalStorageDirectory();
		File file = new File(dir, "temp" + ".jpeg");
		return file.getAbsolutePath();
	}

	/**
	 * Null when the Pictures app folder is missing and cannot be created.
	 */
	public String getPicturesPath() {
		String picutresPath = null;
		File file = getPicturesFolder();
		if (file != null)
			picutresPath = file.getPath();

		return picutresPath;
	}

	/**
	 * The name comes from the current time in milliseconds; the file is not created.
	 */
	public String getCacheImagePath(Context context) {
		File dir = context.getCacheDir();
		File file = new File(dir, System.currentTimeMillis() + ".jpeg");
		return file.getAbsolutePath();
	}
}
