package com.drasatia.servlet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;

import org.apache.log4j.Logger;

/** Invocation handler that caches the results of some APIResolver methods.<p>
 * 
 * Setup:<p>
 *
 * //init resolver<br>
 * APIResolver resolver = new DrasatiaAPIResolverImpl();<br>
 * 
 * InvocationHandler cacheInvocationHandler = new CacheInvocationHandler(resolver);
 * Class proxyClass = Proxy.getProxyClass(getClass().getClassLoader(), new Class[] {APIResolver.class});
 * APIResolver cached = (APIResolver)proxyClass.getConstructor(new Class[]{InvocationHandler.class}).newInstance(new Object[]{cacheInvocationHandler});<p>
 * 
 * The cache is flushed as soon as a section is modified.<p>
 * 
 * TODO Should really have a StrategyPattern for the generator to make it more customizable.
 */

public class CacheInvocationHandler implements InvocationHandler, IOEventListener, IOEventFilter {
	final protected Logger logger = Logger.getLogger(this.getClass());
	private APIResolver resolver;
	private Map generatorMap;
	private Hashtable cache;
	/**
	 * Marks a cached null result between cacheMe and the cache accessors. It is compared by
	 * identity and is never itself put into the Hashtable.
	 */
	private final Object NULLOBJECT = new Object();

	/** Always fails with an IllegalArgumentException, since no APIResolver is given.
	 * */
	public CacheInvocationHandler(){
		this(null);
	}

	/** Creates a new proxy for the given object. The object has to implement the same interface as the underlying APIResolver. 
	 * @param target the APIResolver that should be proxied */
	public CacheInvocationHandler(Object target){
		if(!(target instanceof APIResolver)){
			throw new IllegalArgumentException("CacheInvocationHandler only supports instances of APIResolver. Class was "
					+(target == null ? "null" : target.getClass().getName()));
		}
		this.resolver = (APIResolver)target;
		this.generatorMap = new HashMap();
		// Only these three methods are cached. The lookup is by method name, so any overload
		// sharing one of these names would share its key generator too.
		generatorMap.put("navigateSectionForPath", new NavigateSectionGenerator()); 
		generatorMap.put("getSectionForHostName", new HostNameGenerator());
		generatorMap.put("getRootSectionForPublication", new RootSectionGenerator());
		cache = new Hashtable();
		// From here on, every event that acceptEvent accepts empties the whole cache through
		// handleEvent.
		IOAPI.getAPI().getEventManager().registerListener(this, this);
	}

	/** Invokes a (proxied) method.
	 * @param proxy the proxy
	 * @param method the method to invoke
	 * @param args the arguments to the method
	 * @throws Throwable if thrown by the method or if there is a problem invoking the method. */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if(logger.isDebugEnabled()){
			logger.debug("Method "+method.getName()+" is invoked");
		}
		try{
			// methods without a key generator just run on the proxied resolver
			if(generatorMap.containsKey(method.getName())){
				return cacheMe(method, args, (KeyGenerator)generatorMap.get(method.getName()));
			}else{
				return method.invoke(resolver, args);
			}
		}catch(IllegalAccessException iae){
			throw iae;
		}catch(InvocationTargetException invEx){
			// re-throw the underlying cause:
			if(invEx.getTargetException() instanceof RuntimeException){
				throw (RuntimeException)invEx.getTargetException();
			}else if(invEx.getTargetException() instanceof Error){
				throw (Error)invEx.getTargetException();
			}else{
				throw invEx.getTargetException();
			}
		}
	}

	/** Wraps the call to the method, and caches the result for future calls. */
	Object cacheMe(Method method, Object[] args, KeyGenerator generator) throws IllegalAccessException, InvocationTargetException{
		if(logger.isInfoEnabled()) logger.info("Method "+method.getName()+" should be cached");

		String key = generator.getKeyForArgs(args);

		Object cachedItem = getObjectFromCache(key);

		// Entries have no expiry and stay until flushCache. The lookup and the later put are
		// separate Hashtable calls, so two threads that miss together both call the resolver, and
		// the last put wins.
		if(cachedItem == null){
			if(logger.isDebugEnabled()){
				logger.debug("Object with key "+key+" was not in cache. Will create it");
			}

			cachedItem = method.invoke(resolver, args); 

			if(cachedItem != null){
				addObjectToCache(key, cachedItem);
			}else{
				// cache "null" objects as well.
				addObjectToCache(key, NULLOBJECT);
			}

			if(logger.isDebugEnabled()){
				logger.debug("Object "+cachedItem+" will be cached using key "+key);
			}
		}else if(cachedItem == NULLOBJECT){
			// null cached:
			if(logger.isDebugEnabled())logger.debug("Object with key "+key+" was cached as 'null'");

			cachedItem = null;
		}

		if(logger.isDebugEnabled())
			logger.debug("Returning object "+cachedItem+" with key "+key);

		return cachedItem;
	}

	/** Stored in the cache in place of NULLOBJECT. */
	final Integer NULLCACHEITEM = new Integer(-1);

	void addObjectToCache(String cacheKey, Object object){
		if(object != NULLOBJECT){
			getCache().put(cacheKey, object);
		}else{
			getCache().put(cacheKey, NULLCACHEITEM);
		}
	}

	/** must check for null!!
	 * @return the object found in cache corresponding to the key, a NULLOBJECT object if the object was null 
	 * when inserted into the cache, or null if the object is not in the cache. */
	Object getObjectFromCache(String cacheKey){
		Object object = getCache().get(cacheKey);

		if(object == null)
			return null;

		if(object == NULLCACHEITEM)
			return NULLOBJECT;
		else
			return object;
	}

	Hashtable getCache(){
		return cache;
	}
	/** Clears the cache entries.*/
	public void flushCache(){
		getCache().clear();
	}

	interface KeyGenerator{
		public String getKeyForArgs(Object[] args);
	}
	class NavigateSectionGenerator implements KeyGenerator{
		final String PREFIX="path:";

		public String getKeyForArgs(Object[] args){
			// Example: section id 12 and path "/news" give "path:12:/news", and a null path gives
			// "path:12:null". The prefixes keep equal ids from different methods apart.
			return new StringBuffer(PREFIX).append(((Section)args[0]).getId()).append(':').append(args[1]).toString();
		}
	}

	class HostNameGenerator implements KeyGenerator{
		final String PREFIX="hostname:";

		public String getKeyForArgs(Object[] args){
			return new StringBuffer(PREFIX).append(((Publication)args[0]).getId()).append(':').append(args[1]).toString();
		}
	}
	class RootSectionGenerator implements KeyGenerator{
		final String PREFIX="rootSection:";

		public String getKeyForArgs(Object[] args){
			// Example: publication id 3 gives "rootSection:3".
			return new StringBuffer(PREFIX).append(((Publication)args[0]).getId()).toString();
		}
	}

	// As soon as a section is modified, we flush the cache.
	public void handleEvent(IOEvent event) throws Exception {
		if(logger.isInfoEnabled())logger.info("A section is modified. Cache will be flushed");
		flushCache();
	}
	// Accepts only section modification events (object type 2, event type 3).
	public boolean acceptEvent(IOEvent event) throws Exception {
		return event.getObjectKey().getObjectType() == 2 && event.getType() == 3;
	}
}
