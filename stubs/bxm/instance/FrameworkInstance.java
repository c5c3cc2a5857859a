/* Stand-in for the host framework's running framework instance, written from how this project's code calls it. */
package bxm.instance;

import bxm.instance.message.MessageSource;

/**
 * A running framework instance: its names, system mode, configuration and message source.
 */
public class FrameworkInstance {

    private String name;
    private String containerName;
    private String systemMode;
    private InstanceContext instanceContext;
    private MessageSource messageSource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getSystemMode() {
        return systemMode;
    }

    public void setSystemMode(String systemMode) {
        this.systemMode = systemMode;
    }

    public InstanceContext getInstanceContext() {
        return instanceContext;
    }

    public void setInstanceContext(InstanceContext instanceContext) {
        this.instanceContext = instanceContext;
    }

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }
}
