/*
 * Resolves a resource path to a cached list of service providers, keeping one list per resolved
 * path in a shared map. Paths starting with "~" are rewritten and read through the default
 * locator, while other paths are read from the servlet context of the current session. WaitLock
 * placeholders in the map let one thread load a path while others wait for it. The resource is
 * parsed as UTF-8 through Radeox's loadResource into a synchronized list that is registered in the
 * map before loading.
 */
package org.zkoss.ziki.editor.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.radeox.util.Service;
import org.zkoss.io.Files;
import org.zkoss.lang.Classes;
import org.zkoss.lang.PotentialDeadLockException;
import org.zkoss.lang.SystemException;
import org.zkoss.util.WaitLock;
import org.zkoss.util.logging.Log;
import org.zkoss.util.resource.Locators;
import org.zkoss.zk.ui.Sessions;

/** Loads and caches the service providers listed in resources. */
public class Services {
	private static final Log log = Log.lookup(Services.class);
	/**
	 * Maps each resolved path to a WaitLock while it is loading, or to its provider List once
	 * loaded.
	 */
	private static final HashMap _services = new HashMap();

	/** Prefix that replaces the context root of foreign ("~") paths. */
	public static final String PATH_PREFIX = "/web";

	private Services() {}
	
	public static List/*<Service>*/ getProviders(String filen) {
		if (filen == null || filen.length() == 0)
			return Collections.EMPTY_LIST;
		boolean isforeign = false;
		if (filen.charAt(0) == '~') {
			//A path starting with "~" is loaded through the locator;
			//its context root, if it contains a '.', is replaced with "/web"
			String ctxroot = null;
			if (filen.length() == 1) {
				ctxroot = filen = "/";
			} else if (filen.charAt(1) == '/') {
				filen = filen.substring(1);
				ctxroot = "/";
			} else {
				// For example "~a./b" becomes "/a./b" with ctxroot "/a.", so j is 2 and filen
				// becomes "/web" plus "/b", i.e. "/web/b".
				filen = '/' + filen.substring(1);
				int j = filen.indexOf('/', 1);
				ctxroot = j >= 0 ? filen.substring(0, j): filen;
			}
			
			int j = ctxroot.indexOf('.', 1);
			if (j >= 0)
				filen = PATH_PREFIX + filen.substring(j + 1);
			isforeign = true;
		}
		
		if (log.debugable())
			log.debug("URI : " + filen + " , the URI is foreign : " + isforeign);
		
		WaitLock lock = null;
		// Each pass returns a cached list, waits on another thread's lock and retries, or installs
		// this thread's own lock and leaves to load.
		for (;;) {
			List services = null;
			synchronized (_services) {
				final Object o = _services.get(filen);
				if (o instanceof List) {
					services = (List) o;
				} else if (o instanceof WaitLock) {
					lock = (WaitLock) o;
				} else {
					_services.put(filen, lock = new WaitLock());
					break;
				}
			}
			if (services != null)
				return services;

			// Waits at most 300000 ms (five minutes) before giving up with
			// PotentialDeadLockException.
			if (!lock.waitUntilUnlock(300000)) {
				final PotentialDeadLockException ex = new PotentialDeadLockException("Unable to load from " + filen + "\nCause: conflict too long.");
				log.warningBriefly(ex);
				throw ex;
			}
		}

		try {
			final List services = Collections.synchronizedList(new LinkedList());
			synchronized (_services) {
				_services.put(filen, services);
			}
			InputStream is;
			if (isforeign) {
				is = Locators.getDefault().getResourceAsStream(filen);
			} else {
				// This branch needs a current ZK session.
				ServletContext servletContext = ((HttpSession)Sessions.getCurrent().getNativeSession()).getServletContext();
				is = servletContext.getResourceAsStream(filen);
			}
			// A missing resource leaves the list empty, and that empty list stays cached.
			if (is != null) {
				try {
					Reader reader = new InputStreamReader(is, "UTF-8");
					//Service.loadResource is not public, so it is invoked by reflection
					final Method method = Classes.getAnyMethod(Service.class, "loadResource"
					, new Class[] {Reader.class, ClassLoader.class, List.class});
					method.setAccessible(true);
					method.invoke(new Service(), reader, Services.class.getClassLoader(), services);
					method.setAccessible(false);
				}catch (Exception ex){
					log.error("LoadResource has an error : ", ex);
				} finally {
					Files.close(is);
				}
			}
			return services;
		} catch (Throwable ex) {
			synchronized (_services) {
				// Dropping the entry lets a later call retry the load instead of finding a stale
				// lock.
				_services.remove(filen);
			}
			throw SystemException.Aide.wrap(ex);
		} finally {
			// Unlocking wakes the waiting threads, which loop again and find either the list or no
			// entry.
			if (lock != null)
				lock.unlock();
		}
	}

}
