/* Stand-in for the host framework's remote service call result, written from how this project's code calls it. */
package bxm.request;

/**
 * Header, data item and failure of a call to a remote service.
 *
 * @param <S> type of the response data item
 */
public class RemoteServiceResponse<S> {

    private ContextHeader responseHeader;
    private S responseItem;
    private Throwable throwable;

    public RemoteServiceResponse() {
    }

    public RemoteServiceResponse(ContextHeader responseHeader, S responseItem, Throwable throwable) {
        this.responseHeader = responseHeader;
        this.responseItem = responseItem;
        this.throwable = throwable;
    }

    public ContextHeader getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(ContextHeader responseHeader) {
        this.responseHeader = responseHeader;
    }

    public S getResponseItem() {
        return responseItem;
    }

    public void setResponseItem(S responseItem) {
        this.responseItem = responseItem;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
