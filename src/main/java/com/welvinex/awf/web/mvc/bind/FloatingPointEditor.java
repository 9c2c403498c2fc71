package com.welvinex.awf.web.mvc.bind;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParsePosition;

import org.springframework.beans.propertyeditors.CustomNumberEditor;
import org.springframework.util.NumberUtils;
import org.springframework.util.StringUtils;

/**
 * This property editor formats form data to float and double variables. Since 0.7f widened to double is 0.699999988079071
 * we can use {@link NumberFormat#setMaximumFractionDigits(int)} to maintain precise floating point values.
 */
public class FloatingPointEditor implements PropertyEditor {

	/**
	 * Holds the value. All PropertyEditor methods except setAsText are delegated to it.
	 */
	private final CustomNumberEditor customNumberEditor;

	protected final Class<? extends Number> numberClass;

	protected final NumberFormat numberFormat;

	protected final boolean allowEmpty;

	/**
	 * Constructor accepting numberClass and numberFormat.
	 * @param numberClass Number class, e.g. Float or Double.
	 * @param numberFormat NumberFormat instance.
	 * @param allowEmpty Is empty value allowed (nulls).
	 */
	public FloatingPointEditor(final Class<? extends Number> numberClass, final NumberFormat numberFormat,
			final boolean allowEmpty) {
		this.numberClass = numberClass;
		this.numberFormat = numberFormat;
		this.allowEmpty = allowEmpty;
		customNumberEditor = new CustomNumberEditor(numberClass, numberFormat, allowEmpty);
	}

	@Override
	public void setAsText(final String text) throws IllegalArgumentException {
		// Blank means null, empty or whitespace-only. It binds as null only when empty values are
		// allowed, and throws otherwise.
		if (allowEmpty && !StringUtils.hasText(text)) {
			// Treat empty String as null value.
			setValue(null);
		} else {
			if (!allowEmpty && !StringUtils.hasText(text)) {
				throw new IllegalArgumentException("Empty value is not allowed");
			}
			if (this.numberFormat != null) {
				// Use given NumberFormat for parsing text.
				setValue(parse(text));
			} else {
				// Use default valueOf methods for parsing text. Unlikely but just in case.
				setValue(NumberUtils.parseNumber(text, numberClass));
			}
		}
	}

	/**
	 * Parses the whole text strictly. Trailing input such as "12abc" stops at index 2 and throws
	 * "Illegal character: 'a'" instead of binding 12.
	 */
	private Number parse(final String text) throws IllegalArgumentException {
		final ParsePosition position = new ParsePosition(0);
		// An unparsable start leaves the index at 0, so non-empty text that fails to parse throws
		// as well.
		final Number number = numberFormat.parse(text, position);
		final int index = position.getIndex();
		if (index < text.length()) {
			throw new IllegalArgumentException("Illegal character: '" + text.charAt(index) + "'");
		}
		checkNumberOfFractionDigits(number);
		return number;
	}

	/**
	 * Rejects values with more fraction digits than the format allows, instead of rounding them
	 * silently.
	 */
	private void checkNumberOfFractionDigits(final Number number) throws IllegalArgumentException {
		try {
			// Value must be representable within numberFormat.getMaximumFractionDigits() fraction digits.
			final BigDecimal bigDecimal = new BigDecimal(number.toString());
			// setScale with UNNECESSARY throws if digits would be lost. With 3 fraction digits,
			// "1.234" passes and "1.2345" fails.
			bigDecimal.setScale(numberFormat.getMaximumFractionDigits(), RoundingMode.UNNECESSARY);
		} catch (final ArithmeticException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		customNumberEditor.addPropertyChangeListener(listener);
	}

	public boolean equals(final Object obj) {
		return customNumberEditor.equals(obj);
	}

	public void firePropertyChange() {
		customNumberEditor.firePropertyChange();
	}

	public String getAsText() {
		return customNumberEditor.getAsText();
	}

	public Component getCustomEditor() {
		return customNumberEditor.getCustomEditor();
	}

	public String getJavaInitializationString() {
		return customNumberEditor.getJavaInitializationString();
	}

	public Object getSource() {
		return customNumberEditor.getSource();
	}

	public String[] getTags() {
		return customNumberEditor.getTags();
	}

	public Object getValue() {
		return customNumberEditor.getValue();
	}

	public int hashCode() {
		return customNumberEditor.hashCode();
	}

	public boolean isPaintable() {
		return customNumberEditor.isPaintable();
	}

	public void paintValue(final Graphics graphics, final Rectangle bounds) {
		customNumberEditor.paintValue(graphics, bounds);
	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		customNumberEditor.removePropertyChangeListener(listener);
	}

	public void setSource(final Object source) {
		customNumberEditor.setSource(source);
	}

	public void setValue(final Object value) {
		customNumberEditor.setValue(value);
	}

	public boolean supportsCustomEditor() {
		return customNumberEditor.supportsCustomEditor();
	}

	public String toString() {
		return customNumberEditor.toString();
	}

}
