/*
 * Static helpers for page expressions: null-tolerant membership tests, a selection check that
 * accepts several input shapes, sequential id generation, and conversion of any object into a map.
 * The only shared state is the id counter, and toMap delegates to identityMap for collections and
 * arrays.
 */
package com.welvinex.awf.web;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Class used like those within JSTL with the same
 * purpose: to expose some java static methods
 * to the EL language.
 */
public final class ELFunctions {

    /**
     * Shared by every caller in the JVM, and incrementAndGet keeps ids distinct across concurrent
     * requests.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();

    private ELFunctions() {

    }

    public static boolean contains(Collection<?> c, Object obj) {
        if (c == null) return false;
        return c.contains(obj);
    }

    /**
     * Returns false for a null array or a null object. Null elements are skipped because equals is
     * called on the searched object.
     */
    public static boolean containsArray(Object[] collection, Object object) {
        if (collection == null || object == null) return false;
        for (Object o : collection) {
            if (object.equals(o)) return true;
        }

        return false;
    }

    /**
     * Tests orig in order: identity or equals, collection membership, array element, then
     * comma-separated string. The first match wins.
     */
    public static boolean isSelected(Object orig, Object value) {
        if (orig == null) return false;

        if (orig == value || orig.equals(value)) return true;
        // A collection ends the search here, so its elements are never compared as comma-separated
        // strings.
        if (orig instanceof Collection<?>) {
            Collection<?> c = (Collection<?>) orig;
            return c.contains(value);
        }

        // ObjectUtils.toObjectArray also boxes primitive arrays, so an int array of 1 and 2
        // matches Integer 2.
        if (orig.getClass().isArray()) {
            Object[] array = ObjectUtils.toObjectArray(orig);
            for (Object o : array) {
                if (o != null && (o == value || o.equals(value))) return true;
            }
        }

        if (orig instanceof String && value instanceof String) {
       		final String csvString = (String) orig;
       	   	// Entries are not trimmed: orig "a,b" selects "b", but "a, b" yields " b" and does
       	   	// not.
       	   	final String[] collection = StringUtils.commaDelimitedListToStringArray(csvString);
			for (String s : collection) {
				if (s.equals(value)) {
					return true;
				}
			}
		}
        return false;
    }

    public static String generateId() {
        // syntactically correct id for strict validation
        return String.valueOf(idCounter.incrementAndGet()).replace('-', '1');
    }

    /**
     * Null fails the assertion with IllegalArgumentException. Maps are returned as given,
     * collections and arrays become element-to-itself maps, and any other object becomes a
     * one-entry map of itself.
     */
    public static Map<?, ?> toMap(Object object) {
        Assert.notNull(object, "Null cannot be converted to a map.");
        final Class<?> clazz = object.getClass();

        final Map<?, ?> map;
        if (Map.class.isAssignableFrom(clazz)) {
            map = (Map<?, ?>) object;
        } else if (Collection.class.isAssignableFrom(clazz)) {
            final Collection<?> coll = (Collection<?>) object;
            map = identityMap(coll);
        } else if (clazz.isArray()) {
            final Collection<?> coll = CollectionUtils.arrayToList(object);
            map = identityMap(coll);
        } else {
            map = Collections.singletonMap(object, object);
        }

        return map;
    }

    private static Map<?, ?> identityMap(Collection<?> coll) {
        // LinkedHashMap keeps iteration order, and equal elements collapse into one entry, so [a,
        // a, b] gives {a=a, b=b}.
        final Map<Object, Object> map = new LinkedHashMap<>();
        for (Object elem : coll) {
            map.put(elem, elem);
        }
        return map;
    }
}
