/* Stand-in for the host framework's fixed-length message marshaller, written from how this project's code calls it. */
package bxm.omm.marshaller;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.format.wrapper.DateFormattedWrapper;
import bxm.omm.root.IOmmObject;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fixed-length form of message objects. An object is its {@link BxmOmm_Field} fields, superclass
 * fields first and each class's fields in declared order, each taking exactly its annotated
 * length in bytes of the given encoding (UTF-8 when none is given):
 * <ul>
 * <li>text: left-aligned and space-filled unless the annotation gives align "right" or a fill;
 * longer text is cut at a character boundary;</li>
 * <li>numbers (int, long, short, byte, float, double, their boxes, BigDecimal, BigInteger):
 * right-aligned and zero-filled unless the annotation says otherwise, '-' first when negative and
 * exactly {@code decimal} digits after a '.'; a number that does not fit fails;</li>
 * <li>dates (DateFormattedWrapper, Date): the text in the annotation's format;</li>
 * <li>a nested message object: its own fields;</li>
 * <li>a List whose arrayReference is a number: exactly that many element slots; missing elements
 * are written blank, elements past the count are not written.</li>
 * </ul>
 * A null value is written as spaces, and a field of only spaces reads as null (0 for a
 * primitive). When a list is read, blank slots at its end are dropped. Values go through
 * {@link IOmmObject#get}/{@link IOmmObject#set} by field name, where a DateFormattedWrapper field
 * is exchanged as a Date; objects that are not IOmmObject are read and written on their fields.
 */
public class OmmFldMarshaller implements IBxmMarshaller {

    private static final Map<Class<?>, List<FieldSpec>> LAYOUTS = new ConcurrentHashMap<Class<?>, List<FieldSpec>>();

    @Override
    public void marshal(Object object, OutputStream out, String encoding) throws Exception {
        if (object == null) {
            return;
        }
        writeObject(object, object.getClass(), out, charset(encoding));
    }

    @Override
    public Object unmarshal(Class<?> type, InputStream in, String encoding) throws Exception {
        return readObject(type, in, charset(encoding));
    }

    @Override
    public Object unmarshal(Class<?> type, byte[] data, String encoding) throws Exception {
        return unmarshal(type, new ByteArrayInputStream(data), encoding);
    }

    /**
     * @return the number of bytes an object of the type takes
     */
    private static int lengthOf(Class<?> type) {
        int length = 0;
        for (FieldSpec spec : layout(type)) {
            length += spec.slotLength() * Math.max(spec.count, 1);
        }
        return length;
    }

    private static Charset charset(String encoding) {
        return encoding == null || encoding.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(encoding);
    }

    // ----------------------------------------------------------------------------------- writing

    private void writeObject(Object object, Class<?> type, OutputStream out, Charset cs) throws Exception {
        for (FieldSpec spec : layout(type)) {
            Object value = object == null ? null : getValue(object, spec);
            if (spec.count < 0) {
                writeValue(spec, value, out, cs);
                continue;
            }
            List<?> list = (List<?>) value;
            int size = list == null ? 0 : list.size();
            for (int i = 0; i < spec.count; i++) {
                writeValue(spec, i < size ? list.get(i) : null, out, cs);
            }
        }
    }

    private void writeValue(FieldSpec spec, Object value, OutputStream out, Charset cs) throws Exception {
        if (spec.kind == Kind.OBJECT) {
            writeObject(value, spec.valueType, out, cs);
            return;
        }
        int length = spec.annotation.length();
        if (value == null) {
            out.write(fixed("", length, false, ' ', cs, spec));
            return;
        }
        switch (spec.kind) {
            case NUMBER:
                out.write(formatNumber(spec, value, cs));
                break;
            case DATE:
                out.write(fixed(formatDate(spec, value), length, spec.right, spec.fill, cs, spec));
                break;
            default:
                out.write(fixed(value.toString(), length, spec.right, spec.fill, cs, spec));
        }
    }

    private static String formatDate(FieldSpec spec, Object value) {
        String format = spec.annotation.format();
        if (value instanceof DateFormattedWrapper) {
            DateFormattedWrapper wrapper = (DateFormattedWrapper) value;
            if (format.isEmpty() || wrapper.getDate() == null) {
                return wrapper.toString();
            }
            value = wrapper.getDate();
        }
        if (value instanceof Date) {
            if (format.isEmpty()) {
                throw new IllegalStateException("date field [" + spec.name + "] has no format.");
            }
            return new SimpleDateFormat(format).format((Date) value);
        }
        return value.toString();
    }

    private static byte[] formatNumber(FieldSpec spec, Object value, Charset cs) {
        BigDecimal number = toBigDecimal(value).setScale(Math.max(spec.annotation.decimal(), 0), RoundingMode.HALF_UP);
        String digits = number.abs().toPlainString();
        boolean negative = number.signum() < 0;
        int length = spec.annotation.length();
        String text;
        if (spec.right && spec.fill == '0' && negative) {
            int zeros = length - 1 - digits.length();
            text = "-" + repeat('0', Math.max(zeros, 0)) + digits;
        } else {
            text = negative ? "-" + digits : digits;
        }
        if (text.length() > length) {
            throw new IllegalArgumentException("value [" + number.toPlainString() + "] of field [" + spec.name
                    + "] does not fit in " + length + " bytes.");
        }
        return fixed(text, length, spec.right, spec.fill, cs, spec);
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Double || value instanceof Float) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        return new BigDecimal(value.toString().trim());
    }

    /**
     * Encodes the text into exactly {@code length} bytes: cut at a character boundary when longer,
     * filled on the side away from the alignment when shorter.
     */
    private static byte[] fixed(String text, int length, boolean right, char fill, Charset cs, FieldSpec spec) {
        CharsetEncoder encoder = cs.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        ByteBuffer buffer = ByteBuffer.allocate(length);
        encoder.encode(CharBuffer.wrap(text), buffer, true);
        encoder.flush(buffer);
        int used = buffer.position();
        byte[] fillBytes = String.valueOf(fill).getBytes(cs);
        if (fillBytes.length != 1) {
            throw new IllegalStateException("fill [" + fill + "] of field [" + spec.name + "] is not one byte in " + cs + ".");
        }
        byte[] result = new byte[length];
        Arrays.fill(result, fillBytes[0]);
        System.arraycopy(buffer.array(), 0, result, right ? length - used : 0, used);
        return result;
    }

    // ----------------------------------------------------------------------------------- reading

    private Object readObject(Class<?> type, InputStream in, Charset cs) throws Exception {
        Object object = newInstance(type);
        for (FieldSpec spec : layout(type)) {
            if (spec.count < 0) {
                setValue(object, spec, readValue(spec, in, cs));
                continue;
            }
            List<Object> list = new ArrayList<Object>(spec.count);
            int last = -1;
            for (int i = 0; i < spec.count; i++) {
                byte[] slot = readFully(in, spec.slotLength(), spec);
                if (!isBlank(slot, cs)) {
                    last = i;
                }
                list.add(readValue(spec, new ByteArrayInputStream(slot), cs));
            }
            setValue(object, spec, new ArrayList<Object>(list.subList(0, last + 1)));
        }
        return object;
    }

    private Object readValue(FieldSpec spec, InputStream in, Charset cs) throws Exception {
        if (spec.kind == Kind.OBJECT) {
            return readObject(spec.valueType, in, cs);
        }
        byte[] raw = readFully(in, spec.annotation.length(), spec);
        if (isBlank(raw, cs)) {
            return spec.valueType.isPrimitive() ? convertNumber(BigDecimal.ZERO, spec.valueType) : null;
        }
        String text = new String(raw, cs);
        switch (spec.kind) {
            case NUMBER:
                return convertNumber(new BigDecimal(strip(text, spec).trim()), spec.valueType);
            case DATE:
                return parseDate(spec, strip(text, spec).trim());
            default:
                String value = strip(text, spec);
                return value.isEmpty() ? null : value;
        }
    }

    private static Object parseDate(FieldSpec spec, String text) throws ParseException {
        String format = spec.annotation.format();
        if (format.isEmpty()) {
            throw new IllegalStateException("date field [" + spec.name + "] has no format.");
        }
        if (spec.valueType == DateFormattedWrapper.class && !spec.viaOmm) {
            return new DateFormattedWrapper(format, text);
        }
        SimpleDateFormat parser = new SimpleDateFormat(format);
        parser.setLenient(false);
        return parser.parse(text);
    }

    private static Object convertNumber(BigDecimal number, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return number.intValueExact();
        } else if (type == long.class || type == Long.class) {
            return number.longValueExact();
        } else if (type == short.class || type == Short.class) {
            return number.shortValueExact();
        } else if (type == byte.class || type == Byte.class) {
            return number.byteValueExact();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        } else if (type == BigInteger.class) {
            return number.toBigIntegerExact();
        }
        return number;
    }

    /**
     * Removes the fill from the side the value was padded on.
     */
    private static String strip(String text, FieldSpec spec) {
        int begin = 0;
        int end = text.length();
        if (spec.right) {
            while (begin < end && text.charAt(begin) == spec.fill) {
                begin++;
            }
            if (spec.kind == Kind.NUMBER && begin == end) {
                return "0";
            }
        } else {
            while (end > begin && text.charAt(end - 1) == spec.fill) {
                end--;
            }
        }
        return text.substring(begin, end);
    }

    private static boolean isBlank(byte[] raw, Charset cs) {
        byte space = " ".getBytes(cs)[0];
        for (byte b : raw) {
            if (b != space) {
                return false;
            }
        }
        return true;
    }

    private static byte[] readFully(InputStream in, int length, FieldSpec spec) throws IOException {
        byte[] bytes = in.readNBytes(length);
        if (bytes.length < length) {
            throw new EOFException("message ended inside field [" + spec.name + "]: " + bytes.length + " of " + length
                    + " bytes.");
        }
        return bytes;
    }

    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    // ------------------------------------------------------------------------------- field access

    private static Object getValue(Object object, FieldSpec spec) throws IllegalAccessException {
        if (object instanceof IOmmObject) {
            return ((IOmmObject) object).get(spec.name);
        }
        return spec.field.get(object);
    }

    private static void setValue(Object object, FieldSpec spec, Object value) throws IllegalAccessException {
        if (object instanceof IOmmObject) {
            ((IOmmObject) object).set(spec.name, value);
        } else {
            spec.field.set(object, value);
        }
    }

    // ------------------------------------------------------------------------------------ layout

    private enum Kind {
        TEXT, NUMBER, DATE, OBJECT
    }

    /**
     * One annotated field: how it is written and, for a list, the element type and slot count.
     */
    private static final class FieldSpec {
        Field field;
        String name;
        BxmOmm_Field annotation;
        Kind kind;
        /** Field type, or element type for a list. */
        Class<?> valueType;
        /** Slot count of a list, -1 for a single value. */
        int count = -1;
        boolean right;
        char fill;
        /** Whether the value is exchanged through IOmmObject get/set. */
        boolean viaOmm;

        int slotLength() {
            return kind == Kind.OBJECT ? lengthOf(valueType) : annotation.length();
        }
    }

    private static List<FieldSpec> layout(Class<?> type) {
        List<FieldSpec> specs = LAYOUTS.get(type);
        if (specs == null) {
            specs = buildLayout(type);
            LAYOUTS.put(type, specs);
        }
        return specs;
    }

    private static List<FieldSpec> buildLayout(Class<?> type) {
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<FieldSpec> specs = new ArrayList<FieldSpec>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                BxmOmm_Field annotation = field.getAnnotation(BxmOmm_Field.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                specs.add(buildSpec(type, field, annotation));
            }
        }
        return Collections.unmodifiableList(specs);
    }

    private static FieldSpec buildSpec(Class<?> owner, Field field, BxmOmm_Field annotation) {
        FieldSpec spec = new FieldSpec();
        field.setAccessible(true);
        spec.field = field;
        spec.name = field.getName();
        spec.annotation = annotation;
        spec.viaOmm = IOmmObject.class.isAssignableFrom(owner);
        spec.valueType = field.getType();
        String arrayReference = annotation.arrayReference().trim();
        if (!arrayReference.isEmpty()) {
            if (!List.class.isAssignableFrom(field.getType())) {
                throw new IllegalStateException("field [" + spec.name + "] has arrayReference but is not a List.");
            }
            try {
                spec.count = Integer.parseInt(arrayReference);
            } catch (NumberFormatException e) {
                throw new IllegalStateException("arrayReference [" + arrayReference + "] of field [" + spec.name
                        + "] is not a number.", e);
            }
            spec.valueType = elementType(field);
        }
        spec.kind = kindOf(spec.valueType, spec.name);
        spec.right = spec.kind == Kind.NUMBER ? !"left".equalsIgnoreCase(annotation.align())
                : "right".equalsIgnoreCase(annotation.align());
        if (!annotation.fill().isEmpty()) {
            spec.fill = annotation.fill().charAt(0);
        } else {
            spec.fill = spec.kind == Kind.NUMBER && spec.right ? '0' : ' ';
        }
        return spec;
    }

    private static Class<?> elementType(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        throw new IllegalStateException("element type of list field [" + field.getName() + "] is not known.");
    }

    private static Kind kindOf(Class<?> type, String name) {
        if (type == String.class) {
            return Kind.TEXT;
        }
        if (type == DateFormattedWrapper.class || Date.class.isAssignableFrom(type)) {
            return Kind.DATE;
        }
        if (Number.class.isAssignableFrom(type) || type == int.class || type == long.class || type == short.class
                || type == byte.class || type == double.class || type == float.class) {
            return Kind.NUMBER;
        }
        if (IOmmObject.class.isAssignableFrom(type)) {
            return Kind.OBJECT;
        }
        throw new IllegalStateException("type [" + type.getName() + "] of field [" + name + "] is not supported.");
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }
}
