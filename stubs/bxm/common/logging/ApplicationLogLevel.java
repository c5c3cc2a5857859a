/* Stand-in for the host framework's application log levels, written from how this project's code calls them. */
package bxm.common.logging;

/**
 * Log levels from the most detailed to none; the order (ordinal) is the level number stored in
 * control tables, and a higher level logs less.
 */
public enum ApplicationLogLevel {
    ALL,
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL,
    OFF;

    /**
     * @return the numeric level; higher means less is logged
     */
    public int level() {
        return ordinal();
    }

    /**
     * @return the level's name, e.g. "DEBUG"
     */
    public String levelName() {
        return name();
    }
}
