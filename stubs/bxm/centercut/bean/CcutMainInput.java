/* Stand-in for the host framework's center-cut main job input, written from how this project's code calls it. */
package bxm.centercut.bean;

/**
 * Input of a center-cut main job, handed to the main pre/post processors.
 */
public class CcutMainInput {
}
