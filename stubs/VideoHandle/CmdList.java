// Stand-in for EpMedia (not served by any registry): an FFmpeg argument list built one argument at a time.
package VideoHandle;

import java.util.ArrayList;

public class CmdList extends ArrayList<String> {

    /** Adds s as one argument. */
    public CmdList append(String s) {
        add(s);
        return this;
    }

    public CmdList append(StringBuilder sb) {
        add(sb.toString());
        return this;
    }
}
