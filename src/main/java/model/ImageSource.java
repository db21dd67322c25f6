package model;

/**
 * An image file to decode, with the pixel size it is decoded at, and its size as text for the grid.
 */
public class ImageSource {
    public String path;
    public int width;
    public int height;
    /** The file size as shown, e.g. "1.50 MB". */
    public String size;
}
