/*
 * Checks getNamedGroup from Java: width and height give their matched text, while the optional fps
 * group, unmatched in "1280x720", gives null.
 */
package regexutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import kotlin.text.MatchResult;
import kotlin.text.Regex;
import org.junit.Test;

public class RegexGroupsTest {

    @Test
    public void namedGroupIsFoundByNameAndAbsentGroupIsNull() {
        MatchResult match = new Regex("(?<width>\\d+)x(?<height>\\d+)(?<fps>@\\d+)?").find("1280x720", 0);
        assertEquals("1280", RegexGroupsKt.getNamedGroup(match.getGroups(), "width").getValue());
        assertEquals("720", RegexGroupsKt.getNamedGroup(match.getGroups(), "height").getValue());
        assertNull(RegexGroupsKt.getNamedGroup(match.getGroups(), "fps"));
    }
}
