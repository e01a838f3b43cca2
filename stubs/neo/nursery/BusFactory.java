/* Stand-in for the Content Engine's neo.nursery.BusFactory. */
package neo.nursery;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Makes buses whose components are created from their configured properties.
 */
public class BusFactory {

	/**
	 * @param pConfigurator the components' properties
	 * @param pParent where a name without properties is looked up; may be null
	 * @param pClassLoader loads the components' classes
	 */
	public static Bus createBus(Configurator pConfigurator, Bus pParent,
			ClassLoader pClassLoader) {
		return new ConfiguredBus(pConfigurator, pParent, pClassLoader);
	}

	/**
	 * Creates each named component once: <code>$class</code> names its
	 * class; <code>x=value</code> calls <code>setX(value)</code> and
	 * <code>x.KEY=value</code> calls <code>addX(KEY, value)</code>, the value
	 * converted to the parameter's type (String, boolean, int, or else the
	 * component of that name). Then <code>doStartService()</code>, where the
	 * class has one.
	 */
	private static class ConfiguredBus implements Bus {

		private final Configurator mConfigurator;
		private final Bus mParent;
		private final ClassLoader mClassLoader;
		private final Map mComponents = new HashMap();

		ConfiguredBus(Configurator pConfigurator, Bus pParent,
				ClassLoader pClassLoader) {
			mConfigurator = pConfigurator;
			mParent = pParent;
			mClassLoader = pClassLoader;
		}

		public synchronized Object lookup(String pName) throws BusException {
			Object component = mComponents.get(pName);
			if (component != null) {
				return component;
			}
			Properties properties;
			try {
				properties = mConfigurator.getProperties(pName);
			} catch (IOException e) {
				throw new BusException("Could not read the properties of " + pName, e);
			}
			if (properties.isEmpty()) {
				if (mParent == null) {
					throw new BusException("No component named " + pName);
				}
				return mParent.lookup(pName);
			}
			component = create(pName, properties);
			mComponents.put(pName, component);
			return component;
		}

		private Object create(String pName, Properties pProperties)
				throws BusException {
			String className = pProperties.getProperty("$class");
			if (className == null) {
				throw new BusException("No $class given for " + pName);
			}
			try {
				Object component = Class.forName(className.trim(), true, mClassLoader)
						.getConstructor().newInstance();
				Iterator keys = new TreeSet(pProperties.keySet()).iterator();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					int dot = key.indexOf('.');
					if (key.equals("$class")) {
						continue;
					} else if (dot == -1) {
						call(component, "set" + capitalize(key), null,
								pProperties.getProperty(key));
					} else {
						call(component, "add" + capitalize(key.substring(0, dot)),
								key.substring(dot + 1), pProperties.getProperty(key));
					}
				}
				Method start = findMethod(component, "doStartService", 0);
				if (start != null) {
					start.invoke(component, new Object[0]);
				}
				return component;
			} catch (BusException e) {
				throw e;
			} catch (InvocationTargetException e) {
				throw new BusException("Could not create " + pName + ": "
						+ e.getTargetException(), e.getTargetException());
			} catch (Exception e) {
				throw new BusException("Could not create " + pName + ": " + e, e);
			}
		}

		private void call(Object pComponent, String pMethodName, String pKey,
				String pValue) throws Exception {
			Method method = findMethod(pComponent, pMethodName, pKey == null ? 1 : 2);
			if (method == null) {
				throw new BusException(pComponent.getClass().getName()
						+ " has no method " + pMethodName);
			}
			Class[] types = method.getParameterTypes();
			Object value = convert(types[types.length - 1], pValue);
			method.invoke(pComponent, pKey == null ? new Object[] { value }
					: new Object[] { pKey, value });
		}

		private Object convert(Class pType, String pValue) throws BusException {
			if (pType == String.class) {
				return pValue;
			} else if (pType == boolean.class || pType == Boolean.class) {
				return Boolean.valueOf(pValue.trim());
			} else if (pType == int.class || pType == Integer.class) {
				return Integer.valueOf(pValue.trim());
			}
			return lookup(pValue.trim());
		}

		private static Method findMethod(Object pComponent, String pName,
				int pParameters) {
			Method[] methods = pComponent.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals(pName)
						&& methods[i].getParameterTypes().length == pParameters) {
					return methods[i];
				}
			}
			return null;
		}

		private static String capitalize(String pName) {
			return Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
		}
	}
}
