/* Stand-in for the host framework's message constants, written from how this project's code calls them. */
package bxm.dft.defs;

import java.nio.charset.StandardCharsets;

/**
 * Constants of the fixed-length message layout.
 */
public abstract class MessageDefinitions {

    /**
     * Bytes closing a fixed-length message ("ZZ").
     */
    public static final byte[] TERMINAL_BYTES = "ZZ".getBytes(StandardCharsets.US_ASCII);
}
