/* Stand-in for the host framework's formatted date field holder, written from how this project's code calls it. */
package bxm.omm.format.wrapper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A date field of a message object together with the pattern it is written in. It can be set
 * from a date or from text in the pattern. In XML it is its text with the pattern as attribute,
 * e.g. {@code <sysTmstmp pattern="yyyyMMdd HH:mm:ss">20240105 13:02:11</sysTmstmp>}.
 */
@XmlJavaTypeAdapter(DateFormattedWrapper.XmlForm.Adapter.class)
public class DateFormattedWrapper implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final String pattern;
    private Date date;

    public DateFormattedWrapper(String pattern, String formattedText) {
        this.pattern = pattern;
        setFormattedText(formattedText);
    }

    public DateFormattedWrapper(String pattern, Date date) {
        this.pattern = pattern;
        setDate(date);
    }

    /**
     * Sets the date from text in the pattern; null or empty text clears it.
     *
     * @throws IllegalArgumentException when the text does not match the pattern
     */
    public void setFormattedText(String formattedText) {
        if (formattedText == null || formattedText.length() == 0) {
            this.date = null;
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            this.date = format.parse(formattedText);
        } catch (ParseException e) {
            throw new IllegalArgumentException("[" + formattedText + "] does not match pattern [" + pattern + "]", e);
        }
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * @return a copy of the held date, or null
     */
    public Date getDate() {
        return date == null ? null : new Date(date.getTime());
    }

    public void setDate(Date date) {
        this.date = date == null ? null : new Date(date.getTime());
    }

    /**
     * @return an independent copy
     */
    @Override
    public Object clone() {
        try {
            DateFormattedWrapper copy = (DateFormattedWrapper) super.clone();
            copy.date = getDate();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int hashCode() {
        int result = 31 + (pattern == null ? 0 : pattern.hashCode());
        return 31 * result + (date == null ? 0 : date.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DateFormattedWrapper other = (DateFormattedWrapper) obj;
        return (pattern == null ? other.pattern == null : pattern.equals(other.pattern))
                && (date == null ? other.date == null : date.equals(other.date));
    }

    @Override
    public String toString() {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /**
     * XML form: the text in the pattern, with the pattern as attribute.
     */
    public static class XmlForm {

        @XmlAttribute
        public String pattern;

        @XmlValue
        public String text;

        /**
         * Converts between a wrapper and its XML form.
         */
        public static class Adapter extends XmlAdapter<XmlForm, DateFormattedWrapper> {

            @Override
            public DateFormattedWrapper unmarshal(XmlForm form) {
                return form == null ? null : new DateFormattedWrapper(form.pattern, form.text);
            }

            @Override
            public XmlForm marshal(DateFormattedWrapper wrapper) {
                if (wrapper == null) {
                    return null;
                }
                XmlForm form = new XmlForm();
                form.pattern = wrapper.getPattern();
                form.text = wrapper.toString();
                return form;
            }
        }
    }
}
