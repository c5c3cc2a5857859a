/*
 * A two-field OMM record with a fixed layout: a 20-character left-aligned name, then a 10-digit
 * amount that is right-aligned and zero-filled. get and set reach the same fields by key, and
 * getFieldNames lists them in layout order.
 */
package example.exm;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.predict.FieldInfo;
import bxm.omm.predict.Predictable;
import bxm.omm.root.IOmmObject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.List;

/** Input of the example transfer: who sends and how much. */
public class SEXM001In implements IOmmObject, Predictable, FieldInfo {
    private static final long serialVersionUID = 1L;

    @BxmOmm_Field(referenceType="reference", description="name", formatType="", format="", align="left", length=20, decimal=0, arrayReference="", fill="", comment="", validationRule="")
    private String name;

    @BxmOmm_Field(referenceType="reference", description="amount", formatType="", format="", align="right", length=10, decimal=0, arrayReference="", fill="0", comment="", validationRule="")
    private int amount;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    public Object get(String key) {
        // An unknown or null key yields null rather than an exception; the amount comes back boxed
        // as an Integer.
        return "name".equals(key) ? name : "amount".equals(key) ? (Object) amount : null;
    }

    public void set(String key, Object value) {
        if ("name".equals(key)) { name = (String) value; }
        // Any Number is accepted and narrowed by intValue, so 12.9 sets 12; a non-Number value
        // throws ClassCastException, and an unknown key is silently ignored.
        if ("amount".equals(key)) { amount = ((Number) value).intValue(); }
    }

    @JsonIgnore
    public List<String> getFieldNames() { return Arrays.asList("name", "amount"); }

    /**
     * 20 + 10, the declared lengths of name and amount; it must follow any change to them.
     */
    public long predictMessageLength() { return 30L; }
}
