/* Stand-in for the host framework's center-cut main service with responses (application BxmCCMainMng), written from how this project's code calls it. */
package bxm.centercut.service;

import bxm.centercut.dto.SCC200101In;
import bxm.centercut.dto.SCC200101Out;

/**
 * The main part of a center-cut (BXCC1001A002) whose nodes answer with each record's output: its
 * shares go to BXCC1001A004 when PROC_TRX_CD is empty.
 */
public class SCC2002 extends SCC2001 {

    @Override
    public SCC200101Out execCentercut(SCC200101In in) throws Exception {
        return run(in, "BXCC1001A004");
    }
}
