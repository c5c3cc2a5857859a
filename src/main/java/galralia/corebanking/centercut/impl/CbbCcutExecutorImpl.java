/*
 * Runs center-cut work either locally or over HTTP. executeOnline and executeAsyncCcut pass a
 * transaction code and input to the local service executor. executeCcutMain and executeCcutProcess
 * send their request DTO as JSON to the given URL with the caller's header, then unwrap the typed
 * response item. Both remote calls get their Jackson mapper from getDataMapper.
 */
package galralia.corebanking.centercut.impl;

import galralia.corebanking.context.CbbApplicationContext;
import galralia.corebanking.service.CbbRemoteServiceExecutor;
import galralia.corebanking.service.CbbServiceExecutor;

import bxm.centercut.dto.SCC200101In;
import bxm.centercut.dto.SCC200101Out;
import bxm.centercut.dto.SCC300101In;
import bxm.centercut.dto.SCC300101Out;
import bxm.centercut.inf.ICcutExecutor;
import bxm.container.ApplicationContextTrace;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;
import bxm.request.RemoteServiceResponse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.net.URL;

/**
 * CcutExecutor 구현 클래스
 * @see bxm.centercut.inf.ICcutExecutor
 */
public class CbbCcutExecutorImpl implements ICcutExecutor {
	
	public CbbCcutExecutorImpl() {
		// Field initializers run before the constructor body, so ccDataMapper already exists when
		// indentation is turned on here.
		ccDataMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
	}
	private ObjectMapper ccDataMapper = new ObjectMapper();
	
	@Override
	public <R,S> S executeOnline(String trxCd, R requestData) throws Exception {
		return CbbServiceExecutor.execute(trxCd, requestData);
	}
	
	public void executeAsyncCcut(String trxCd, IOmmObject input, int timeout) throws Exception {
		CbbServiceExecutor.executeAsync(trxCd, input, 0L);
	}
	
	public SCC200101Out executeCcutMain(String mainUrl, ContextHeader header, SCC200101In requestData) throws Exception {
		// A malformed URL string throws here, before any remote call is made.
		URL serviceUrl = new URL(mainUrl);
		RemoteServiceResponse<SCC200101Out> output = CbbRemoteServiceExecutor.executeJson(serviceUrl, header, requestData, SCC200101Out.class, getDataMapper());
		return output.getResponseItem();
	}
	
	public SCC300101Out executeCcutProcess(String processUrl, ContextHeader header, SCC300101In requestData) throws Exception {
		URL serviceUrl = new URL(processUrl);
		RemoteServiceResponse<SCC300101Out> output = CbbRemoteServiceExecutor.executeJson(serviceUrl, header, requestData, SCC300101Out.class, getDataMapper());
		return output.getResponseItem();
	}
	
	private ObjectMapper getDataMapper() {
		// With no current application on the thread, the class's own indented mapper is used.
		// Otherwise the application context's shared mapper is used.
		if (ApplicationContextTrace.getCurrentApplication() == null) {
			return ccDataMapper;
		} else {
			return CbbApplicationContext.getDataMapper();
		}
	}

}
