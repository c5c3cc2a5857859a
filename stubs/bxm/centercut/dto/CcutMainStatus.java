/* Stand-in for the host framework's center-cut main job status, written from how this project's code calls it. */
package bxm.centercut.dto;

/**
 * Execution status of a center-cut main job, handed to the main post and exception processors:
 * the records read, done and failed.
 */
public class CcutMainStatus {

    private int totalCount;
    private int successCount;
    private int errorCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }
}
