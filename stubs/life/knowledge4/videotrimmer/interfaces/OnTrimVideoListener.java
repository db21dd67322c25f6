// Stand-in for the K4L video trimmer (life.knowledge4.videotrimmer, not served by any registry).
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    /** On the caller's thread, when a trim starts. */
    void onTrimStarted();

    /** The trimmed file (or the source itself when the whole video is kept); may come from a worker thread. */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
