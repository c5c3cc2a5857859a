/* Stand-in for the host framework's deferred main information, written from how this project's code calls it. */
package bxm.deferred.data;

/**
 * Registration of a deferred transaction.
 */
public interface IDeferredMainInfo {

    String getTrxCd();

    String getBxmAppId();

    String getSvcNm();

    String getOpNm();

    String getTableReaderBeanNm();

    String getTableNumberingBxmAppId();
}
