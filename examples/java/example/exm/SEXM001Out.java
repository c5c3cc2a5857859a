/*
 * A three-field OMM record laid out as a 20-character name, a 10-digit fee and a 10-digit total,
 * with both numbers right-aligned and zero-filled. SEXM001.transfer fills fee and total from the
 * input amount. get, set and getFieldNames expose the fields by name in that order.
 */
package example.exm;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.predict.FieldInfo;
import bxm.omm.predict.Predictable;
import bxm.omm.root.IOmmObject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.List;

/** Output of the example transfer: the amount with its fee. */
public class SEXM001Out implements IOmmObject, Predictable, FieldInfo {
    private static final long serialVersionUID = 1L;

    @BxmOmm_Field(referenceType="reference", description="name", formatType="", format="", align="left", length=20, decimal=0, arrayReference="", fill="", comment="", validationRule="")
    private String name;

    @BxmOmm_Field(referenceType="reference", description="fee", formatType="", format="", align="right", length=10, decimal=0, arrayReference="", fill="0", comment="", validationRule="")
    private int fee;

    @BxmOmm_Field(referenceType="reference", description="total", formatType="", format="", align="right", length=10, decimal=0, arrayReference="", fill="0", comment="", validationRule="")
    private int total;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getFee() { return fee; }
    public void setFee(int fee) { this.fee = fee; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }

    public Object get(String key) {
        // An unknown or null key gives null; fee and total come back as boxed Integers.
        return "name".equals(key) ? name : "fee".equals(key) ? (Object) fee : "total".equals(key) ? (Object) total : null;
    }

    public void set(String key, Object value) {
        if ("name".equals(key)) { name = (String) value; }
        if ("fee".equals(key)) { fee = ((Number) value).intValue(); }
        // Numbers are narrowed by intValue, so a Long outside the int range keeps only its low 32
        // bits. A non-Number value throws ClassCastException. An unknown key is ignored, not
        // rejected.
        if ("total".equals(key)) { total = ((Number) value).intValue(); }
    }

    @JsonIgnore
    public List<String> getFieldNames() { return Arrays.asList("name", "fee", "total"); }

    /**
     * 20 + 10 + 10 from the field annotations; any change to those lengths must be mirrored here.
     */
    public long predictMessageLength() { return 40L; }
}
