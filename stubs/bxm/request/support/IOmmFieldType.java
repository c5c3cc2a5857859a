/* Stand-in for the host framework's OMM field description, written from how this project's code calls it. */
package bxm.request.support;

/**
 * Description of one field of an OMM class.
 */
public interface IOmmFieldType {

    /**
     * @return class name of the field's element type, for nested objects and lists of them
     */
    String getComponentType();
}
