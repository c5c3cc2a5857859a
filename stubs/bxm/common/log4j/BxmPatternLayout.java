/* Stand-in for the host framework's log4j pattern layout, written from how this project's code calls it. */
package bxm.common.log4j;

import org.apache.log4j.PatternLayout;

/**
 * A pattern layout built from a conversion pattern.
 */
public class BxmPatternLayout extends PatternLayout {

    public BxmPatternLayout(String pattern) {
        super(pattern);
    }
}
