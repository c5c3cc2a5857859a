/* Stand-in for the host framework's per-application OMM field descriptions, written from how this project's code calls it. */
package bxm.app;

import bxm.request.support.IOmmFieldType;

import java.util.Map;

/**
 * Field descriptors of an application's OMM classes, by class name and then by field name.
 */
public class IommFieldProperties {

    private final Map<String, Map<String, IOmmFieldType>> descriptorsByClassName;

    public IommFieldProperties(Map<String, Map<String, IOmmFieldType>> descriptorsByClassName) {
        this.descriptorsByClassName = descriptorsByClassName;
    }

    /**
     * @return the field descriptors of the named class, or null when the class is unknown
     */
    public Map<String, IOmmFieldType> getFieldDescriptors(String className) {
        return descriptorsByClassName.get(className);
    }
}
