/* Stand-in for the host framework's center-cut process service hook, written from how this project's code calls it. */
package bxm.centercut.inf;

import bxm.omm.root.IOmmObject;

/**
 * Hooks run around each center-cut process service call.
 */
public interface ICcutProcProcessor {

    /**
     * Builds the service input of the given DTO class from its byte form.
     */
    IOmmObject createOnlineRequest(String inputDtoFql, byte[] inputData) throws Exception;

    void preProcess(ICcutMainControl ccutMain, IOmmObject requestData) throws Exception;

    void postProcess(ICcutMainControl ccutMain, IOmmObject requestData, IOmmObject responseData) throws Exception;
}
