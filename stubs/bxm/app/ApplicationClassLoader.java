/* Stand-in for the host framework's class loader of an application, written from how this project's code calls it. */
package bxm.app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Loads an application's service classes (application.NAME.services), and the classes that the
 * container's class-file transformers (class.transformer.classes) change, from the class path with
 * those transformers applied; any other class comes from the parent, so message objects are
 * shared with the callers.
 */
public class ApplicationClassLoader extends ClassLoader {

    private final List<String> serviceClassNames;
    private final List<ClassFileTransformer> transformers = new ArrayList<ClassFileTransformer>();

    public ApplicationClassLoader(ClassLoader parent, Properties config, String applicationName) throws Exception {
        super(parent);
        serviceClassNames = Arrays.asList(config.getProperty("application." + applicationName + ".services", "").trim().split("\\s*,\\s*"));
        for (String className : config.getProperty("class.transformer.classes", "").trim().split("\\s*,\\s*")) {
            if (!className.isEmpty()) {
                transformers.add((ClassFileTransformer) parent.loadClass(className).getDeclaredConstructor().newInstance());
            }
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                byte[] original = name.startsWith("java.") ? null : read(name);
                byte[] bytes = original;
                for (int i = 0; bytes != null && i < transformers.size(); i++) {
                    try {
                        byte[] transformed = transformers.get(i).transform(this, name.replace('.', '/'), null, null, bytes);
                        bytes = transformed == null ? bytes : transformed;
                    } catch (Exception e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                if (bytes != null && (bytes != original || serviceClassNames.contains(name))) {
                    type = defineClass(name, bytes, 0, bytes.length);
                } else {
                    type = getParent().loadClass(name);
                }
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }

    private byte[] read(String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
