/*
 * Routes URL stream handler creation through this factory once it is registered with URL, handing
 * out its own HTTP and HTTPS handlers. The constructor builds the handler list from the chosen
 * scope. install registers the instance under a class-wide lock, and reset tries to undo that by
 * clearing URL's private fields through reflection. If undoing fails, the instance disables
 * itself, and any failure while picking a handler also disables it, so lookups then return null.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Hashtable;
import java.util.LinkedList;

public final class CustomUrlStreamHandlerFactory implements URLStreamHandlerFactory {
    /**
     * Guards installedInstance and the install and uninstall steps across all instances.
     */
    private static final Object installLock = new Object();
    /**
     * At most one instance is registered with URL at a time; getInstance returns it, or null.
     */
    private static CustomUrlStreamHandlerFactory installedInstance;
    private LinkedList handlers;
    /**
     * Once set, this stays true: install refuses and createURLStreamHandler returns only null.
     */
    private boolean installed;
    private boolean disabled;

    public enum ProtocolScope {
        HTTP_ONLY,
        HTTPS_ONLY,
        ALL
    }

    /**
     * HTTP_ONLY or HTTPS_ONLY puts one handler in the list and ALL puts two, HTTP first.
     */
    public CustomUrlStreamHandlerFactory(ProtocolScope scope, ProxySelectorHolder proxySelector,
                                         ConnectionLogger logger) throws ClassNotFoundException {
        this.handlers = new LinkedList();
        this.installed = false;
        this.disabled = false;

        if (scope == ProtocolScope.ALL || scope == ProtocolScope.HTTP_ONLY) {
            this.handlers.add(new HttpStreamHandler(proxySelector, logger));
        }

        if (scope == ProtocolScope.ALL || scope == ProtocolScope.HTTPS_ONLY) {
            this.handlers.add(new HttpsStreamHandler(proxySelector, logger));
        }
    }

    /**
     * Returns whether this instance is still installed; false if it never was the installed one.
     */
    private synchronized boolean tryUninstall() {
        synchronized (installLock) {
            if (installedInstance != this) {
                boolean wasInstalled = installed;
                return false;
            }

            // The installed state is cleared only when the reflective reset of URL's factory field
            // succeeds.
            if (installed && annulFactoryField()) {
                installed = false;
                installedInstance = null;
            }
            
            return installed;
        }
    }

    public static CustomUrlStreamHandlerFactory getInstance() {
        return installedInstance;
    }

    /**
     * Clears the static factory field of {@link URL} via reflection so that a new factory can be set.
     */
    private static boolean annulFactoryField() {
        // Looks for the static field by type, since the field's name is not relied on.
        Field[] classFields = URL.class.getDeclaredFields();
        int i = 0;
        for (int i2 = classFields.length; i < i2; i++) {
            if (URLStreamHandlerFactory.class.isAssignableFrom(classFields[i].getType())) {
                try {
                    Field factoryField = classFields[i];
                    FactoryFault fault = FactoryFault.STREAM_HANDLER_FACTORY_ANNUL_REFLECTION_FAULT;
                    factoryField.setAccessible(true);
                    factoryField.set(null, null);
                    factoryField.setAccessible(false);
                    // With the field already null, the public setter accepts a null factory
                    // instead of throwing.
                    URL.setURLStreamHandlerFactory(null);
                    return true;
                } catch (Throwable e) {
                    InternalErrorReporter.askForReport();
                }
            }
        }
        // Reached when no matching field exists or every attempt threw.
        return false;
    }

    /**
     * Clears the protocol-to-handler cache table held statically by {@link URL}.
     */
    private static boolean clearHandlerCache() {
        Field[] classFields = URL.class.getDeclaredFields();
        int i = 0;
        for (int i2 = classFields.length; i < i2; i++) {
            if (java.util.Hashtable.class.isAssignableFrom(classFields[i].getType())) {
                ParameterizedType fieldType = (ParameterizedType) classFields[i].getGenericType();
                Class typeArg1 = (Class) fieldType.getActualTypeArguments()[0];
                Class typeArg2 = (Class) fieldType.getActualTypeArguments()[1];
                // Only a Hashtable typed from String to URLStreamHandler counts as the handler
                // cache.
                if (String.class.isAssignableFrom(typeArg1) && URLStreamHandler.class.isAssignableFrom(typeArg2)) {
                    try {
                        Field handlerCacheField = classFields[i];
                        FactoryFault fault = FactoryFault.STREAM_HANDLER_FACTORY_CLEAR_STREAM_HANDLERS_FAULT;
                        handlerCacheField.setAccessible(true);
                        java.util.Hashtable handlerCache = (java.util.Hashtable) handlerCacheField.get(null);
                        if (handlerCache != null) {
                            // Cached handlers would otherwise keep serving URLs after this factory
                            // is disabled.
                            handlerCache.clear();
                        }
                        handlerCacheField.setAccessible(false);
                        return true;
                    } catch (IllegalArgumentException e) {
                        InternalErrorReporter.askForReport();
                    } catch (SecurityException e2) {
                        InternalErrorReporter.askForReport();
                    } catch (IllegalAccessException e3) {
                        InternalErrorReporter.askForReport();
                    }
                }
            }
        }
        return false;
    }

    public final synchronized boolean reset() {
        tryUninstall();
        // Success when uninstall worked, or else when the handler cache was cleared.
        boolean successful = !installed;
        if (this.installed) {
            // Still registered with URL, so the instance disables itself and returns null for
            // every protocol.
            this.disabled = true;
            successful = clearHandlerCache();
        }
        return successful;
    }

    public final boolean install() {
        synchronized (installLock) {
            // Returns true only when this same instance is the one already registered.
            if (installedInstance != null) {
                return installedInstance == this;
            }
            if (!this.installed && !this.disabled) {
                try {
                    // URL throws an Error if a factory is already set; the catch leaves installed
                    // false.
                    URL.setURLStreamHandlerFactory(this);
                    this.installed = true;
                    installedInstance = this;
                } catch (Throwable th) {
                }
            }
            return this.installed;
        }
    }

    @Override
    public final URLStreamHandler createURLStreamHandler(String protocolName) {
        try {
            // Returning null makes URL fall back to its own handler for the protocol.
            if (!this.disabled) {
                for (ProtocolStreamHandler handler : (LinkedList<ProtocolStreamHandler>) this.handlers) {
                    if (handler.getProtocol().equals(protocolName)) {
                        return handler;
                    }
                }
            }
            return null;
        } catch (ThreadDeath td) {
            // ThreadDeath is rethrown so a stopped thread is not reported as a handler failure.
            throw td;
        } catch (Throwable th) {
            // Any other failure switches the factory off for all later lookups.
            this.disabled = true;
            InternalErrorReporter.reportThrowable(th);
            return null;
        }
    }
}
