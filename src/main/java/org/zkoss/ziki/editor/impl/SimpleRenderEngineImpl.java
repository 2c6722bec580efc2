/*
 * Radeox render engine whose settings live in a key/value map and whose filters and macros come
 * from provider lists at configurable URIs. Values given to setInfo, including the three bundle
 * names set by the constructor, are copied into a fresh initial context on each init. The filter
 * pipe is built only once, from the providers at the filter URI, so a later URI change does not
 * affect a pipe already built. render(String) uses a single render context that is created on
 * first use.
 */
package org.zkoss.ziki.editor.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.radeox.api.engine.context.RenderContext;
import org.radeox.engine.BaseRenderEngine;
import org.radeox.engine.context.BaseInitialRenderContext;
import org.radeox.engine.context.BaseRenderContext;
import org.radeox.filter.Filter;
import org.radeox.filter.FilterPipe;
import org.zkoss.util.logging.Log;
import org.zkoss.ziki.editor.util.RenderEngine;
import org.zkoss.ziki.editor.util.Services;

public class SimpleRenderEngineImpl extends BaseRenderEngine implements RenderEngine {
	private static final Log log = Log.lookup(SimpleRenderEngineImpl.class);
	/**
	 * Keys for setInfo; init copies their values into the Radeox initial context.
	 */
	public static final String INPUT_BUNDLE_NAME = "RenderContext.input_bundle_name";
	public static final String OUTPUT_BUNDLE_NAME = "RenderContext.output_bundle_name";
	public static final String LANGUAGE_BUNDLE_NAME = "RenderContext.language_bundle_name";
	public static final String LANGUAGE_LOCALE = "RenderContext.language_locale";
	public static final String INPUT_LOCALE = "RenderContext.input_locale";
	public static final String OUTPUT_LOCALE = "RenderContext.output_locale";
	public static final String DEFAULT_FORMATTER = "RenderContext.default_formatter";
	/**
	 * Default provider URIs; MacroFilter reads the macro URI when it registers macros.
	 */
	private String _filter = "~./ZikiFilter";
	private String _macro = "~./ZikiMacro";
	private Map _info = new HashMap();
	private RenderContext _context;

	/**
	 * Creates the engine with the default resource bundle names.
	 */
	public SimpleRenderEngineImpl() {
		setInfo(INPUT_BUNDLE_NAME, "metainfo.org.zkoss.ziki.markup");
		setInfo(OUTPUT_BUNDLE_NAME, "metainfo.org.zkoss.ziki.markup");
		setInfo(LANGUAGE_BUNDLE_NAME, "metainfo.org.zkoss.ziki.messages");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInfo(String key, Object value) {
		_info.put(key,value);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getInfo(String key) {
		return _info.get(key);
	}	

	/**
	 * Initializes Radeox with default values
	 */
	protected void init() {
		initialContext = new BaseInitialRenderContext();
		if (!_info.isEmpty()) {
			for (Iterator it = _info.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				initialContext.set(key,getInfo(key));
			}
		}
		if (fp == null) {
			initialContext.setRenderEngine(this);
			fp = new FilterPipe(initialContext);
			List list = Services.getProviders(getFilterURI());
			synchronized (list) {
				for (Iterator it = list.iterator(); it.hasNext(); ) {
					try {
						// A provider that is not a Filter fails this cast; it is logged and
						// skipped, and the remaining providers still load.
						Filter filter = (Filter) it.next();
						fp.addFilter(filter);
						if (log.debugable()) {
							log.debug("Loaded filter: " + filter.getClass().getName());
						}
					} catch (Exception e) {
						log.warning("ZikiRenderEngine: unable to load filter", e);
					}
				}
			}
			// Runs once, after every loaded filter has been added to the pipe.
			fp.init();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFilterURI(String filter) {
		_filter = filter;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getFilterURI() {
		return _filter;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setMacroURI(String macro) {
		_macro = macro;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getMacroURI() {
		return _macro;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String render(String content) {
		return render(content, getRenderContext());
	}

	protected RenderContext getRenderContext() {
		// Created lazily and then shared by every render(String) call on this engine.
		if (_context == null) {
			_context = new BaseRenderContext();
		}
		return _context;
	}

}
