package com.welvinex.awf.security.policy;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a tree leaf path in dotted notation.
 *
 */
public class TreeName extends MultipartName {

    /**
     * Pattern placeholders are filled by createNamePattern: 0 is the accepted character class, 1
     * the separator, 2 the wildcard.
     */
    private static final long serialVersionUID = 7566889572511950059L;

    /**
     * A string representing the REGEX expression for creating a Name.
     */
    public static final String PATTERN = "([{0}&&[^\\{1}\\{2}]]+\\{1})*(\\{2}|[{0}&&[^\\{1}\\{2}]]+)";

    /**
     * String of java regular expression valid characters that cab be used in an element name.
     */
    public static final String DEFAULT_CHARACTERS = "\\w";

    /**
     * The default name separator character.
     */
    public static final char DEFAULT_SEPARATOR = '.';

    /**
     * The default wildcard character.
     */
    public static final char DEFAULT_WILDCARD = '*';

    /**
     * The default name pattern used to validate a whole Name String.
     */
    public static final Pattern DEFAULT_NAME_PATTERN = Pattern.compile(createNamePattern(DEFAULT_CHARACTERS,
                                                                                         DEFAULT_SEPARATOR,
                                                                                         DEFAULT_WILDCARD));
    /**
     * The default pattern used to split the name into Name atom String.
     */
    public static final Pattern DEFAULT_SPLIT_PATTERN = Pattern.compile(createSplitPattern(DEFAULT_SEPARATOR));

    /**
     * The wildcard Name that implies every TreeName.
     */
    public static final TreeName ALL = new TreeName(new String[] {}, true);

    /**
     * The name separator. Must be different from the wildcard.
     */
    private final char separator;

    /**
     * The name wilcard. Must be different from the Separator.
     */
    private final char wildCard;

    /**
     * true if the unique name object has a wildcard at the end.
     */
    private final boolean isWildCard;

    /**
     * The sequence of atom names of which the composite name is composed.
     */
    private final String[] path;

    /**
     * Private constructor that is used from other inner constructors to act as a
     * common point of assignment of the various final members.
     * @param newPath The sequence of name atoms creating the multipart name.
     * @param wildcard Indicates whether the created name should have a wildcard or not.
     */
    private TreeName(String[] newPath, boolean wildcard) {
        // The path is copied so later changes to the caller's array cannot alter this name.
        this.isWildCard = wildcard;
        path = new String[newPath.length];
        System.arraycopy(newPath, 0, path, 0, path.length);
        this.separator = DEFAULT_SEPARATOR;
        this.wildCard = DEFAULT_WILDCARD;
    }

    /**
     * Constructor which creates a TreeName using non-default parameters for acceptable characters, separator and wildcard.
     * @param name The string representation of the name.
     * @param acceptedCharacters Chars that can be used for forming the name atoms.
     * @param separator The separator char.
     * @param wildCard The wilcard for this type of name.
     */
    public TreeName(String name, String acceptedCharacters, char separator, char wildCard) {
        // Equal separator and wildcard would make a trailing wildcard atom indistinguishable from
        // a separator-split atom.
        if (separator == wildCard) {
            throw new IllegalArgumentException("The separator must be different from the wildcard!");
        }

        if ((name == null) || name.isEmpty()) {
            throw new IllegalArgumentException("Name cannot be null or empty!");
        }

        this.separator = separator;
        this.wildCard = wildCard;

        // create the appropriate non-default patterns, if needed
        Pattern namePattern = DEFAULT_NAME_PATTERN;
        Pattern splitPattern = DEFAULT_SPLIT_PATTERN;
        // Default patterns are precompiled; a new one is compiled only when a setting differs, and
        // the split pattern depends on the separator alone.
        if (DEFAULT_SEPARATOR != separator) {
            namePattern = Pattern.compile(createNamePattern(acceptedCharacters, separator, wildCard));
            splitPattern = Pattern.compile(createSplitPattern(separator));
        } else if ((DEFAULT_WILDCARD != wildCard) || !DEFAULT_CHARACTERS.equals(acceptedCharacters)) {
            namePattern = Pattern.compile(createNamePattern(acceptedCharacters, separator, wildCard));
        }

        // A name that is only the wildcard is the empty wildcard path, which implies every
        // TreeName.
        if ((name.length() == 1) && (name.charAt(0) == wildCard)) {
            this.isWildCard = true;
            this.path = new String[] {};
        } else {
            Matcher m = namePattern.matcher(name);
            if (!m.matches()) {
                throw new IllegalArgumentException("Malformed name: " + name);
            }
            String str;
            // A trailing wildcard in a valid name is always preceded by a separator, so two
            // characters are cut: "a.b.*" becomes "a.b" with isWildCard set.
            if (name.charAt(name.length() - 1) == wildCard) {
                str = name.substring(0, name.length() - 2);
                this.isWildCard = true;
            } else {
                str = name;
                this.isWildCard = false;
            }
            // The separator is escaped in the split pattern so regex metacharacters like '.' split
            // literally: "a.b" gives ["a", "b"].
            this.path = splitPattern.split(str);
        }
    }

    /**
     * Constructor which delegates to the main constructor, passing as parameters the default character set.
     * @param name The string representation of the name.
     * @param separator The separator char.
     * @param wildCard The wilcard for this type of name.
     */
    public TreeName(String name, char separator, char wildCard) {
        this(name, DEFAULT_CHARACTERS, separator, wildCard);
    }

