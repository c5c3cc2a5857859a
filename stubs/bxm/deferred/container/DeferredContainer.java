/* Stand-in for the host framework's deferred processing container, written from how this project's code calls it. */
package bxm.deferred.container;

import bxm.app.Application;
import bxm.container.ApplicationContainer;
import bxm.container.ApplicationContainerLoader;
import bxm.container.ServiceTraceContextImpl;
import bxm.deferred.DeferredRun;
import bxm.deferred.data.IDeferredExecInfo;
import bxm.deferred.data.IDeferredMainInfo;
import bxm.deferred.data.io.DeferredExecIO;
import bxm.deferred.numbering.DefaultNumberingPrePostProcessor;
import bxm.deferred.processor.DefaultDeferredApTableProcessor;
import bxm.deferred.processor.DefaultDeferredPrePostProcessor;
import bxm.deferred.sys.utils.DefaultDeferredUtils;
import bxm.deferred.utils.DefaultDeferredBizDtPrePostProcessor;
import bxm.instance.FrameworkInstance;
import bxm.instance.InstanceContext;
import bxm.instance.RequestType;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.InitialContextFactoryBuilder;
import javax.naming.spi.NamingManager;

/**
 * Runs one deferred work item in the container of the config-location setting (cbb-container.properties):
 * {@code DeferredContainer <trxCd> <application> <service> <operation> [<tableReaderBean> [<tableReaderApplication>]]}.
 * The hooks are the classes that the configuration names under deferred.*; they are called in this
 * order: the run hook's preDeferredRun, numbering around taking the item from the table processor,
 * the business date, the pre-processor, the service, then the post-processor or, when the service
 * fails, the error post-processor, and postDeferredRun. It prints the item's status and the header.
 */
public class DeferredContainer {

    private static ApplicationContainer applicationContainer;
    private static DefaultDeferredUtils deferredUtils;

    /**
     * Returns the application container the deferred container runs in.
     */
    public static ApplicationContainer getApplicationContainer() {
        return applicationContainer;
    }

    /**
     * Returns the name of the deferred container: the instance name.
     */
    public static String getName() {
        return applicationContainer.getName();
    }

    /**
     * Returns the configured deferred utilities.
     */
    public static DefaultDeferredUtils getDeferredUtils() {
        return deferredUtils;
    }

    /**
     * Looks up a deployed application by id; a required one that is missing fails.
     */
    public static Application lookupDeployedApplication(String applicationId, boolean required) {
        Application application = applicationContainer.lookupApplication(applicationId);
        if (application == null && required) {
            throw new IllegalArgumentException("application [" + applicationId + "] is not deployed.");
        }
        return application;
    }

