// Stand-in for EpMedia (not served by any registry): a picture drawn over a video.
package VideoHandle;

public class EpDraw {

    final String picPath;
    final int x;
    final int y;
    final int width;
    final int height;
    /** An animated picture (GIF) keeps looping for the whole video. */
    final boolean isAnimation;

    /** The picture at picPath scaled to width x height, its top-left corner at x, y of the frame. */
    public EpDraw(String picPath, int x, int y, int width, int height, boolean isAnimation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.isAnimation = isAnimation;
    }
}
