/* Stand-in for the host framework's center-cut process service with responses (application BxmCCOnExec), written from how this project's code calls it. */
package bxm.centercut.service;

import bxm.centercut.dto.SCC300101In;
import bxm.centercut.dto.SCC300101Out;

/**
 * The process part of a center-cut (BXCC1001A004) that also answers with each record's output.
 */
public class SCC3002 extends SCC3001 {

    public SCC300101Out execOnlineAndResponse(SCC300101In in) throws Exception {
        return run(in, true);
    }
}
