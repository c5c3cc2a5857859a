/* Stand-in for the host framework's batch Y/N flag, written from how this project's code calls it. */
package bxm.batch.core.constant;

/**
 * Y/N flag as stored in batch control tables.
 */
public enum BatchCommYN {

    Y(true), N(false);

    private final boolean value;

    BatchCommYN(boolean value) {
        this.value = value;
    }

    public boolean getBoolean() {
        return value;
    }
}
