/*
 * Holds the four text fields of one error entry and presents them to the OMM framework in three
 * ways that must agree: the XML propOrder, the name-keyed getFieldNames, get and set, and
 * predictMessageLength's sum of fixed lengths. equals and hashCode compare all four fields,
 * treating null as a value in its own right. clone gives a field-for-field copy.
 */
package galralia.corebanking.context.impl;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.exception.CloneFailedException;
import bxm.omm.predict.FieldInfo;
import bxm.omm.predict.Predictable;
import bxm.omm.root.IOmmObject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * One entry of the service header's error message list (CbbServiceHeaderIO.errorMessages). Slot 0
 * is the header's main message. Every field has a fixed length, so an entry always takes the same
 * room in the fixed-length header, empty or not.
 */
@XmlType(name="CbbMessage",
propOrder={"messageCode",
"message",
"detailMessage",
"traceMessage"})
@SuppressWarnings("serial")
public class CbbMessage implements IOmmObject, Predictable, FieldInfo
{
    @XmlTransient
    public static final String OMM_DESCRIPTION = "에러메시지 ";
	// Kept fixed so that serialized entries stay readable when the class is rebuilt.
	private static final long serialVersionUID = 1405243737L;

    @BxmOmm_Field(referenceType="reference", description="메시지코드", formatType="", format="", align="left", length=10, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String messageCode = null;

	public String getMessageCode(){
		return messageCode;
	}

	public void setMessageCode(String messageCode){
		this.messageCode = messageCode;
	}

    @BxmOmm_Field(referenceType="reference", description="메시지", formatType="", format="", align="left", length=200, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String message = null;

	public String getMessage(){
		return message;
	}

	public void setMessage(String message){
		this.message = message;
	}

    @BxmOmm_Field(referenceType="reference", description="상세메시지", formatType="", format="", align="left", length=500, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String detailMessage = null;

	public String getDetailMessage(){
		return detailMessage;
	}

	public void setDetailMessage(String detailMessage){
		this.detailMessage = detailMessage;
	}

    @BxmOmm_Field(referenceType="reference", description="추적메시지", formatType="", format="", align="left", length=500, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String traceMessage = null;

	public String getTraceMessage(){
		return traceMessage;
	}

	public void setTraceMessage(String traceMessage){
		this.traceMessage = traceMessage;
	}

    @Override
    public CbbMessage clone() {
    	try {
	        // All fields are Strings, which are immutable, so the field-by-field copy is already
	        // independent of this object.
	        return (CbbMessage) super.clone();
    	} catch (Exception e) {
    		// The checked failure from Object.clone is rethrown unchecked, so callers of clone
    		// need no try block.
    		throw new CloneFailedException(e);
    	}
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares, so equal entries always share a hash.
        // With all four fields null, the result runs 1, 31, 961, 29791, 923521.
        final int prime = 31;
        int result = 1;
        // A null field adds 0 at its step but still shifts the total by the multiplier.
        result = prime * result + ((this.messageCode == null)? 0 : this.messageCode.hashCode());
        result = prime * result + ((this.message == null)? 0 : this.message.hashCode());
        result = prime * result + ((this.detailMessage == null)? 0 : this.detailMessage.hashCode());
        result = prime * result + ((this.traceMessage == null)? 0 : this.traceMessage.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match rather than instanceof: a subclass instance never equals a
        // CbbMessage, which keeps equals symmetric.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        CbbMessage other = (CbbMessage) obj;

        // Each field follows the same rule: two nulls match, while null against a value, or two
        // unequal values, ends the comparison with false.
        if (this.messageCode == null) {
            if (other.messageCode != null) {
                return false;
            }
        } else if ( !this.messageCode.equals(other.messageCode) ) {
            return false;
        }

        if (this.message == null) {
            if (other.message != null) {
                return false;
            }
        } else if ( !this.message.equals(other.message) ) {
            return false;
        }

        if (this.detailMessage == null) {
            if (other.detailMessage != null) {
                return false;
            }
        } else if ( !this.detailMessage.equals(other.detailMessage) ) {
            return false;
        }

        if (this.traceMessage == null) {
            if (other.traceMessage != null) {
                return false;
            }
        } else if ( !this.traceMessage.equals(other.traceMessage) ) {
            return false;
        }

        // Reached only when all four fields matched.
        return true;
    }

    @Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// The output starts with a line break and puts each field on its own tab-indented line, so
		// it reads as a block inside larger log text.
		sb.append("\n[galralia.corebanking.context.impl.CbbMessage:\n");
		sb.append("\tmessageCode: ");
		// A missing field prints as the word null rather than being left out.
		sb.append((this.messageCode == null)? "null" : getMessageCode());
		sb.append("\n");
		sb.append("\tmessage: ");
		sb.append((this.message == null)? "null" : getMessage());
		sb.append("\n");
		sb.append("\tdetailMessage: ");
		sb.append((this.detailMessage == null)? "null" : getDetailMessage());
		sb.append("\n");
		sb.append("\ttraceMessage: ");
		sb.append((this.traceMessage == null)? "null" : getTraceMessage());
		sb.append("\n");
		sb.append("]\n");
		return sb.toString();
	}

    @Override
    public long predictMessageLength() {
        // The declared lengths in field order: messageCode 10, message 200, detailMessage 500 and
        // traceMessage 500, 1210 in all, whatever the values hold. Any change to a length in a
        // BxmOmm_Field annotation must be mirrored here.
        long messageLen = 0L;

        messageLen += 10L;
        messageLen += 200L;
        messageLen += 500L;
        messageLen += 500L;

        return messageLen;
    }

    @Override
    @JsonIgnore
    public java.util.List<String> getFieldNames() {
        // Same names and order as propOrder and predictMessageLength.
        java.util.List<String> fieldNames = new java.util.ArrayList<String>();

        fieldNames.add("messageCode");
        fieldNames.add("message");
        fieldNames.add("detailMessage");
        fieldNames.add("traceMessage");

        return fieldNames;
    }

     @Override
     public Object get( String key ) throws IllegalArgumentException
     {
         // A null key throws NullPointerException from the string switch before any case is tried.
         switch (key) {
            case "messageCode":
            	return getMessageCode();
            case "message":
            	return getMessage();
            case "detailMessage":
            	return getDetailMessage();
            case "traceMessage":
            	return getTraceMessage();
            // Unlike SEXM001In and SEXM001Out, an unknown key is rejected instead of giving null.
            default:
            	throw new IllegalArgumentException( "Not found element : " + key );
         }
     }

     @Override
     public void set( String key, Object value )
     {
    	 // Values are cast to String, so a value of another type throws ClassCastException.
    	 switch (key) {
            case "messageCode":
                setMessageCode((String) value);
                return;
            case "message":
                setMessage((String) value);
                return;
            case "detailMessage":
                setDetailMessage((String) value);
                return;
            case "traceMessage":
                setTraceMessage((String) value);
                return;
            default:
                // Unknown keys are rejected here as well, matching get.
                throw new IllegalArgumentException( "Not found element : " + key );
         }
     }

}
