package com.welvinex.awf.security.policy.spring.web;

import com.welvinex.awf.security.policy.NamePermission;
import com.welvinex.awf.security.policy.TreeName;

/**
 * Permission to access web page with specified URI Ant style name.
 * See {@link TreeName} for details on name matching.
 *
 */
public class UrlPermission extends NamePermission {

	/**
	 * Creates permission for URL to a resource. Name is path splitted with "/" character like /{servletMapping}/someresource.
	 * Each component of paht is represented by a string matching graph pattern (english letters, numbers, punctuation). 
	 * The / is a separator. The * is wildcard matching any string.
	 * The "/**"  will match * and any number of subcomponents. 
	 * The name of direcotry like "/somedir/" should be followed by "/**" if all subtree is supposed to be accessible.
	 * The name like "/somedir/**" is meant as a directory, not as a resource.
	 * @param name
	 */
	public UrlPermission(String name) {
		// Each path component must match "\p{Graph}" (visible non-space characters), '/' separates
		// components and '*' is the wildcard; other matching rules live in TreeName.
		super(new TreeName(name, "\\p{Graph}", '/', '*'));
	}
	
	
	
}
