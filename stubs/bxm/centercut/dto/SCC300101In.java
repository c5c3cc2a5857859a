/* Stand-in for the host framework's center-cut process service request, written from how this project's code calls it. */
package bxm.centercut.dto;

import java.util.List;

/**
 * Request of the center-cut process service, exchanged as JSON: one node's share of the records.
 */
public class SCC300101In {

    private String ccId;
    private int nodeNo;
    private List<String> records;

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }

    public int getNodeNo() {
        return nodeNo;
    }

    public void setNodeNo(int nodeNo) {
        this.nodeNo = nodeNo;
    }

    public List<String> getRecords() {
        return records;
    }

    public void setRecords(List<String> records) {
        this.records = records;
    }
}
