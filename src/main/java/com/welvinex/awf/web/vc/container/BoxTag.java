/*
 * Box container that preselects the "box" template for its fragments.
 */
package com.welvinex.awf.web.vc.container;

public class BoxTag extends AbstractBoxTag {

	private static final String DEFAULT_TEMPLATE_NAME = "box";

	public BoxTag() {
		setTemplateName(DEFAULT_TEMPLATE_NAME);
	}

}
