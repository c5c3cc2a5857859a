/* Stand-in for the host framework's batch job group record, written from how this project's code calls it. */
package bxm.batch.core.context.control;

/**
 * One batch job group and its execution limits.
 */
public class BatchJobGroupInfo {

    private String jobGrpId;
    private String jobGrpNm;
    private boolean useYn;
    private boolean nodeMaxExecValidYn;
    private int nodeMaxExecCnt;
    private boolean sysMaxExecValidYn;
    private int sysMaxExecCnt;

    public String getJobGrpId() {
        return jobGrpId;
    }

    public void setJobGrpId(String jobGrpId) {
        this.jobGrpId = jobGrpId;
    }

    public String getJobGrpNm() {
        return jobGrpNm;
    }

    public void setJobGrpNm(String jobGrpNm) {
        this.jobGrpNm = jobGrpNm;
    }

    public boolean isUseYn() {
        return useYn;
    }

    public void setUseYn(boolean useYn) {
        this.useYn = useYn;
    }

    public boolean isNodeMaxExecValidYn() {
        return nodeMaxExecValidYn;
    }

    public void setNodeMaxExecValidYn(boolean nodeMaxExecValidYn) {
        this.nodeMaxExecValidYn = nodeMaxExecValidYn;
    }

    public int getNodeMaxExecCnt() {
        return nodeMaxExecCnt;
    }

    public void setNodeMaxExecCnt(int nodeMaxExecCnt) {
        this.nodeMaxExecCnt = nodeMaxExecCnt;
    }

    public boolean isSysMaxExecValidYn() {
        return sysMaxExecValidYn;
    }

    public void setSysMaxExecValidYn(boolean sysMaxExecValidYn) {
        this.sysMaxExecValidYn = sysMaxExecValidYn;
    }

    public int getSysMaxExecCnt() {
        return sysMaxExecCnt;
    }

    public void setSysMaxExecCnt(int sysMaxExecCnt) {
        this.sysMaxExecCnt = sysMaxExecCnt;
    }
}
