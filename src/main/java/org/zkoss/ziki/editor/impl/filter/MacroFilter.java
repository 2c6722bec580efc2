/*
 * Radeox macro filter that shares one global macro repository and fills it with macros from the
 * providers at the engine's macro URI. setInitialContext first points the inherited macros field
 * at MacroRepository.getInstance() by reflection. It then hands the initial context to each
 * provider that is a Macro and registers it under its name.
 */
package org.zkoss.ziki.editor.impl.filter;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.radeox.api.engine.context.InitialRenderContext;
import org.radeox.macro.Macro;
import org.radeox.macro.MacroRepository;
import org.radeox.macro.Repository;
import org.zkoss.lang.Classes;
import org.zkoss.util.logging.Log;
import org.zkoss.ziki.editor.impl.SimpleRenderEngineImpl;
import org.zkoss.ziki.editor.util.Services;

public class MacroFilter extends org.radeox.filter.MacroFilter {
	private static final Log log = Log.lookup(MacroFilter.class);

	public void setInitialContext(InitialRenderContext context) {
		try {
			// inject the shared macro repository into the inherited "macros" field
			final Field field = Classes.getAnyField(MacroFilter.class,
					"macros");
			field.setAccessible(true);
			field.set(this, MacroRepository.getInstance());
			field.setAccessible(false);
		} catch (Exception ex) {
			log.error("Initial MacroFilter has an error : ", ex);
			// If the field cannot be set, the repository is left as it was and no providers are
			// registered.
			return;
		}
		
		setMacroRepository(context);
	}

	private void setMacroRepository(InitialRenderContext context) {
		Repository rep = super.getMacroRepository();

		// Macros are loaded only when the engine is a SimpleRenderEngineImpl, since the macro URI
		// comes from it; otherwise the repository keeps what it already holds.
		if (context.getRenderEngine() instanceof SimpleRenderEngineImpl) {
			if (log.debugable())
				log.debug("RenderEngine : A type of SimpleRenderEngineImpl !");

			final SimpleRenderEngineImpl engine = (SimpleRenderEngineImpl) context
					.getRenderEngine();
			final List list = Services.getProviders(engine.getMacroURI());
			
			synchronized (list) {
				for (Iterator it = list.iterator(); it.hasNext();) {
					try {
						final Object plugin = it.next();
						// Providers that are not a Macro are skipped silently; an exception from
						// one macro is logged without stopping the rest.
						if (plugin instanceof Macro) {
							final Macro macro = (Macro) plugin;
							macro.setInitialContext(context);
							rep.put(macro.getName(), macro);

							if (log.debugable())
								log.debug("MacroFilter: Loaded plugin: "
										+ macro.getClass());
						}
					} catch (Exception e) {
						log.warning("MacroFilter: unable to load plugin", e);
					}
				}
			}
		} else {
			if (log.debugable()) {
				log.debug("RenderEngine : Not a type of SimpleRenderEngineImpl !");
			}
		}
	}
}
