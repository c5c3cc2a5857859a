/* Stand-in for the host framework's service endpoint contract, written from how this project's code calls it. */
package bxm.service.endpoint;

import bxm.container.ApplicationContainer;
import bxm.request.EndpointMessageType;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Entry point that serves one incoming message and writes its response.
 */
public interface ServiceEndpoint {

    void init(ApplicationContainer container) throws Exception;

    void doService(ServiceEndpointParameter parameter) throws Exception;

    /**
     * Everything an endpoint needs to serve one message.
     */
    class ServiceEndpointParameter {

        private InputStream inStream;
        private OutputStream outStream;
        private byte[] inByteArray;
        private EndpointMessageType messageType;
        private String encoding;
        private String remoteAddr;
        private Locale locale;
        private long limit;
        private HttpServletRequest httpServletRequest;
        private HttpServletResponse httpServletResponse;

        public InputStream getInStream() {
            return inStream;
        }

        public void setInStream(InputStream inStream) {
            this.inStream = inStream;
        }

        public OutputStream getOutStream() {
            return outStream;
        }

        public void setOutStream(OutputStream outStream) {
            this.outStream = outStream;
        }

        public byte[] getInByteArray() {
            return inByteArray;
        }

        public void setInByteArray(byte[] inByteArray) {
            this.inByteArray = inByteArray;
        }

        public EndpointMessageType getMessageType() {
            return messageType;
        }

        public void setMessageType(EndpointMessageType messageType) {
            this.messageType = messageType;
        }

        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public String getRemoteAddr() {
            return remoteAddr;
        }

        public void setRemoteAddr(String remoteAddr) {
            this.remoteAddr = remoteAddr;
        }

        public Locale getLocale() {
            return locale;
        }

        public void setLocale(Locale locale) {
            this.locale = locale;
        }

        /**
         * @return the largest accepted input size in bytes
         */
        public long getLimit() {
            return limit;
        }

        public void setLimit(long limit) {
            this.limit = limit;
        }

        public HttpServletRequest getHttpServletRequest() {
            return httpServletRequest;
        }

        public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
            this.httpServletRequest = httpServletRequest;
        }

        public HttpServletResponse getHttpServletResponse() {
            return httpServletResponse;
        }

        public void setHttpServletResponse(HttpServletResponse httpServletResponse) {
            this.httpServletResponse = httpServletResponse;
        }
    }
}
