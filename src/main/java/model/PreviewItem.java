package model;

/**
 * One compression shown on the progress screen: its source, its output and how far it is.
 */
public class PreviewItem {
    public String inputPath;
    public String path;
    public int width;
    public int height;
    public long size;
    public int progress;
    public String resolution;
    public int frameRate;
    public int bitrate;

    public PreviewItem(String inputPath, String path, int width, int height, long size, int progress,
                       String resolution, int frameRate, int bitrate) {
        this.inputPath = inputPath;
        this.path = path;
        this.width = width;
        this.height = height;
        this.size = size;
        this.progress = progress;
        this.resolution = resolution;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
    }
}
