package com.welvinex.awf.web.i18n;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Number format which lets users type digit grouping as spaces. Formatting and the fraction-digit
 * settings are delegated; parsing ignores spaces, no-break spaces (U+00A0) and narrow no-break
 * spaces (U+202F) and reports positions against the original text.
 */
public class SpacesFriendlyNumberFormat extends NumberFormat {

    private final NumberFormat delegate;

    /**
     * @param delegate
     *            Format that does the actual formatting and parsing.
     */
    public SpacesFriendlyNumberFormat(NumberFormat delegate) {
        this.delegate = delegate;
    }

    @Override
    public StringBuffer format(Object number, StringBuffer toAppendTo, FieldPosition pos) {
        // Formatting is delegated unchanged, so the output uses the delegate's own grouping
        // character.
        return delegate.format(number, toAppendTo, pos);
    }

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        return delegate.format(number, toAppendTo, pos);
    }

    @Override
    public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        return delegate.format(number, toAppendTo, pos);
    }

    /**
     * Parses the text from the position's index with the spaces left out. On success the index,
     * on failure the error index, is set to the matching place in the original text; trailing
     * spaces after the number count as parsed.
     */
    @Override
    public Number parse(String source, ParsePosition parsePosition) {
        int start = parsePosition.getIndex();
        // Only the text from the start index onward is copied; the delegate parses the copy from
        // index 0.
        StringBuilder stripped = new StringBuilder(source.length() - start);
        // origIndex[i] is the index in source of the i-th kept character.
        int[] origIndex = new int[source.length() - start + 1];
        for (int i = start; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c != ' ' && c != '\u00A0' && c != '\u202F') {
                origIndex[stripped.length()] = i;
                stripped.append(c);
            }
        }
        // The extra slot maps the end of the copy to the end of source, so trailing spaces count
        // as parsed. For example, "1 234" from 0 strips to "1234" with origIndex [0,2,3,4,5], and
        // end index 4 maps to 5.
        origIndex[stripped.length()] = source.length();

        ParsePosition strippedPosition = new ParsePosition(0);
        Number number = delegate.parse(stripped.toString(), strippedPosition);
        if (number == null) {
            // An error index of -1 is raised to 0, which maps to the first kept character, or to
            // the end of source when nothing was kept.
            parsePosition.setErrorIndex(origIndex[Math.max(strippedPosition.getErrorIndex(), 0)]);
        } else {
            // Mapping through origIndex makes spaces inside the number count as consumed.
            parsePosition.setIndex(origIndex[strippedPosition.getIndex()]);
        }
        return number;
    }

    @Override
    public int getMaximumFractionDigits() {
        // Only the fraction-digit settings are forwarded; other NumberFormat settings do not reach
        // the delegate.
        return delegate.getMaximumFractionDigits();
    }

    @Override
    public void setMaximumFractionDigits(int newValue) {
        delegate.setMaximumFractionDigits(newValue);
    }

    @Override
    public int getMinimumFractionDigits() {
        return delegate.getMinimumFractionDigits();
    }

    @Override
    public void setMinimumFractionDigits(int newValue) {
        delegate.setMinimumFractionDigits(newValue);
    }
}
