/* Stand-in for the host framework's message field listing, written from how this project's code calls it. */
package bxm.omm.predict;

import java.util.List;

/**
 * A message object that lists its field names.
 */
public interface FieldInfo {

    /**
     * @return the field names in message order
     */
    List<String> getFieldNames();
}
