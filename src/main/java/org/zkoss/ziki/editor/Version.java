/*
 * Holds the library's version string as a constant.
 */
package org.zkoss.ziki.editor;

public class Version {
	public static final String UID = "1.0.0";
}
