/* Stand-in for the host framework's center-cut node record, written from how this project's code calls it. */
package bxm.centercut.dto;

/**
 * One node assigned to a center-cut job.
 */
public class CcutMainNode {

    private String domainId;
    private String ccId;
    private int nodeNo;
    private String nodeType;
    private int nodePrcsCnt;

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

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

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public int getNodePrcsCnt() {
        return nodePrcsCnt;
    }

    public void setNodePrcsCnt(int nodePrcsCnt) {
        this.nodePrcsCnt = nodePrcsCnt;
    }
}
