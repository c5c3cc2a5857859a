/* Stand-in for the host framework's message-object field annotation, written from how this project's code calls it. */
package bxm.omm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes how a field of a message object is laid out in a fixed-length message.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BxmOmm_Field {

    /** How the field's type is referenced, e.g. "reference". */
    String referenceType();

    /** Human-readable name of the field. */
    String description();

    /** Kind of formatting applied, e.g. "date", or "" for none. */
    String formatType();

    /** Format pattern for the formatting kind, e.g. "yyyyMMdd HH:mm:ss". */
    String format();

    /** Alignment of the value inside its fixed length, e.g. "left". */
    String align();

    /** Fixed length of the field (for a list: of each element slot). */
    int length();

    /** Number of decimal places of a numeric field. */
    int decimal();

    /** Fixed number of list elements, or "" for a single value. */
    String arrayReference();

    /** Fill character for unused room, or "" for the default. */
    String fill();

    /** Free comment. */
    String comment();

    /** Validation rule, or "" for none. */
    String validationRule();
}
