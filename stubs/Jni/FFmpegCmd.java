// Stand-in for EpMedia (not served by any registry): runs an FFmpeg command with the machine's ffmpeg
// program instead of the library's native build.
package Jni;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import VideoHandle.OnEditorListener;

public class FFmpegCmd {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * Runs cmds (cmds[0] is "ffmpeg") and returns when it ends. While it runs, listener gets the
     * position of each "time=" report over duration (µs); then onSuccess or onFailure by exit code.
     */
    public static void exec(String[] cmds, long duration, OnEditorListener listener) {
        ArrayDeque<String> tail = new ArrayDeque<>();
        int exit;
        try {
            Process process = new ProcessBuilder(cmds).redirectErrorStream(true).start();
            process.getOutputStream().close();
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() == 0) {
                    continue;
                }
                Matcher m = TIME.matcher(line);
                if (m.find() && duration > 0 && listener != null) {
                    double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                            + Double.parseDouble(m.group(3));
                    listener.onProgress((float) (seconds * 1_000_000 / duration));
                }
                tail.addLast(line.toString());
                if (tail.size() > 20) {
                    tail.removeFirst();
                }
                line.setLength(0);
            }
            exit = process.waitFor();
        } catch (IOException e) {
            tail.addLast(e.toString());
            exit = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exit = -1;
        }
        if (listener == null) {
            return;
        }
        if (exit == 0) {
            listener.onSuccess();
        } else {
            Log.e("FFmpegCmd", Arrays.toString(cmds) + " exited " + exit + ":\n" + String.join("\n", tail));
            listener.onFailure();
        }
    }
}
