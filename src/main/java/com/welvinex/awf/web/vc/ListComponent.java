package com.welvinex.awf.web.vc;

import java.util.Collection;

/**
 * Interface for component which includes list of values.
 */
public interface ListComponent {

	/**
	 * Add value to items array - used in children body rendering
	 * @param item Item to be added.
	 */
	void addItem(Object item);

	/**
	 * Adds a batch of items to the list component.
	 */
	void setItems(Collection<?> items);
}
