// Stand-in for EpMedia (not served by any registry): media duration read with the machine's ffprobe.
package Jni;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VideoUitls {

    /** The container duration of the file at path in microseconds, or 0 when it can't be read. */
    public static long getDuration(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", path).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (p.waitFor() != 0) {
                return 0;
            }
            return (long) (Double.parseDouble(out) * 1_000_000);
        } catch (IOException | NumberFormatException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }
}
