package com.drasatia.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

import neo.nursery.Bus;
import neo.nursery.BusException;
import neo.nursery.BusFactory;
import neo.nursery.Configurator;
import neo.nursery.Depot;
import neo.nursery.GlobalBus;
import neo.nursery.MultipleConfigurator;
import neo.nursery.PropertyFileConfigurator;
import neo.nursery.ResourceDepot;

/**
 * This class provides static methods to access an application bus.
 * The bus is stored in the ServletContext, and is only created once.
 */
public class ApplicationBus {

    /**
     * ServletContext attribute name for bus instance.
     */
    final static String APPLICATION_BUS_INSTANCE = ApplicationBus.class
            .getName() + ".APPLICATION_BUS_INSTANCE";

    /**
     * Gets the bus for this application.
     * 
     * Looks in the {@link javax.servlet.ServletContext} for an attribute with
     * {@link #APPLICATION_BUS_INSTANCE} as name. If this attribute exists, will
     * its value be returned (casted to {@link neo.nursery.Bus}).
     * 
     * If no attribute was found, will this method create a new bus using the
     * current ClassLoader (defined by this class) as source for 
     * {@link neo.nursery.Configurator} and named it
     * {@link neo.nursery.Depot}s. The bus will be available as an attribute in
     * the ServletContext under the name {@link #APPLICATION_BUS_INSTANCE}.
     * The new bus also binds to the GlobalBus if available.
     * 
     * @param pContext
     *            the servlet context to use for retrieving and storing
     *            attributes.
     * @return The application wide bus. In general, all methods calls with the
     *         same ServletContext will return the same bus.
     */
    public static Bus getApplicationBus(ServletContext pContext) {
        Bus result = (Bus) pContext.getAttribute(APPLICATION_BUS_INSTANCE);
        if (result == null) {
            result = createApplicationBus(pContext,
                    ApplicationBus.class.getClassLoader());
        }
        return result;
    }

    private static synchronized Bus createApplicationBus(
        ServletContext pContext,
        ClassLoader pClassLoader) {
        Bus result = (Bus) pContext.getAttribute(
        		APPLICATION_BUS_INSTANCE);

        if (result == null) {
            MultipleConfigurator mc = new MultipleConfigurator();

            mc.addInferiorConfigurator(
                createClassLoaderConfigurator(
                    pClassLoader,
                    "com/drasatia/servlet/default-config/"));

            mc.addDominantConfigurator(
                createClassLoaderConfigurator(
                    pClassLoader,
                    "com/drasatia/servlet/plugin-config/"));

            mc.addDominantConfigurator(
                createResourceConfigurator(pContext, "/WEB-INF/localconfig/"));

            Bus globalBus = null;
            try {
                globalBus = GlobalBus.getGlobalBus();
            } catch (BusException e) {
                pContext.log("The application bus could not be connected with the "
                                + "GlobalBus is not available: "
                                + e);
            }

            result = BusFactory.createBus(mc, globalBus, pClassLoader);
            pContext.setAttribute(APPLICATION_BUS_INSTANCE, result);
        }

        return result;
    }

    private static Configurator createResourceConfigurator(
        ServletContext pContext,
        String pPrefix) {
        Depot depot = new WebAppDepot(pContext, pPrefix);
        return new PropertyFileConfigurator(depot);
    }

    private static Configurator createClassLoaderConfigurator(
        ClassLoader pClassLoader,
        String pPath) {
        Depot defaultsDepot = new ResourceDepot(pClassLoader, pPath);
        return new PropertyFileConfigurator(defaultsDepot);
    }

    private static class WebAppDepot implements Depot {

        private final ServletContext mContext;
        private final String mPrefix;

        public WebAppDepot(ServletContext pContext, String pPrefix) {
            mPrefix = pPrefix;
            mContext = pContext;
        }

        public InputStream getInputStreamFor(String pName, String pType)
            throws IOException {
            return mContext.getResourceAsStream(mPrefix + pName + "." + pType);
        }
    }
}