    /**
     * Constructor which delegates to the main constructor, passing as parameters the default character set, separator and wildcard.
     * @param name The string representation of the name.
     */
    public TreeName(String name) {
        this(name, DEFAULT_CHARACTERS, DEFAULT_SEPARATOR, DEFAULT_WILDCARD);
    }

    /** @see Name#implies(Name). */
    @Override
    public boolean implies(Name other) {
        if (other instanceof TreeName) {
            TreeName that = (TreeName) other;
            // A wildcard name implies names below its prefix: "a.*" implies "a.b" and "a.*" but
            // not "a" itself, since a non-wildcard needs more atoms than the prefix.
            if (this.isWildCard()) {
                if (this.isEmpty()) {
                    return true;
                }
                return that.startsWithIgnoreWildCard(this) && (that.isWildCard() || (that.size() > size()));
            } else if (that.isWildCard()) {
                return false;
            } else {
                // Two concrete names imply each other only when equal.
                return this.equals(that);
            }
        } else {
            return false;
        }
    }

    /** @see MultipartName#get(int). */
    @Override
    public final String get(int position) {
        return path[position];
    }

    /** @see MultipartName#startsWith(MultipartName). */
    @Override
    public boolean startsWith(MultipartName n) {
        if (n instanceof TreeName) {
            TreeName that = (TreeName) n;
            // A wildcard prefix only matches another wildcard name of the same length, so "a.b"
            // does not start with "a.*" but "a.*" does.
            return startsWithIgnoreWildCard(that) && (!that.isWildCard() || (this.isWildCard() && (this.size() == that.size())));
        } else {
            return false;
        }
    }

    /** @see MultipartName#endsWith(MultipartName). */
    @Override
    public boolean endsWith(MultipartName n) {
        if (n instanceof TreeName && this.isWildCard() == ((TreeName) n).isWildCard()) {
            return super.endsWith(n);
        } else {
            return false;
        }
    }

    /** @see MultipartName#compareTo(MultipartName). */
    @Override
    public int compareTo(MultipartName o) {
        // Equal paths sort a concrete name before its wildcard form, so "a.b" precedes "a.b.*".
        int result = super.compareTo(o);
        if (result == 0) {
            return (this.isWildCard() ? 1 : 0) - (((TreeName) o).isWildCard() ? 1 : 0);
        }
        return result;
    }

    /** @see MultipartName#size(). */
    @Override
    public final int size() {
        return path.length;
    }

    /** @see MultipartName#getSeparatorChar(). */
    @Override
    public final char getSeparatorChar() {
        return separator;
    }

    /** @see MultipartName#equals(java.lang.Object). */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof TreeName)) {
            return false;
        }
        // The wildcard flag takes part in equality, so "a.b" and "a.b.*" differ; hashCode mixes in
        // the same flag to stay consistent.
        if (this.isWildCard() == ((TreeName) o).isWildCard()) {
            return super.equals(o);
        }
        return false;
    }

    /** @see MultipartName#hashCode(). */
    @Override
    public final int hashCode() {
        return super.hashCode() ^ (isWildCard() ? 1 : 0);
    }

    /**
     * Returns the wildcard char.
     * @return the wildcard char.
     */
    public final char getWildCardChar() {
        return wildCard;
    }

    /**
     * Creates a valid pattern which can be used for other Name types for validation of TreeName values.
     * @param acceptedCharacters String containing the char accepted as Name atoms.
     * @param separator The name separator.
     * @param wildCard The wildcard character.
     * @return The name pattern used for validating a TreeName.
     */
    public static String createNamePattern(String acceptedCharacters, char separator, char wildCard) {
        return MessageFormat.format(PATTERN, acceptedCharacters, String.valueOf(separator), String.valueOf(wildCard));
    }

    /**
     * Creates a valid pattern which can be used for other Name types for splitting of TreeName values.
     * @param separator The name separator.
     * @return The split pattern used for splitting a TreeName atoms.
     */
    public static String createSplitPattern(char separator) {
        // The separator is escaped so any punctuation character is matched literally by split.
        return "\\" + separator;
    }

    /**
     * Returns true if the current name is a prefix or the same name without the wildcard the other name.
     * @param n the TreeName to compare.
     * @return true if the current name is a prefix or the same name without the wildcard of the other one.
     */
    public boolean startsWithIgnoreWildCard(TreeName n) {
        return super.startsWith(n);
    }

    /**
     * Indicates whether this name is a wildcard name, typically implying all, ending with a ".*".
     * @return true if it ends with a wildcard.
     */
    public final boolean isWildCard() {
        return isWildCard;
    }

    @Override
    public String toString() {
        // The empty wildcard prints as the bare wildcard so it parses back to the same name.
        if (isEmpty()) {
            if (!isWildCard())
                return "";
            else
                return String.valueOf(wildCard);
        }

        StringBuilder sb = new StringBuilder(super.toString());
        // The separator and wildcard are re-added so toString round-trips: path "a.b" with the
        // flag prints "a.b.*".
        if (isWildCard()) {
            sb.append(getSeparatorChar());
            sb.append(wildCard);
        }
        return sb.toString();
    }
}
