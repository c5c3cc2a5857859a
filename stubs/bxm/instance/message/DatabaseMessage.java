/* Stand-in for the host framework's base for messages loaded from a database, written from how this project's code calls it. */
package bxm.instance.message;

/**
 * Base for messages whose texts are read from a database table; subclasses do the loading.
 */
public abstract class DatabaseMessage implements Message {

    protected String detailMessage;

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }
}