    public static void main(String[] args) throws Exception {
        applicationContainer = ApplicationContainerLoader.load(System.getProperty("config-location", "cbb-container.properties"));
        if (!NamingManager.hasInitialContextFactoryBuilder()) {
            NamingManager.setInitialContextFactoryBuilder(new NamingContextFactory());
        }
        deferredUtils = create("deferred.utils.class");
        DeferredRun deferredRun = create("deferred.run.class");
        DefaultNumberingPrePostProcessor numbering = create("deferred.numbering.processor.class");
        DefaultDeferredBizDtPrePostProcessor bizDt = create("deferred.bizdt.processor.class");
        DefaultDeferredApTableProcessor apTable = create("deferred.ap.table.processor.class");
        DefaultDeferredPrePostProcessor processor = create("deferred.processor.class");
        IDeferredMainInfo mainInfo = new MainInfo(args);
        Application application = lookupDeployedApplication(mainInfo.getBxmAppId(), true);

        ServiceTraceContextImpl context = deferredRun.preDeferredRun(frameworkInstance(), application, null, mainInfo.getSvcNm(), mainInfo.getOpNm());
        ContextHeader header = context.getContextHeader();
        IDeferredExecInfo execInfo;
        try {
            numbering.numberingPreProcessor(header, mainInfo);
            execInfo = apTable.getApTableProcess(mainInfo, null, 0);
            numbering.numberingPostProcessor(header, mainInfo);
        } catch (RuntimeException e) {
            numbering.numberingErrorPostProcessor(header, mainInfo, e);
            throw e;
        }
        try {
            bizDt.bizDtPreProcessor(header, context, mainInfo);
            bizDt.bizDtPostProcessor(header, context, mainInfo);
        } catch (RuntimeException e) {
            bizDt.errorBizDtPostProcessor(header, context, mainInfo, e);
            throw e;
        }
        try {
            DeferredExecIO deferredExecIO = processor.deferredPreProcessor(header, application, context, mainInfo, execInfo, execInfo.getProcDataId());
            processor.executeDeferredService(header, context, mainInfo, deferredExecIO.getInput());
            processor.deferredPostProcessor(header, mainInfo, execInfo);
        } catch (Exception e) {
            processor.deferredErrorPostProcessor(header, mainInfo, execInfo, e, execInfo.getProcDataId());
        } finally {
            deferredRun.postDeferredRun();
        }
        StringBuilder printed = new StringBuilder("deferred ").append(mainInfo.getTrxCd()).append(" item ")
                .append(execInfo.getProcDataId()).append(' ').append(execInfo.getStatus());
        for (String key : new String[] { "guid", "instCd", "staffId", "lngCd", "chnlDscd", "txDt" }) {
            printed.append(", ").append(key).append('=').append(((IOmmObject) header).get(key));
        }
        System.out.println(printed);
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String key) throws ReflectiveOperationException {
        return (T) Thread.currentThread().getContextClassLoader().loadClass(applicationContainer.getProperty(key))
                .getDeclaredConstructor().newInstance();
    }

    private static FrameworkInstance frameworkInstance() {
        RequestType requestType = new RequestType();
        requestType.setHeaderClassName(applicationContainer.getRequestHeaderClassName());
        InstanceContext instanceContext = new InstanceContext();
        instanceContext.setRequestType(requestType);
        FrameworkInstance instance = new FrameworkInstance();
        instance.setName(applicationContainer.getName());
        instance.setContainerName(applicationContainer.getContainerName());
        instance.setSystemMode(applicationContainer.getSystemMode());
        instance.setMessageSource(applicationContainer.getMessageSource());
        instance.setInstanceContext(instanceContext);
        return instance;
    }

    /** The work item of the command line. */
    private static class MainInfo implements IDeferredMainInfo {
        private final String[] args;

        MainInfo(String[] args) {
            this.args = args;
        }

        public String getTrxCd() {
            return args[0];
        }

        public String getBxmAppId() {
            return args[1];
        }

        public String getSvcNm() {
            return args[2];
        }

        public String getOpNm() {
            return args[3];
        }

        public String getTableReaderBeanNm() {
            return args.length > 4 ? args[4] : null;
        }

        public String getTableNumberingBxmAppId() {
            return args.length > 5 ? args[5] : null;
        }

        @Override
        public String toString() {
            return String.join(" ", args);
        }
    }

    /**
     * The naming service the deferred container runs under: any name gives the container's data
     * source, as the web application's java:comp/env/APPNXA does.
     */
    private static class NamingContextFactory implements InitialContextFactoryBuilder, InitialContextFactory {
        public InitialContextFactory createInitialContextFactory(Hashtable<?, ?> environment) {
            return this;
        }

        public Context getInitialContext(Hashtable<?, ?> environment) {
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] arguments) throws Exception {
                    if (method.getName().equals("lookup") && applicationContainer != null) {
                        return applicationContainer.getDataSoruce();
                    }
                    if (method.getName().equals("close")) {
                        return null;
                    }
                    throw new NameNotFoundException(method.getName() + " " + (arguments == null ? "" : arguments[0]));
                }
            });
        }
    }
}
