/* Stand-in for the host framework's center-cut main service request, written from how this project's code calls it. */
package bxm.centercut.dto;

/**
 * Request of the center-cut main service, exchanged as JSON: the center-cut id and the data file of
 * its input records, one fixed-length record a line.
 */
public class SCC200101In {

    private String ccId;
    private String dataFile;

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }

    public String getDataFile() {
        return dataFile;
    }

    public void setDataFile(String dataFile) {
        this.dataFile = dataFile;
    }
}
