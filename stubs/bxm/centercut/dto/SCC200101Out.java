/* Stand-in for the host framework's center-cut main service response, written from how this project's code calls it. */
package bxm.centercut.dto;

/**
 * Response of the center-cut main service, exchanged as JSON: the counts of the job's records.
 */
public class SCC200101Out extends CcutMainStatus {

    private String ccId;

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }
}
