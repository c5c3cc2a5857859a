/* Stand-in for the host framework's resolved message type, written from how this project's code calls it. */
package bxm.instance.message;

/**
 * A message resolved from a message code: a basic text and a detail text.
 */
public interface Message {

    String getBasicMessage();

    String getDetailMessage();
}
