package com.ca.commons.dynclass;

import java.nio.ByteBuffer;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>A simple class loader that keeps track of what classes have bytes defining them.
 * It expects other code to register the bytes for a class and then creates the class when
 * the loader is asked to get it. </p>
 * <p/>
 * <p> The order of use of a class is as follows:
 * <p/>
 * <ol>
 * <li>Class is not registered, so all attempts to load "fail".</li>
 * <li>Class is registered using {@link #registerClass(String, ByteBuffer)}.
 * <li>A request for the class comes in using {@link #findClass(String)}.</li>
 * <li>The class created is returned, and then the registered bytes are discarded.</li>
 * </ol>
 * <p/>
 * <p> At this point {@link #isRegistered(String)} will continue to return true even though
 * the registered bytes are gone, and further registrations under the same name are ignored. </p>
 * <p/>
 * <p> Key things limiting this class:
 * <ul>
 * <li> Stores its classes as a ByteBuffer as opposed to directly as a byte array </li>
 * <li> Does not support multiple classes being defined by one definition </li>
 * </ul>
 * </p>
 */
public abstract class DynamicClassLoader extends ClassLoader {

    public static final Logger logger = Logger.getLogger(DynamicClassLoader.class.getName());

    /**
     * registered class bytes by class name
     */
    private final Map<String, ByteBuffer> registeredClasses;
    private final ProtectionDomain protectionDomain;


    /**
     * Creates a class loader using the given protection domain for the classes it defines.
     *
     * @param parent     the parent classloader to use
     * @param numGuess   a guess as to the number of classes you'll store in this classloader
     * @param protDomain the protection domain to use on the class load
     */
    protected DynamicClassLoader(@Nullable ClassLoader parent, int numGuess,
        @Nullable ProtectionDomain protDomain) {
        super(parent);
        // numGuess becomes the HashMap initial capacity, so a negative value makes this
        // constructor throw IllegalArgumentException.
        this.registeredClasses = new HashMap<String, ByteBuffer>(numGuess);
        this.protectionDomain = protDomain;
    }

    /**
     * Creates a class loader.  Note that this implementation does not define a protection domain
     * for the classes it defines.  If a ProtectionDomain is desired, consider using the constructor
     * that takes one.
     *
     * @param parent The parent class loader to use
     * @param numGuess an initial estimate for how many registered classes will be present in this loader
     */
    protected DynamicClassLoader(@Nullable ClassLoader parent, int numGuess) {
        this(parent, numGuess, null);
    }

    /**
     * Creates a class loader.  Note that this implementation does not define a protection domain
     * for the classes it defines.  If a ProtectionDomain is desired, consider using the constructor
     * that takes one.
     * @see #DynamicClassLoader(ClassLoader, int)
     *
     * @param parent The parent class loader to use
     */
    protected DynamicClassLoader(@Nullable ClassLoader parent) {
        this(parent, 10);
    }

    @Override
    @NotNull
    protected final Class<?> findClass(@NotNull String name) throws ClassNotFoundException {
        final ByteBuffer ptr;

        // Check, fetch and clear happen under one lock. Otherwise two threads could both take the
        // same bytes for one name.
        synchronized (registeredClasses) {
            if (!isRegistered(name)) {
                throw new ClassNotFoundException("Class named '" + name + "' is not registered");
            }
            // The key is kept with a null value rather than removed. isRegistered stays true after
            // definition, and later registerClass calls for this name are ignored.
            ptr = registeredClasses.get(name);
            // destroy reference to bytes
            registeredClasses.put(name, null);
        }

        // The class is defined outside the lock. A null protectionDomain lets ClassLoader assign
        // its default domain.
        return defineClass(name, ptr, protectionDomain);
    }

    /**
     * Registers a class for definition.  If the class has already been defined in this loader or
     * registered for definition, the call is ignored and the previous data is not replaced.
     *
     * @param className the name of the class to register
     * @param data the data defining the class
     */
    protected final void registerClass(@NotNull String className, @NotNull ByteBuffer data) {
        // A name counts as registered even after its class is defined. The first bytes registered
        // under a name are the only ones ever used.
        synchronized (registeredClasses) {
            if (!isRegistered(className)) {
                registeredClasses.put(className, data);
            } else {
                logger.fine("Ignoring registration for class '" + className + "' because it has already been registered");
            }
        }
    }

    /**
     * Checks whether a class by the provided name is registered.  Note that this method returns
     * whether or not the class has been registered, not whether it's been loaded or defined.
     *
     * @param c the name of the class
     * @return true if the classname has been registered for creation, even if the class has not
     *         yet been defined
     */
    public final boolean isRegistered(@Nullable String c) {
        // Synchronized so a thread sees registrations made by other threads. The lock is
        // reentrant, so findClass and registerClass can call this while they hold it.
        synchronized (registeredClasses) {
            return registeredClasses.containsKey(c);
        }
    }

}
