package galralia.corebanking.batch.enums;

/**
 * Batch settings whose defaults fill the service header of a batch job. A JVM system property
 * named after the constant (for example -DCBB_BATCH_STAFF=...) overrides the default returned by
 * getValue.
 */
public enum CbbBatchProperty implements CbbBatchDefaultProperty {

    CBB_BATCH_CHANNEL("01"), CBB_BATCH_DEPARTMENT("9999"), CBB_BATCH_STAFF("CORUSR01"),
    CBB_BATCH_USERGROUP("04"), CBB_BATCH_LANG("en"), CBB_INSTCD("STDA");

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String value;

    CbbBatchProperty(String value) {
        this.value = value;
    }

    /**
     * 지정한 Batch 설정의 기본값을 반환한다.
     *
     * @return value - 기본값
     */
    @Override
    public String getValue() {
        return value;
    }

}
