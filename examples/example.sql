-- The example application's service and message rows.
DELETE FROM sv_srvc_m WHERE SRVC_CD = 'EXM0010001';
INSERT INTO sv_srvc_m (SRVC_CD, CMPNT_CD, SRVC_CLASS_NM, OPRTN_NM, APLY_START_DT, LOG_LVL_CD, TIMEOUT_SCND, TX_YN, TX_ABL_START_HMS, TX_ABL_END_HMS)
VALUES ('EXM0010001', 'EXM', 'SEXM001', 'transfer', '20000101', '2', 30, 'N', '000000', '235959');
DELETE FROM CM_MSG_M WHERE MSG_CD = 'EXME0001';
INSERT INTO CM_MSG_M (MSG_CD, CHNL_DSCD, LNG_CD, MSG_CNTNT, TRTMNT_CNTNT, ERR_LVL_CD, ACTV_STS_CD)
VALUES ('EXME0001', '01', 'en', 'The amount {0} can not be transferred.', 'Send an amount above zero.', 'E', '01');
