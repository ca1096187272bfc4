package com.ca.commons.pool;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Delegate used by {@link KeyedObjectPool}:
 * </p>
 *
 * <ul>
 *     <li>To create keyed objects available for use in pools.</li>
 *     <li>For destroying objects when they can no longer be used by pools.</li>
 *     <li>For activating objects prior to they being allocated by the pool.</li>
 *     <li>For passivating objects prior to their return to the pool.</li>
 * </ul>
 *
 * <p>
 * Note the semantics of pooled object creation and destruction are not quite
 * the same as pooled object activation and passivation. That is, while pooled
 * objects are created when pool creates them, they are not destroyed when pool
 * passivates them, rather when the pool is shutdown or ages pooled objects.
 * </p>
 *
 * <p>
 * Pool objects may optionally implement {@code AutoCloseable}, in which
 * case {@link KeyedPooledObjectDelegate#destroyObject(Object, Object)} is called by
 * {@link AutoCloseable#close()}.
 * </p>
 *
 * <p>
 * The thread safety of delegates is dependent upon implementation given that
 * delegate methods ({@code KeyedPooledObjectDelegate.createObject}.
 * {@code KeyedPooledObjectDelegate.destroyObject}, {@code KeyedPooledObjectDelegate.activateObject} and
 * {@code KeyedPooledObjectDelegate.passivateObject}) may be synchronized differently.
 * </p>
 *
 * @param <K> Type of pool object keys.
 * @param <V> Type of pool object values.
 *
 */
public interface KeyedPooledObjectDelegate<K, V> {

    /**
     * <p>
     * Creates a object using the {@code key} provided, ensuring that the
     * new object is usable.
     * </p>
     *
     * <p>
     * The implementation should {@code throw} a {@code PooledObjectCreationException}
     * if an object is unable to be created.
     * </p>
     *
     * @param key               Key used for creating the object.
     *                          The implementation should not return a {@code null}
     *                          object.
     *
     * @return                  The created pool object.
     *
     * @throws PooledObjectCreationException    If an object is
     *                                          unable to be created.
     *
     * @see KeyedObjectPool
     */
    @NotNull
    V createObject(@NotNull final K key)
            throws PooledObjectCreationException;

    /**
     * <p>
     * Destroys the {@code object} using the {@code key} provided.
     * </p>
     *
     * <p>
     * The implementation should {@code throw} a
     * {@code PooledObjectDestructionException} if an object is unable to
     * be destroyed, otherwise the {@code object}'s resources may not be
     * properly closed.
     * </p>
     *
     * @param key               Key used for creating the object.
     * @param object            Object to be destroyed.
     *
     * @throws PooledObjectDestructionException if object is unable to
     *                                          be destroyed.
     */
    void destroyObject(@NotNull final K key, @NotNull final V object)
            throws PooledObjectDestructionException;

    /**
     * <p>
     * Activates the {@code object} using the {@code key} provided.
     * </p>
     *
     * <p>
     * The implementation should {@code throw} a
     * {@code PooledObjectActivationException} if an object is unable to
     * be activated, otherwise the {@code object} may not be properly
     * configured and be unusable.
     * </p>
     *
     * @param key               Key used for creating the object.
     * @param object            Object to be activated.
     *
     * @throws PooledObjectActivationException if object is unable to
     *                                          be activated.
     */
    void activateObject(@NotNull final K key, @NotNull final V object)
            throws PooledObjectActivationException;

    /**
     * <p>
     * Passivates the {@code object} using the {@code key} provided.
     * </p>
     *
     * <p>
     * The implementation should {@code throw} a
     * {@code PooledObjectPassivationException} if an object is unable to
     * be passivated, otherwise the {@code object} may not be properly
     * cleaned-up and be unusable.
     * </p>
     *
     * @param key               Key used for creating the object.
     * @param object            Object to be passivated.
     *
     * @throws PooledObjectPassivationException if object is unable to
     *                                          be passivated.
     */
    void passivateObject(@NotNull final K key, @NotNull final V object)
            throws PooledObjectPassivationException;
}
