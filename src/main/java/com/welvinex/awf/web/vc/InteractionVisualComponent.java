package com.welvinex.awf.web.vc;

/**
 * A visual component the user can interact with; enabled and disabled are exposed as separate
 * checks.
 */
public interface InteractionVisualComponent extends VisualComponent {

	/**
	 * @return Label
	 */
	String getLabel();

	/**
	 * @param label Label
	 */
	void setLabel(String label);

	/**
	 * @return Component is enabled
	 */
	boolean isEnabled();

	/**
	 * @return Component is disabled
	 */
	boolean isDisabled();
	
    /**
     * @return Hidden
     */
    public boolean isHidden();

	
}
