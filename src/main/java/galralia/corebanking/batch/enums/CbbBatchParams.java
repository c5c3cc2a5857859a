/*
 * Enum of batch parameter names. getValue returns exactly the string given in each constant's
 * declaration, with no lookup or computation.
 */
package galralia.corebanking.batch.enums;

public enum CbbBatchParams implements CbbBatchDefaultProperty {

    INSTITUTION_CODE("instCd"), LANGUAGE_CODE("lngCd"), TRANSACTION_DATE("txDt"), STAFF_ID("staffId"), DEFAULT_INST_CD("STDA");

    private String value;

    CbbBatchParams(String value) {
        this.value = value;
    }

    /**
     * 지정한 Batch Parameter 정보를 반환한다.
     * 
     * @return value - Batch Parameter
     */
    @Override
    public String getValue() {
        return value;
    }

}
