/* Stand-in for the host framework's deferred execution information, written from how this project's code calls it. */
package bxm.deferred.data;

/**
 * One deferred item: its number, its input record and its status.
 */
public class DeferredExecInfo implements IDeferredExecInfo {

    private final long procDataId;
    private String inputData;
    private String status;

    public DeferredExecInfo(long procDataId, String inputData) {
        this.procDataId = procDataId;
        this.inputData = inputData;
    }

    public long getProcDataId() {
        return procDataId;
    }

    public String getInputData() {
        return inputData;
    }

    public void setInputData(String inputData) {
        this.inputData = inputData;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
