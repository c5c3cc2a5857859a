/* Stand-in for the host framework's OMM field description, written from how this project's code calls it. */
package bxm.request.support;

/**
 * Description of one field of an OMM class: the class name of its element type, if any.
 */
public class OmmFieldType implements IOmmFieldType {

    private final String componentType;

    public OmmFieldType(String componentType) {
        this.componentType = componentType;
    }

    public String getComponentType() {
        return componentType;
    }
}
