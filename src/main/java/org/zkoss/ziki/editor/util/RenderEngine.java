package org.zkoss.ziki.editor.util;

/** Represents a wiki render engine.
 */
public interface RenderEngine {
    /** Convert the specified wiki tags to HTML tags.
     */
    public String render(String wiki);
}
