/*
 * Immutable key that combines a class and a tag, with value-based equals and hashCode so it can
 * index hash maps; both fields must be non-null or these methods throw.
 */
package com.ixlato.lib.api2;

class Pair {
    private final Class clzz;
    private final String tag;

    Pair(Class clzz, String tag) {
        this.clzz = clzz;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Pair.class != o.getClass()) return false;

        Pair pair = (Pair) o;

        if (!clzz.equals(pair.clzz)) return false;
        return tag.equals(pair.tag);

    }

    @Override
    public int hashCode() {
        int result = clzz.hashCode();
        result = 31 * result + tag.hashCode();
        return result;
    }
}
