/* Stand-in for the host framework's message length prediction, written from how this project's code calls it. */
package bxm.omm.predict;

/**
 * A message object that knows its length in a fixed-length message.
 */
public interface Predictable {

    /**
     * @return the number of bytes the object takes in a fixed-length message
     */
    long predictMessageLength();
}
