/* Stand-in for the host framework's deferred service input/output holder, written from how this project's code calls it. */
package bxm.deferred.data.io;

import bxm.omm.root.IOmmObject;

/**
 * Service input/output of one deferred execution.
 */
public class DeferredExecIO {

    private final IOmmObject input;
    private Object output;

    public DeferredExecIO(IOmmObject input) {
        this.input = input;
    }

    public IOmmObject getInput() {
        return input;
    }

    public Object getOutput() {
        return output;
    }

    public void setOutput(Object output) {
        this.output = output;
    }
}
