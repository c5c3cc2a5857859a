/* Stand-in for the host framework's per-application OMM field descriptions, written from how this project's code calls it. */
package bxm.app;

import bxm.omm.root.IOmmObject;
import bxm.request.support.IOmmFieldType;
import bxm.request.support.OmmFieldType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Field descriptors of an application's OMM classes, taken from the fields of each class (loaded
 * through the application's class loader) and kept once computed.
 */
public class IommFieldProperties {

    private final ClassLoader classLoader;
    private final Map<String, Map<String, IOmmFieldType>> descriptorsByClassName =
            new ConcurrentHashMap<String, Map<String, IOmmFieldType>>();

    public IommFieldProperties(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * @return the descriptors of the named class's instance fields in declaration order, or null
     *         when the class is unknown
     */
    public Map<String, IOmmFieldType> getFieldDescriptors(String className) {
        Map<String, IOmmFieldType> descriptors = descriptorsByClassName.get(className);
        if (descriptors == null) {
            try {
                descriptors = describe(classLoader.loadClass(className));
            } catch (ClassNotFoundException e) {
                return null;
            }
            descriptorsByClassName.put(className, descriptors);
        }
        return descriptors;
    }

    private static Map<String, IOmmFieldType> describe(Class<?> type) {
        Map<String, IOmmFieldType> descriptors = new LinkedHashMap<String, IOmmFieldType>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                descriptors.put(field.getName(), new OmmFieldType(componentType(field)));
            }
        }
        return Collections.unmodifiableMap(descriptors);
    }

    /**
     * The element type of a List field, the field's own type for a nested OMM field, else null.
     */
    private static String componentType(Field field) {
        if (List.class.isAssignableFrom(field.getType())) {
            Type generic = field.getGenericType();
            if (generic instanceof ParameterizedType) {
                Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (element instanceof Class) {
                    return ((Class<?>) element).getName();
                }
            }
            return null;
        }
        return IOmmObject.class.isAssignableFrom(field.getType()) ? field.getType().getName() : null;
    }
}
