package com.welvinex.awf.security.policy;

/**
 * Base class of names made of a sequence of string atoms joined by a separator character, like "a.b.c".
 * Comparison, prefix and suffix tests work atom by atom; the string form joins the atoms with the separator
 * so that the subclass constructors parse it back.
 *
 * @see TreeName
 * @see VectorName
 */
public abstract class MultipartName implements Name, Comparable<MultipartName> {

    private static final long serialVersionUID = -6052398021731497374L;

    /**
     * Returns the atom at the given position.
     *
     * @param position the position, from 0 to size() - 1
     * @return the atom
     */
    public abstract String get(int position);

    /**
     * Returns the number of atoms.
     *
     * @return the number of atoms
     */
    public abstract int size();

    /**
     * Returns the character that separates the atoms in the string form.
     *
     * @return the separator character
     */
    public abstract char getSeparatorChar();

    /**
     * @return <code>true</code> if this name has no atoms
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Returns <code>true</code> if the atoms of the given name are the leading atoms of this name.
     *
     * @param n the prefix to test
     * @return <code>true</code> if this name starts with the given name
     */
    public boolean startsWith(MultipartName n) {
        // A longer name cannot be a prefix; an empty name is a prefix of every name.
        if (n.size() > size()) {
            return false;
        }
        for (int i = 0; i < n.size(); i++) {
            if (!get(i).equals(n.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns <code>true</code> if the atoms of the given name are the trailing atoms of this name.
     *
     * @param n the suffix to test
     * @return <code>true</code> if this name ends with the given name
     */
    public boolean endsWith(MultipartName n) {
        // Position of the first atom that must match. For example, size 3 and a suffix of size 2
        // give offset 1.
        int offset = size() - n.size();
        // A negative offset means the suffix has more atoms than this name.
        if (offset < 0) {
            return false;
        }
        for (int i = 0; i < n.size(); i++) {
            if (!get(offset + i).equals(n.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares atom by atom; when one name is a prefix of the other, the shorter one comes first.
     */
    @Override
    public int compareTo(MultipartName o) {
        int common = Math.min(size(), o.size());
        for (int i = 0; i < common; i++) {
            // Atoms compare as Java strings, so the comparison is case-sensitive.
            int result = get(i).compareTo(o.get(i));
            if (result != 0) {
                return result;
            }
        }
        // All shared atoms are equal, so the shorter name sorts first: "a.b" comes before "a.b.c".
        return Integer.compare(size(), o.size());
    }

    /**
     * Names are equal when they are of the same class and have equal atoms.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class must match exactly, so two subclasses with the same atoms are unequal.
        // compareTo never looks at the class, so it can return 0 where equals returns false.
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }
        MultipartName that = (MultipartName) o;
        if (size() != that.size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (!get(i).equals(that.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeding with the class name keeps hashCode in line with the class check in equals.
        int result = getClass().getName().hashCode();
        for (int i = 0; i < size(); i++) {
            result = 31 * result + get(i).hashCode();
        }
        return result;
    }

    /**
     * Joins the atoms with the separator character.
     */
    @Override
    public String toString() {
        // A name without atoms gives the empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                sb.append(getSeparatorChar());
            }
            sb.append(get(i));
        }
        return sb.toString();
    }
}
