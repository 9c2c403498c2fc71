package com.welvinex.awf.security.policy;

import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the {@link PermissionBuilder}. It provides class instantiation via reflection where the following
 * constructors are tried:
 * 
 * <ul>
 * <li>{@link Permission} class default constructor with NO parameters</li>
 * <li>{@link Permission} class constructor with only the {@link Name} String parameter</li>
 * <li>{@link Permission} class constructor with the {@link Name} String parameter and actions (String) parameter</li>
 * </ul>
 * 
 * <p>
 * <b>Attention</b> - The Constructor with Name object as parameter is NOT supported.
 * </p>
 */

public class DefaultPermissionBuilder implements PermissionBuilder {
    
    protected final Logger logger = LoggerFactory.getLogger(getClass()); 

    /**
     * Builds a new permission of the specified class with the given parameters. The object must be null or a String, otherwise an
     * IllegalArgumentException is thrown. Objects (names) must be mapped to their string representation and used as name
     * parameter for the permission.
     * 
     * @param permissionClass The target permission class
     * @param object Object for which a permission is going to be created (null or a String name)
     * @param actions The comma separated list of actions. The permission builder should not assume a specific order because the
     *            actions might have been sorted.
     * @return The created instance of Permission
     * @throws PermissionBuildException If there is a problem while building the permission instance
     * @throws IllegalArgumentException if the object is not null and is not a String
     */
    @Override
    public Permission buildPermission(Class<? extends Permission> permissionClass, Object object, String actions) {
        // Only null or a String name is accepted; other objects are not turned into strings here.
        if (object != null && !(object instanceof String)) {
            throw new IllegalArgumentException("Only string names are accepted, but was " + object);
        }
        String name = (String)object;

        // The no-argument constructor is tried only without a name. A missing one falls through to
        // the other constructors.
        if (name == null) {
            try {
                // Try default constructor
                // --- no parameters
                Constructor<? extends Permission> c = permissionClass.getDeclaredConstructor();
                // Reflective failures other than a missing constructor are wrapped at once and
                // stop the search.
                return c.newInstance((Object[])null);
            } catch (NoSuchMethodException e) {
                logger.debug("Default constructor not found for {}, trying other constructors", permissionClass);
            } catch (Exception e) {
                throw new PermissionBuildException("Unable to build permission " + permissionClass, e);
            }
        }

        // The (String) constructor is tried only without actions, so a name with actions goes
        // straight to the (name, actions) constructor.
        if (actions == null) {
            try {
                // Try (name) constructor
                // --- One para is name (String name)
                Constructor<? extends Permission> c = permissionClass.getDeclaredConstructor(String.class);
                // If name is null here, the constructor receives null.
                return c.newInstance(name);
            } catch (NoSuchMethodException e) {
                logger.debug("Constructor for name not found for {}, trying other constructors", permissionClass);
            } catch (Exception e) {
                throw new PermissionBuildException("Unable to build permission " + permissionClass, e);
            }
        }
        try {
            // Try (name, actions) constructor
            // --- two params (String name, String actions) -> name constructor and actions as String
            Constructor<? extends Permission> c = permissionClass.getDeclaredConstructor(String.class, String.class);
            // Reached with null actions when no (String) constructor exists, so the constructor
            // then receives null actions.
            return c.newInstance(name, actions);
        } catch (NoSuchMethodException e) {
            // The message appends this builder's own toString, not the requested class.
            throw new IllegalStateException(
                            "Cannot instantiate permission because it has no supported constructor. "
                                            + "PermissionRecord = " + this);
        } catch (Exception e) {
            throw new PermissionBuildException("Unable to build permission " + permissionClass, e);
        }

    }
}
