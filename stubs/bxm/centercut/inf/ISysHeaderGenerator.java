/* Stand-in for the host framework's center-cut system header generator hook, written from how this project's code calls it. */
package bxm.centercut.inf;

import bxm.request.ContextHeader;

/**
 * Creates the service header used for the calls a center-cut job makes.
 */
public interface ISysHeaderGenerator {

    ContextHeader createSystemHeader(String domainId, String trxCd, ICcutMainControl mainControl) throws Exception;
}
