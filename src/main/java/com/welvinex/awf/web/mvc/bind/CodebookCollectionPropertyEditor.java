package com.welvinex.awf.web.mvc.bind;

import java.util.Collection;

import org.springframework.beans.propertyeditors.CustomCollectionEditor;

/**
 * Binds a collection of codebook values; each element is converted by a {@link CodebookItemEditor}.
 */
public class CodebookCollectionPropertyEditor extends CustomCollectionEditor {

	/**
	 * A single editor is reused for every element. It holds the converted value between setAsText
	 * and getValue, so two conversions must not interleave.
	 */
	private final CodebookItemEditor itemEditor;

	public CodebookCollectionPropertyEditor(final Class<? extends Collection> collectionType,
			final CodebookItemEditor itemEditor) {
		// With true, a null value becomes an empty collection instead of null.
		super(collectionType, true);

		this.itemEditor = itemEditor;
	}

	/**
	 * The bound property always receives a new collection instead of the existing one being
	 * modified.
	 */
	@Override
	protected boolean alwaysCreateNewCollection() {
		return true;
	}

	@Override
	protected Object convertElement(final Object element) {
		// Null elements stay null. Strings are codes, values of the codebook class pass through.
		if (element == null) {
			return null;
		}
		if (element instanceof String) {
			// The item editor keeps the result, so it is read back right after the text is set.
			itemEditor.setAsText((String) element);
			return itemEditor.getValue();
		} else if (itemEditor.getCodebookClass().isInstance(element)) {
			return element;
		} else {
			throw new IllegalArgumentException("Request param should be String but was " + element.getClass());
		}
	}

	/**
	 * Every code is followed by a comma, as in {@link EntityCollectionPropertyEditor#getAsText()}.
	 */
	@Override
	public String getAsText() {
		final Collection<?> collection = (Collection<?>) getValue();
		if (collection == null) {
			return null;
		}
		final StringBuilder buf = new StringBuilder();
		for (final Object item : collection) {
			itemEditor.setValue(item);
			// Example: codes A and B give "A,B,". An empty collection gives "". A null element
			// adds "," because the item editor writes null as "".
			buf.append(itemEditor.getAsText()).append(",");
		}
		return buf.toString();
	}
}
