/* Stand-in for the host framework's center-cut main pre/post processor hook, written from how this project's code calls it. */
package bxm.centercut.inf;

import bxm.centercut.bean.CcutMainInput;
import bxm.centercut.dto.CcutMainStatus;

/**
 * Hooks run before, after and on failure of a center-cut main job.
 */
public interface ICcutMainPrePostProcessor {

    void preProcess(CcutMainInput mainInput, ICcutMainControl mainControl) throws Exception;

    void postProcess(CcutMainInput mainInput, ICcutMainControl mainControl, CcutMainStatus mainStatus) throws Exception;

    void onException(CcutMainInput mainInput, ICcutMainControl mainControl, CcutMainStatus mainStatus);
}
