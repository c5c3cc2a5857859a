/*
 * Selects which of the five settings maps a framework cache call reads or changes.
 */
package galralia.corebanking.cache;

public enum FrmCacheType {
    MESSAGE_CD, MESSAGE_ATRBT,
    CONTROL_P_SRVC_CD, CONTROL_P_DEFAULT,
    OMM_FIELD_INFO
}
