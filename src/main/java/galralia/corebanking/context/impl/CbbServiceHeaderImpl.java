/*
 * Holds per-request service header state on top of the CbbServiceHeaderIO fields: routing names,
 * locale, remote address, an error-message list whose first entry acts as the main message, two
 * data-container maps, links to previous and first headers, and a set of unmasking field names.
 * Every single-message setter goes through getMainMessage, which creates entry 0 on demand, so
 * addErrorMessage always appends after it. setLocale and changeLocale keep the locale and the
 * lngCd field consistent. copy builds a new header through copyData, while clone relies on the
 * superclass clone.
 */
package galralia.corebanking.context.impl;

import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.context.CbbApplicatonHandler;
import galralia.corebanking.context.CbbDataContainerHandler;
import galralia.corebanking.context.CbbMessageHandler;
import galralia.corebanking.context.CbbServiceHeader;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;

import bxm.dft.context.impl.DefaultSystemCommonImpl;
import bxm.omm.exception.CloneFailedException;
import bxm.omm.root.IOmmObject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlTransient;

/**
 * <PRE>
 * Service Header fo CBB Service Please do not change
 * </PRE>
 */
public class CbbServiceHeaderImpl extends CbbServiceHeaderIO implements IOmmObject, CbbServiceHeader,
        CbbApplicatonHandler, CbbDataContainerHandler, CbbMessageHandler {

    /**
     * Once this return code is stored, setReturnCode ignores every later value.
     */
    private static final String APRVL_EXCPETION_RETURN_CODE = "3";

    private static final long serialVersionUID = 1298604006L;

    @XmlTransient
    public static final String OMM_DESCRIPTION = " Service Header fo CBB Service Please do not change";

    @XmlTransient
    private String application = "";

    @XmlTransient
    private String service = "";

    @XmlTransient
    private String operation = "";

    /**
     * Returned for every scope except ONE_DEPTH; copyData and copyDataContainer replace it with a
     * new map holding the same entries.
     */
    private transient Map<Object, Object> dataContainer = new HashMap<>();

    /**
     * Returned only for the ONE_DEPTH scope; getSystemCommon reads the BXM_SYSTEM_COMM entry from
     * here and casts it.
     */
    private transient Map<Object, Object> oneDepthDataContainer = new HashMap<>();

    /**
     * Captured when the header is built and used by getLocale and changeLocale while locale is
     * still null.
     */
    private transient Locale curLocale = Locale.getDefault();

    private Locale locale;

    private String remoteAddr;

    private CbbServiceHeaderImpl previous;

    /**
     * Set only by the first setPreviousHeader call that passes a non-null header, so it keeps the
     * earliest header in the chain.
     */
    private CbbServiceHeaderImpl firstHeader;
    
    /**
     * addUnMaskingFields replaces this set rather than adding to it.
     */
    private java.util.Set<String> unMaskingSet = new HashSet<>();

    @Override
    @JsonIgnore
    public String getApplication() {
        return this.application;
    }

    @Override
    @JsonIgnore
    public void setApplication(String application) {
        this.application = application;
    }

    @Override
    public String getService() {
        return this.service;
    }

    @Override
    @JsonIgnore
    public void setService(String service) {
        this.service = service;
    }

    @Override
    public String getOperation() {
        return this.operation;
    }

    @Override
    @JsonIgnore
    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void addDetailMessage(String msg) {
        getMainMessage().setDetailMessage(msg);
    }

    /**
     * Creates an empty CbbMessage when the list is empty, so index 0 exists for every setter and
     * getter that uses it. A null list from getErrorMessages would throw here.
     */
    private CbbMessage getMainMessage() {
        List<CbbMessage> list = getErrorMessages();
        if (list.isEmpty()) {
            list.add(new CbbMessage());
        }

        return list.get(0);
    }

    public void addMessage(String msg) {
        getMainMessage().setMessage(msg);
    }

    @Override
    public void clearMessages() {
        getErrorMessages().clear();
    }

    @Override
    @JsonIgnore
    public Map<Object, Object> getDataContainer() {
        return getDataContainer(CbbDataContainerScope.ALL);
    }

    @Override
    @JsonIgnore
    public DefaultSystemCommonImpl getSystemCommon() {
        return (DefaultSystemCommonImpl) this.oneDepthDataContainer.get(CbbDataContainerDefinition.BXM_SYSTEM_COMM);
    }

    @Override
    @JsonIgnore
    public Map<Object, Object> getDataContainer(CbbDataContainerScope scope) {
        // Only ONE_DEPTH selects the one-depth map; every other scope, ALL included, falls through
        // to dataContainer. A null scope throws in the switch.
        switch (scope) {
            case ONE_DEPTH:
                return this.oneDepthDataContainer;
            default:
        }

        return this.dataContainer;
    }

    @JsonIgnore
    public List<String> getDetailMessages() {
        return null;
    }

    @Override
    public Locale getLocale() {
        // An explicit locale wins; otherwise the default captured at construction is returned, so
        // the result is never null.
        return this.locale == null ? this.curLocale : this.locale;
    }

    @JsonIgnore
    public String getMessageCode() {
        return getMainMessage().getMessageCode();
    }

    @Override
    @JsonIgnore
    public java.util.List<String> getMessages() {
        // A new empty list is returned on each call, so adding to it changes nothing in the
        // header.
        return new ArrayList<>();
    }

    @Override
    @JsonIgnore
    public String getRemoteAddr() {
        return this.remoteAddr;
    }

    /**
     * 시스템 아이디를 가져온다.
     *
     * @return 시스템 아이디
     *
     */
    @Deprecated
    @JsonIgnore
    public String getSystemId() {
        return null;
    }

    @Override
    @JsonIgnore
    public String getTraceMessage() {
        return getMainMessage().getTraceMessage();
    }

    @Override
    @JsonIgnore
    public String getUserId() {
        return null;
    }

    @Override
    @JsonIgnore
    public String getUuid() {
        // The uuid has no field of its own and is stored as the guid.
        return this.getGuid();
    }

    /**
     * 첫번째 detail message를 설정한다. 전문헤더의 detailMessage만을 지원하기 위해 두번 이상 호출 되면 해당 값으로 변경된다.
     * 
     * @param detailMessage
     */
    public void setFirstDetailMessage(String detailMessage) {
        // Each call overwrites the detail message of entry 0 instead of adding a new entry.
        addDetailMessage(detailMessage);
    }

    /**
     * 첫번째 message를 설정한다. 전문헤더의 message만을 지원하기 위해 두번 이상 호출 되면 해당 값으로 변경된다.
     * 
     * @param message
     */
    public void setFirstMessage(String message) {
        addMessage(message);
    }

    @Override
    public void setLocale(Locale newLocale) {
        this.locale = newLocale;
        // Runs after storing the new locale so that lngCd and locale are reconciled against it.
        changeLocale();
    }

    public void setMessageCode(String messageCode) {
        getMainMessage().setMessageCode(messageCode);
    }

    @Override
    public void setRemoteAddr(String address) {
        this.remoteAddr = address;
    }

    public void setRequestTimeStamp(Date date) {
        // The pattern yields an 8-digit yyyyMMdd part, a space, then HH:mm:ss; setTimeValue
        // depends on that prefix.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

        // 1. sysTmstmp
        setSysTmstmp(date);

        // 2. msgDemandTmstmp
        setMsgDemandTmstmp(date);

        // 3. txDt
        setTimeValue(date, formatter);
    }

    private void setTimeValue(Date date, SimpleDateFormat formatter) {
        // The formatted string overwrites the msgDemandTmstmp just set from the Date, so the
        // string form is what remains.
        String timestamp = formatter.format(date.getTime());
        setMsgDemandTmstmp(timestamp);

        // 테스트서버의 경우, txDt 설정 회피.
        if (CbbApplicationContext.isTestServer()) {
            // On a test server an existing non-null txDt is kept, so a preset transaction date is
            // not replaced by the request time.
            if (isSet_txDt() && getTxDt() != null) {
                return;
            }
        }

        // Takes the first eight characters, the yyyyMMdd part of the timestamp.
        setTxDt(timestamp.substring(0, 8));
    }

    /**
     * 리턴코드를 설정한다. 승인처리시 승인예외를 제외하고는 업무예외 처리되면 기존값을 사용한다.(예: 승인예외 -> 업무예외 -> 승인예외 => 마지막 값은 승인예외)
     * 
     * @param returnCode 리턴코드
     */
    @Override
    public void setReturnCode(String returnCode) {
        // 승인예외가 아닌경우만 설정
        if (super.getReturnCode() == null || !super.getReturnCode().equals(APRVL_EXCPETION_RETURN_CODE)) {
            // Example: stored "3" and then "1" keeps "3"; stored null or "1" and then "3" stores
            // "3", and from then on the value stays fixed.
            super.setReturnCode(returnCode);
        }
    }

    /**
     * 시스템 아이디를 설정한다.
     *
     * @param systemId
     *            시스템 아이디
     *
     */
    @Deprecated
    public void setSystemId(String systemId) {
        // Do nothing

    }

    /**
     * header에 trace message를 설정한다.<br>
     * trace message
     *
     * @param traceMessage
     *            추적 메시지
     *
     */
    public void setTraceMessage(String traceMessage) {
        getMainMessage().setTraceMessage(traceMessage);
    }

    @Override
    public void setUuid(String uuid) {
        this.setGuid(uuid);
    }

    /**
     * Example: locale en_US and lngCd "ko" give locale ko_US. If lngCd is null it is set to "en"
     * and the locale stays the same.
     */
    private void changeLocale() {
        // 최초 사용시 null이면 curLocale을 설정
        if (this.locale == null) {
            this.locale = this.curLocale;
        }

        // 전문 LngCd가 null인경우 Locale 설정으로 세팅
        if (this.getLngCd() == null) {
            this.setLngCd(this.locale.getLanguage());
        }

        // lngCd가 변경되었으면 Locale를 생성
        if (!this.getLngCd().equals(this.locale.getLanguage())) {
            // Keeps the country of the current locale and takes the language from lngCd.
            this.locale = new Locale(this.getLngCd(), this.locale.getCountry());
        }
    }

    @Override
    public void addErrorMessage(String messageCode, String basicMessage, String detailMessage) {
        // Makes sure entry 0 exists first, so the new message is added at index 1 or later and
        // never becomes the main message.
        getMainMessage();

        CbbMessage message = new CbbMessage();
        message.setMessageCode(messageCode);
        message.setMessage(basicMessage);
        message.setDetailMessage(detailMessage);

        getErrorMessages().add(message);
    }

    @Override
    @JsonIgnore
    public int getErrorMessageCnt() {
        // Returns 0 for a null list instead of throwing.
        if (getErrorMessages() != null) {
            return getErrorMessages().size();
        }

        return 0;
    }

    @Override
    @JsonIgnore
    public CbbServiceHeader getCurrentHeader() {
        return this;
    }

    @Override
    @JsonIgnore
    public CbbServiceHeader getPreviousHeader() {
        return this.previous;
    }

    @JsonIgnore
    public void setPreviousHeader(CbbServiceHeaderImpl header) {
        // The previous header is replaced on each call, while firstHeader keeps its first non-null
        // value.
        this.previous = header;
        if (this.firstHeader == null) {
            this.firstHeader = header;
        }
    }

    @Override
    @JsonIgnore
    public CbbServiceHeader getFirstHeader() {
        // A header with no earlier header counts as its own first header.
        if (this.firstHeader != null) {
            return this.firstHeader;
        }

        return this;
    }

    /**
     * Copies the header fields field by field and then the messages and the containers into the
     * target. lngCd is copied before setLocale, so the changeLocale call inside setLocale
     * reconciles against the source's language code. The source's message list must not be null
     * because the loop iterates it directly.
     */
    protected void copyData(CbbServiceHeaderImpl from, CbbServiceHeaderImpl to) {
        to.setMsgDemandTmstmp(from.getMsgDemandTmstmp());
        to.setGuid(from.getGuid());
        to.setUuid(from.getUuid());
        to.setInstCd(from.getInstCd());
        to.setSrvcCd(from.getSrvcCd());
        to.setScrnId(from.getScrnId());
        to.setSysIntrfcId(from.getSysIntrfcId());
        to.setTxDt(from.getTxDt());
        to.setChnlDscd(from.getChnlDscd());
        to.setLngCd(from.getLngCd());
        to.setDeptId(from.getDeptId());
        to.setStaffId(from.getStaffId());
        to.setTmZone(from.getTmZone());
        to.setSysTmstmp(from.getSysTmstmp());
        to.setCnclCrctnTpCd(from.getCnclCrctnTpCd());
        to.setClsgAfYn(from.getClsgAfYn());
        to.setBfDtTxYn(from.getBfDtTxYn());
        to.setCustId(from.getCustId());
        to.setCustRprsnId(from.getCustRprsnId());
        to.setPsbkTxYn(from.getPsbkTxYn());
        to.setAprvlId(from.getAprvlId());
        to.setUnmaskId(from.getUnmaskId());
        to.setOrgGuid(from.getOrgGuid());
        to.setExtrnlBizDscd(from.getExtrnlBizDscd());
        to.setExtrnlInstCd(from.getExtrnlInstCd());
        to.setExtrnlSubBizDscd(from.getExtrnlSubBizDscd());
        to.setFepSyncDscd(from.getFepSyncDscd());
        to.setJointNetworkClCd(from.getJointNetworkClCd());
        to.setJointNetworkTxDscd(from.getJointNetworkTxDscd());
        to.setLinkedMsgTraceNbr(from.getLinkedMsgTraceNbr());
        to.setLinkedSndRcvdDscd(from.getLinkedSndRcvdDscd());
        to.setLocale(from.getLocale());

        // Each message is cloned, so later edits to the copy's messages leave the source's
        // messages unchanged.
        List<CbbMessage> clonedList = new ArrayList<>(from.getErrorMessageCnt());
        for (CbbMessage item : from.getErrorMessages()) {
            clonedList.add(item.clone());
        }

        to.setErrorMessages(clonedList);

        // New maps hold the same key and value objects, so adding or removing entries does not
        // affect the source, but the values are shared.
        to.dataContainer = new HashMap<>(from.dataContainer);
        to.oneDepthDataContainer = new HashMap<>(from.oneDepthDataContainer);
    }

    @Override
    public CbbServiceHeaderImpl copy() {
        // The links to previous and first headers and the unmasking set are not part of copyData,
        // so the new header starts without them.
        CbbServiceHeaderImpl object = new CbbServiceHeaderImpl();
        copyData(this, object);
        return object;
    }

    @SuppressWarnings("squid:S1206")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        CbbServiceHeaderImpl other = (CbbServiceHeaderImpl) obj;
        // Only the stored locale field is compared, not getLocale, so headers that differ in every
        // other field are equal when their locales match, and a null locale equals only another
        // null.
        if (this.locale == null) {
            if (other.locale != null) {
                return false;
            }
        } else if (!this.locale.equals(other.locale)) {
            return false;
        }
        return true;
    }

    @Override
    public CbbServiceHeaderImpl clone() {
        try {
            // Unlike copy, this does not create new container maps, and the previous and first
            // header fields are not reset. Any failure is rethrown as CloneFailedException.
            CbbServiceHeaderImpl object = (CbbServiceHeaderImpl) super.clone();

            if (this.locale == null) {
                object.locale = null;
            } else {
                object.locale = this.locale;
            }
            return object;
        } catch (Exception e) {
            throw new CloneFailedException(e);
        }
    }

    @Override
    @JsonIgnore
    public String getTransactionCode() {
        // The transaction code is the service code.
        return getSrvcCd();
    }

    /**
     * Data container를 복사한다.
     * 
     * @param newDataContainer Data container
     */
    public void copyDataContainer(Map<Object, Object> newDataContainer) {
        // Only the map used for the ALL scope is replaced; the one-depth map stays as it is.
        this.dataContainer = new HashMap<>(newDataContainer);
    }
    
    @Override
    @JsonIgnore
    public Set<String> getUnMaskingSet() {
        // Returns the live set, so callers that change it change the header.
        return unMaskingSet;
    }

    @Override
    @JsonIgnore
    public void addUnMaskingFields(List<String> unMaskingFieldList) {
        // A null list keeps the current set; otherwise the list replaces the set and duplicate
        // names collapse into one entry.
        if (unMaskingFieldList != null) {
            this.unMaskingSet = new HashSet<>(unMaskingFieldList);
        }
    }
}
