package model;

/**
 * One row of the photo lists (compress screen and share screen): the image file, its shown width and
 * height, its size as text and whether its box is checked.
 */
public class ImageItem {
    public String path;
    public int width;
    public int height;
    /** The file size as shown, e.g. "1.50 MB". */
    public String size;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
