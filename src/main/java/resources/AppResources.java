/*
 * Gives the video edit screens int names for the app's resources, each copied from the same-named
 * field of com.Evtezo.videocompressor.R and grouped into nested holder classes by kind: layouts,
 * ids, strings, drawables and colors. The classes hold only static final fields, so there is no
 * shared state to manage and no call order to keep. Callers read a field here wherever they would
 * read the R field. Ids also carries twenty drawable values, so a value taken from Ids is not
 * always a view id.
 */
package resources;

import com.Evtezo.videocompressor.R;

/**
 * The video edit screens' names for the app's resources: each entry is the app R's value of the same name.
 * Ids also lists the crop-option icons, which are drawables.
 */
public final class AppResources {

    /**
     * Private and empty so the holder is never instantiated; only the static fields of its nested
     * classes are read.
     */
    private AppResources() {
    }

    /**
     * Each field has the same name as its R.layout field, so renaming a layout stops this class
     * compiling until the entry here is renamed too.
     */
    public static final class Layouts {
        public static final int activity_crop_video = R.layout.activity_crop_video;
        public static final int activity_flip_video_new = R.layout.activity_flip_video_new;
        public static final int activity_rotate_video_new = R.layout.activity_rotate_video_new;
        public static final int crop_item = R.layout.crop_item;
        public static final int dialog_exit_neww = R.layout.dialog_exit_neww;
        public static final int edit_video_list_item = R.layout.edit_video_list_item;
    }

    /**
     * The first block holds R.id values; the block after the blank line holds R.drawable values,
     * which are drawable references and not view ids.
     */
    public static final class Ids {
        public static final int adContainerView = R.id.adContainerView;
        public static final int adlayout = R.id.adlayout;
        public static final int back = R.id.back;
        public static final int cancel = R.id.cancel;
        public static final int childLayout = R.id.childLayout;
        public static final int cropRect = R.id.cropRect;
        public static final int cvParent = R.id.cvParent;
        public static final int ivCropBack = R.id.ivCropBack;
        public static final int ivCropDone = R.id.ivCropDone;
        public static final int ivCropImage = R.id.ivCropImage;
        public static final int ivEditVideoIcon = R.id.ivEditVideoIcon;
        public static final int lLayoutCropOption = R.id.lLayoutCropOption;
        public static final int lay_Native = R.id.lay_Native;
        public static final int parentL = R.id.parentL;
        public static final int parentLay = R.id.parentLay;
        public static final int parentLayout = R.id.parentLayout;
        public static final int play = R.id.play;
        public static final int rotate180 = R.id.rotate180;
        public static final int rotate270 = R.id.rotate270;
        public static final int rotate90 = R.id.rotate90;
        public static final int rotateNo = R.id.rotateNo;
        public static final int rvCropOption = R.id.rvCropOption;
        public static final int textureView = R.id.textureView;
        public static final int tvCropTitle = R.id.tvCropTitle;
        public static final int tvEditViedoTitle = R.id.tvEditViedoTitle;
        public static final int tvNext = R.id.tvNext;
        public static final int videoView = R.id.videoView;
        public static final int yes = R.id.yes;

        /**
         * The first set of ten icons, from none to threex2; the set below gives one counterpart
         * for each, in the same order.
         */
        public static final int none = R.drawable.none;
        public static final int instastory = R.drawable.instastory;
        public static final int fbstory = R.drawable.fbstory;
        public static final int twitterstory = R.drawable.twitterstory;
        public static final int youtube = R.drawable.youtube;
        public static final int tiktok = R.drawable.tiktok;
        public static final int onex2 = R.drawable.onex2;
        public static final int twox1 = R.drawable.twox1;
        public static final int twox3 = R.drawable.twox3;
        public static final int threex2 = R.drawable.threex2;
        /**
         * The second set of ten, in the same order as the first. Most names add a 1 or _1 suffix,
         * but the counterpart of twox1 is twox1_toggle, so a partner's name can't be built by
         * appending one suffix.
         */
        public static final int none1 = R.drawable.none1;
        public static final int instastory1 = R.drawable.instastory1;
        public static final int fbstory1 = R.drawable.fbstory1;
        public static final int twitterstory1 = R.drawable.twitterstory1;
        public static final int youtube1 = R.drawable.youtube1;
        public static final int tiktok1 = R.drawable.tiktok1;
        public static final int onex2_1 = R.drawable.onex2_1;
        public static final int twox1_toggle = R.drawable.twox1_toggle;
        public static final int twox3_1 = R.drawable.twox3_1;
        public static final int threex2_1 = R.drawable.threex2_1;
    }

    /**
     * Each field holds the resource value only, so callers still resolve the text, for example
     * with getString.
     */
    public static final class Strings {
        public static final int add_id = R.string.add_id;
        public static final int add_idntra = R.string.add_idntra;
        public static final int something_went_wrong_msg = R.string.something_went_wrong_msg;
        public static final int weekly_subs = R.string.weekly_subs;
        public static final int monthly_subs = R.string.monthly_subs;
        public static final int yearly_subs = R.string.yearly_subs;
        public static final int onetime_sku = R.string.onetime_sku;
        public static final int please_wait = R.string.please_wait;
        public static final int processing = R.string.processing;
        public static final int please_wait_a_while = R.string.please_wait_a_while;
    }

    public static final class Drawables {
        public static final int rotate_btn_bg = R.drawable.rotate_btn_bg;
        public static final int rotate_btn_bg_1 = R.drawable.rotate_btn_bg_1;
    }

    /**
     * A field here is a resource value, not an ARGB color, so it must be resolved, for example
     * with ContextCompat.getColor, before it is used to paint.
     */
    public static final class Colors {
        public static final int catCuttoggleCode = R.color.catCuttoggleCode;
        public static final int black = R.color.black;
    }
}
