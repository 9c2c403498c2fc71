package com.welvinex.awf.security.policy;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a vector of tree pathNames separated by a separator.
 *
 */
public class VectorName extends MultipartName {

    private static final long serialVersionUID = 5873145394504940637L;

    /**
     * The default VectorName pattern.
     */
    public static final String PATTERN = "({0})(\\{1}{0})*";

    /**
     * The default name separator char.
     */
    public static final char DEFAULT_SEPARATOR = ':';

    /**
     * The default name pattern used to evaluate whether a name String is correctly formed.
     */
    public static final Pattern DEFAULT_NAME_PATTERN = Pattern.compile(createNamePattern(TreeName.DEFAULT_CHARACTERS,
                                                                                         VectorName.DEFAULT_SEPARATOR,
                                                                                         TreeName.DEFAULT_SEPARATOR,
                                                                                         TreeName.DEFAULT_WILDCARD));
    /**
     * The default pattern used to split the whole name into TreeName String.
     */
    public static final Pattern DEFAULT_SPLIT_PATTERN = Pattern.compile(createSplitPattern(VectorName.DEFAULT_SEPARATOR));

    /**
     * The sequence of tree pathNames of which the composite name is composed.
     */
    private final TreeName[] elements;

    /**
     * The vector name separator.
     */
    private final char separator;

    /**
     * Constructor which creates a VectorName using non-default parameters for the acceptable characters, the vector separator, the path separator and the wildcard.
     * @param name The string representation of the name.
     * @param acceptedCharacters Chars that can be used for forming the name atoms.
     * @param separator The separator char.
     * @param treeNameSeparator The separator for the tree nodes that compose this vector.
     * @param wildCard The wilcard for this type of name.
     */
    public VectorName(String name, String acceptedCharacters, char separator, char treeNameSeparator, char wildCard) {
        if ((name == null) || name.isEmpty()) {
            throw new IllegalArgumentException("Name cannot be empty!");
        }

        this.separator = separator;
        // A lone wildcard becomes a single all-implying element.
        if ((name.length() == 1) && (name.charAt(0) == wildCard)) {
            this.elements = new TreeName[]{TreeName.ALL};
        } else {
            Pattern namePattern = DEFAULT_NAME_PATTERN;
            Pattern splitPattern = DEFAULT_SPLIT_PATTERN;
            // Patterns are recompiled only when a setting differs from the defaults; the split
            // pattern depends only on the vector separator.
            if (DEFAULT_SEPARATOR != separator) {
                namePattern = Pattern.compile(createNamePattern(acceptedCharacters, separator, treeNameSeparator, wildCard));
                splitPattern = Pattern.compile(createSplitPattern(separator));
            } else if ((TreeName.DEFAULT_SEPARATOR != treeNameSeparator) || (TreeName.DEFAULT_WILDCARD != wildCard) || !TreeName.DEFAULT_CHARACTERS.equals(acceptedCharacters)) {
                namePattern = Pattern.compile(createNamePattern(acceptedCharacters, separator, treeNameSeparator, wildCard));
            }
            Matcher m = namePattern.matcher(name);
            if (!m.matches()) {
                throw new IllegalArgumentException("Malformed name: " + name);
            }

            String[] paths = splitPattern.split(name);
            int len = paths.length;
            // trailing wildcard elements are dropped
            while ((len > 0) && paths[len - 1].equals(String.valueOf(wildCard))) {
                len--;
            }
            // If every element was a wildcard, one is kept so the name is never empty: "*:*" keeps
            // a single wildcard element.
            this.elements = new TreeName[len == 0 ? 1 : len];
            for (int i = 0; i < elements.length; i++) {
                elements[i] = new TreeName(paths[i], acceptedCharacters, treeNameSeparator, wildCard);
            }
        }
    }

    /**
     * Constructor which delegates to {@link #VectorName(String, String, char, char, char)} passing the default character set as the acceptable characters for name atoms.
     * @param name The string representation of the name.
     * @param separator The separator char.
     * @param treeNameSeparator The separator for the tree nodes that compose this vector.
     * @param wildCard The wilcard for this type of name.
     */
    public VectorName(String name, char separator, char treeNameSeparator, char wildCard) {
        this(name, TreeName.DEFAULT_CHARACTERS, separator, treeNameSeparator, wildCard);
    }

    /**
     * Constructor which delegates to {@link #VectorName(String, String, char, char, char)} passing
     * the default character set, the default vector separator, the default tree name separator
     * and the default wildcard.
     * @param name The string representation of the name.
     */
    public VectorName(String name) {
        this(name, TreeName.DEFAULT_CHARACTERS, VectorName.DEFAULT_SEPARATOR, TreeName.DEFAULT_SEPARATOR, TreeName.DEFAULT_WILDCARD);
    }

    /** @see MultipartName#get(int). */
    @Override
    public final String get(int position) {
        return elements[position].toString();
    }

    /**
     * Gets the element pathNames strings which compose this vector name.
     * @param pos the position in the vectored position of this name.
     * @return the corresponding TreeName.
     */
    public final TreeName getName(int pos) {
        return elements[pos];
    }

    /** @see MultipartName#startsWith(MultipartName). */
    @Override
    public boolean startsWith(MultipartName n) {
        if (n instanceof VectorName) {
            return super.startsWith(n);
        } else {
            return false;
        }
    }

    /** @see MultipartName#endsWith(MultipartName). */
    @Override
    public boolean endsWith(MultipartName n) {
        if (n instanceof VectorName) {
            return super.endsWith(n);
        } else {
            return false;
        }
    }

    /** @see Name#implies(Name). */
    @Override
    public boolean implies(Name other) {
        if (other instanceof VectorName) {
            VectorName n = (VectorName) other;
            // A longer vector cannot imply a shorter one; a shorter one implies longer ones whose
            // leading elements it implies, so "a" implies "a:b".
            if (this.size() > n.size()) {
                return false;
            }
            for (int i = 0; i < this.size(); i++) {
                if (!this.getName(i).implies(n.getName(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /** @see MultipartName#size(). */
    @Override
    public final int size() {
        return elements.length;
    }

    /** @see MultipartName#getSeparatorChar(). */
    @Override
    public final char getSeparatorChar() {
        return separator;
    }

    /**
     * Creates a valid pattern which can be used for other Name types for validation of VectorName values.
     * @param acceptedCharacters String containing the char accepted as Name atoms.
     * @param separator The vector path (TreeNames) separator.
     * @param treeNameSeparator The separator used for the TreeName atoms.
     * @param wildCard The wildcard character.
     * @return The name pattern used for validating a VectorName.
     */
    public static String createNamePattern(String acceptedCharacters, char separator, char treeNameSeparator, char wildCard) {
        String treeNamePattern = TreeName.createNamePattern(acceptedCharacters, treeNameSeparator, wildCard);
        return MessageFormat.format(PATTERN, treeNamePattern, String.valueOf(separator));
    }

    /**
     * Creates a valid pattern which can be used for other Name types for splitting of VectorName values.
     * @param separator The vector path (TreeNames) names separator.
     * @return The name pattern used for splitting a VectorName.
     */
    public static String createSplitPattern(char separator) {
        return "\\" + separator;
    }

}
