package model;

/**
 * One media file: the picker's grid cell (path and whether it is picked) and the theme lists of
 * MediaUtils2 (a video or an audio path).
 */
public class MediaItem {

    /** The video or image file. */
    public String path;
    public String audioPath;
    public long duration;
    public int width;
    public int height;
    private boolean selected;

    public MediaItem(String path, String audioPath, long duration, int width, int height) {
        this.path = path;
        this.audioPath = audioPath;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVideoPath(String videoPath) {
        this.path = videoPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
