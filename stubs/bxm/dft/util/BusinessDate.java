/* Stand-in for the host framework's business date, written from how this project's code calls it. */
package bxm.dft.util;

/**
 * The business date a request runs under.
 */
public interface BusinessDate {

    /**
     * @return the business date as yyyyMMdd
     */
    String getBizDt();
}
