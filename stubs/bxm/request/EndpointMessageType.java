/* Stand-in for the host framework's endpoint message format enum, written from how this project's code calls it. */
package bxm.request;

/**
 * Wire format of a message arriving at an endpoint.
 */
public enum EndpointMessageType {
    FLD,
    XML,
    JSON,
    BINARY,
    SERIALIZED_OBJ,
    OBJ
}
