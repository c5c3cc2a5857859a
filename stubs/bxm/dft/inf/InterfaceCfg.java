/* Stand-in for the host framework's interface configuration, written from how this project's code calls it. */
package bxm.dft.inf;

/**
 * Configuration of a call to another system: its transaction code and channel type.
 */
public class InterfaceCfg {

    private String trxCd;
    private String chlType;

    public String getTrxCd() {
        return trxCd;
    }

    public void setTrxCd(String trxCd) {
        this.trxCd = trxCd;
    }

    public String getChlType() {
        return chlType;
    }

    public void setChlType(String chlType) {
        this.chlType = chlType;
    }
}
