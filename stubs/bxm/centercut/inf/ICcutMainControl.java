/* Stand-in for the host framework's center-cut main control, written from how this project's code calls it. */
package bxm.centercut.inf;

import bxm.centercut.dto.CcutMainNode;

import java.util.Map;

import javax.sql.DataSource;

/**
 * Control values of a center-cut job, loaded from its control rows.
 */
public interface ICcutMainControl {

    void loadCcutMainParameter(DataSource dataSource, String domainId, String ccId) throws Exception;

    String getCcId();

    String getCcExecParam();

    String getOnlineTrxCd();

    String getOnlineInputDto();

    String getProcTrxCd();

    Map<Integer, CcutMainNode> getNodeMap();
}
