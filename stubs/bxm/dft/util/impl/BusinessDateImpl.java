/* Stand-in for the host framework's business date holder, written from how this project's code calls it. */
package bxm.dft.util.impl;

import bxm.dft.util.BusinessDate;

/**
 * Holds the business date of a request.
 */
public class BusinessDateImpl implements BusinessDate {

    private String bizDt;

    @Override
    public String getBizDt() {
        return bizDt;
    }

    public void setBizDt(String bizDt) {
        this.bizDt = bizDt;
    }

    @Override
    public String toString() {
        return "BusinessDateImpl[bizDt=" + bizDt + "]";
    }
}
