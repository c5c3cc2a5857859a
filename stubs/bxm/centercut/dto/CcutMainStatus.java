/* Stand-in for the host framework's center-cut main job status, written from how this project's code calls it. */
package bxm.centercut.dto;

/**
 * Execution status of a center-cut main job, handed to the main post and exception processors.
 */
public class CcutMainStatus {
}
