/*
 * Wraps the platform's initial GUID generator, replacing every space with '0' so the returned GUID
 * contains no blanks.
 */
package galralia.corebanking.utils;

import bxm.dft.common.util.DefaultGuidGenerator;

/**
 * GUID生成ユーティリティ。
 *
 */
public class CbbGuidGenUtils {

    /**
     * 初期GUIDを生成し、空白を「0」に置き換えます。
     *
     * @return 生成したGUID
     */
    public static final String generateInitialGuid() {
        return DefaultGuidGenerator.generateInitialGuid().replace(' ', '0');
    }
}
