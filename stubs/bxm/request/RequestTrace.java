/* Stand-in for the host framework's request/response message trace contract, written from how this project's code calls it. */
package bxm.request;

import javax.sql.DataSource;

/**
 * Records the raw request and response messages of an endpoint.
 */
public interface RequestTrace {

    /**
     * Format of a resolved message.
     */
    enum MessageType {
        FLD,
        XML,
        JSON,
        BIN,
        SERIALIZED_OBJ,
        OBJ
    }

    boolean traceRequestMessage(DataSource datasource, ResolvedRequest request, byte[] message);

    boolean traceResponseMessage(DataSource datasource, ResolvedRequest request, ResolvedResponse response,
            byte[] message);

    boolean traceLargeRequestMessage(DataSource datasource, ResolvedRequest request, byte[] message);

    boolean traceLargeResponseMessage(DataSource datasource, ResolvedRequest request, ResolvedResponse response,
            byte[] message);
}
