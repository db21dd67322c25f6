// Stand-in for EpMedia (not served by any registry): the callback of an FFmpeg run.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** progress: the fraction of the expected output duration written so far. */
    void onProgress(float progress);
}
