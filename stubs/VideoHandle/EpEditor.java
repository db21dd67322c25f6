// Stand-in for EpMedia (not served by any registry): video edits turned into FFmpeg commands and run
// through Jni.FFmpegCmd (the machine's ffmpeg). Each call returns when the command ends.
package VideoHandle;

import java.util.Locale;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

public class EpEditor {

    /** Which streams changePTS re-times; VIDEO drops the audio, AUDIO drops the video. */
    public enum PTS {
        VIDEO, AUDIO, ALL
    }

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Writes the video with its pictures drawn over it (audio kept) to the output path. */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        CmdList cmd = new CmdList().append("ffmpeg").append("-y").append("-i").append(video.videoPath);
        StringBuilder filter = new StringBuilder();
        String last = "0:v";
        for (int i = 0; i < video.draws.size(); i++) {
            EpDraw draw = video.draws.get(i);
            if (draw.isAnimation) {
                cmd.append("-ignore_loop").append("0");
            }
            cmd.append("-i").append(draw.picPath);
            if (i > 0) {
                filter.append(';');
            }
            filter.append('[').append(i + 1).append(":v]scale=").append(draw.width).append(':').append(draw.height)
                    .append("[p").append(i).append("];[").append(last).append("][p").append(i).append("]overlay=")
                    .append(draw.x).append(':').append(draw.y).append(draw.isAnimation ? ":shortest=1" : "")
                    .append("[v").append(i).append(']');
            last = "v" + i;
        }
        if (filter.length() > 0) {
            cmd.append("-filter_complex").append(filter).append("-map").append("[" + last + "]")
                    .append("-map").append("0:a?");
        }
        cmd.append("-c:a").append("copy").append("-preset").append("ultrafast").append(output.outPath);
        FFmpegCmd.exec(cmd.toArray(new String[0]), VideoUitls.getDuration(video.videoPath), listener);
    }

    /** Plays the input times as fast (0.5 = half speed) into outPath. */
    public static void changePTS(String videoin, String out, float times, PTS pts, OnEditorListener listener) {
        String setpts = String.format(Locale.US, "setpts=%.4f*PTS", 1 / times);
        CmdList cmd = new CmdList().append("ffmpeg").append("-y").append("-i").append(videoin);
        switch (pts) {
            case VIDEO:
                cmd.append("-filter:v").append(setpts).append("-an");
                break;
            case AUDIO:
                cmd.append("-filter:a").append(atempo(times)).append("-vn");
                break;
            default:
                cmd.append("-filter_complex").append("[0:v]" + setpts + "[v];[0:a]" + atempo(times) + "[a]")
                        .append("-map").append("[v]").append("-map").append("[a]");
        }
        cmd.append("-preset").append("ultrafast").append(out);
        FFmpegCmd.exec(cmd.toArray(new String[0]), (long) (VideoUitls.getDuration(videoin) / times), listener);
    }

    /** Reverses the video and/or the audio of videoin into out; a stream not reversed is kept as it is. */
    public static void reverse(String videoin, String out, boolean vr, boolean ar, OnEditorListener listener) {
        CmdList cmd = new CmdList().append("ffmpeg").append("-y").append("-i").append(videoin);
        if (vr) {
            cmd.append("-vf").append("reverse");
        }
        if (ar) {
            cmd.append("-af").append("areverse");
        }
        cmd.append("-preset").append("ultrafast").append(out);
        FFmpegCmd.exec(cmd.toArray(new String[0]), VideoUitls.getDuration(videoin), listener);
    }

    /** atempo takes factors from 0.5 to 2 in one step, so other speeds chain several. */
    private static String atempo(float times) {
        StringBuilder sb = new StringBuilder();
        double rest = times;
        while (rest > 2 || rest < 0.5) {
            double step = rest > 2 ? 2 : 0.5;
            sb.append("atempo=").append(step).append(',');
            rest /= step;
        }
        return sb.append(String.format(Locale.US, "atempo=%.4f", rest)).toString();
    }
}
