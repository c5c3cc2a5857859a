/* Stand-in for the host framework's center-cut main control, written from how this project's code calls it. */
package bxm.centercut.inf;

/**
 * Control values of a center-cut job.
 */
public interface ICcutMainControl {

    String getCcId();

    String getCcExecParam();
}
