/* Stand-in for the host framework's message object root type, written from how this project's code calls it. */
package bxm.omm.root;

import java.io.Serializable;

/**
 * A message object: serializable, copyable, with field values readable and writable by name.
 */
public interface IOmmObject extends Serializable, Cloneable {

    /**
     * @return the value of the named field
     * @throws IllegalArgumentException when there is no such field
     */
    Object get(String key) throws IllegalArgumentException;

    /**
     * Sets the named field.
     */
    void set(String key, Object value);
}
