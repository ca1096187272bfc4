package com.ca.commons.beans;

import com.ca.commons.util.Util;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StandardBeanPropertyMap extends BeanPropertyMap {

	/**
	 * the property descriptors for this property map
	 */
	private final Map<String, PropertyDescriptor> propDesc;

	/**
	 * the bean descriptor for this property map
	 */
	private final BeanDescriptor beanDesc;


	/**
	 * Create a standard property map for the bean class {@code beanClass}.
	 *
	 * @param beanClass the bean class, cannot be {@code null}
	 *
	 * @throws IntrospectionException if the bean class cannot be introspected
	 */
	StandardBeanPropertyMap(final @NotNull Class<?> beanClass) throws IntrospectionException {

		assert beanClass != null : "Bean class cannot be null"; //$NON-NLS-1$

		BeanInfo info; {

			// The BeanInfo includes properties inherited from superclasses; properties of
			// interfaces are reached only through interfaceIter().
			info = Introspector.getBeanInfo(beanClass); // might throw IntrospectionException
		}

		this.beanDesc = info.getBeanDescriptor();

		PropertyDescriptor[] desc = info.getPropertyDescriptors();

		Map<String, PropertyDescriptor> map = new HashMap<>(desc.length); // no need for concurrency support here

		for (PropertyDescriptor d : desc) {
			map.put(d.getName(), d);
		}

		// Read-only after construction; metadata is stored on the descriptors themselves, not in
		// this map.
		this.propDesc = Collections.unmodifiableMap(map);
	}


	/**
	 * Returns an iterator over bean maps associated with the interfaces the bean class implements.
	 *
	 * @return an iterator over bean maps from the interfaces of this bean
	 */
	@NotNull
	private Iterator<BeanPropertyMap> interfaceIter() {

		final Class<?> beanClass = getBeanClass();
		// Lazy look-ahead iterator over the maps of the interfaces the bean class declares
		// directly, in getInterfaces() order; earlier interfaces win every fallback lookup in this
		// class.
		return new Iterator<BeanPropertyMap>() {

			private int i = 0;

			private BeanPropertyMap nextMap = null;

			{
				// Prime the first element so hasNext() is accurate before any call to next().
				nextMap(); // init iteration
			}

			private void nextMap() {
				nextMap = null;
				Class<?>[] ifaces = beanClass.getInterfaces();

				while (i < ifaces.length && (nextMap == null)) {

					try {
						// An interface that cannot be introspected is skipped with a warning, so
						// it never ends iteration early.
						nextMap = BeanPropertyMap.getInstance(ifaces[i]);
					} catch (IntrospectionException e) {

						LOGGER.warning("Failed to introspect interface " + ifaces[i].getName()); //$NON-NLS-1$
						assert nextMap == null;
					}
					// Advances on failure as well, so a failing interface is tried once per
					// iterator and never retried.
					i++;
				}
			}

			public boolean hasNext() {
				return nextMap != null;
			}

			public BeanPropertyMap next() {
				if (nextMap == null) throw new NoSuchElementException();
				BeanPropertyMap result = nextMap;
				nextMap();
				return result;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}



	/**
	 * Returns the name of the bean class this bean property map is for or {@code null}
	 * if this property map is for a primitive class.
	 *
	 * @return the bean class name or {@code null}
	 */
	@Override
	@Nullable
	protected String beanClassName() {
		Class<?> beanClass = beanDesc.getBeanClass();
		if (beanClass != null) {
			return beanClass.getName();
		}
		return null;
	}


	/**
	 * Gets the value of the property located by {@code propertyName} on {@code bean}.
	 * In particular the bean property map will try to use all available information
	 * to return the proper type of the property value - e.g. if it has a field or
	 * implements an interface providing richer information will use it.
	 *
     * @param propertyName the possibly nested, multi-indexed property name.
	 * @param bean a JavaBean
	 *
	 * @return the value of the property named by `propertyName` or `null` of the property is unknown.
	 *
	 * @throws IllegalPropertyNameException if `bean` does not have a property
	 *  with the name `propertyName`
	 * @throws IllegalAccessException if invoking the property getter is illegal
	 * @throws InvocationTargetException if the target of the property getter invocation throws
	 */
	@Override
	@Nullable
	public Object get(final @NotNull PropertyName propertyName, final @Nullable Object bean)
		throws IllegalAccessException, InvocationTargetException {

		if (bean == null) return null; // null references have no properties

		final Object result;

		PropertyName.Component nameComponent = propertyName.getComponent(0);

		if (nameComponent.isIndexed()) {

        	// A property that is known but not indexed fails this cast with ClassCastException.
        	IndexedPropertyDescriptor prop = (IndexedPropertyDescriptor)getDescription(nameComponent);

        	// An unknown indexed property yields null, while an unknown plain property below
        	// throws; callers relying on either behaviour depend on this asymmetry.
        	if (prop == null) { // we do not know about this property

        		return null;
        	}

        	// The int index is autoboxed to match the indexed getter's (int) parameter.
        	result = prop.getIndexedReadMethod().invoke(bean, nameComponent.getIndex());
        } else { // not indexed

    		PropertyDescriptor prop = getDescription(nameComponent);

    		if (prop == null) {
    			throw new IllegalPropertyNameException(
        	            "Property not found", nameComponent.toString(), beanClassName());
        	}

        	Method readMethod = prop.getReadMethod();
        	// A write-only property reads as null instead of throwing.
        	if (readMethod == null) {

        		LOGGER.fine("Property '" + propertyName + "' on class " //$NON-NLS-1$ //$NON-NLS-2$
        				+ beanClassName() + " is not readable"); //$NON-NLS-1$
                            return null;
                    }

                    result = readMethod.invoke(bean);
            }

        // A single component ends here; so does a null intermediate value, so "a.b" with "a" null
        // yields null rather than an exception.
        if (propertyName.isBasic() || (result == null)) return result;

        // something out there, get recursively

        try {
            // The rest of the name is resolved against the runtime class of the intermediate
            // value, not the declared type; e.g. "a.b.c" reads "a" here and then "b.c" on whatever
            // object "a" returned.
            return BeanUtil.getProperty(result, propertyName.suffix(1));
        } catch (IntrospectionException e) {
            // The name reported is the remaining suffix, against the runtime class of the
            // intermediate value.
            throw new IllegalPropertyNameException(
                    "Property not found", propertyName.suffix(1).toString(), //$NON-NLS-1$
                    result.getClass().getName());
        }
    }

    /**
     * Convenience method, functionally equivalent to
     * `get(PropertyName.propertyName(propertyName), bean)`.
     *
     * @see #get(PropertyName, Object)
     */
    @Override
    @Nullable
    public Object get(final @NotNull String propertyName, final @Nullable Object bean)
    		throws InvocationTargetException, IllegalAccessException {

    	// Checked before parsing, so a null bean never causes the name to be parsed or reported as
    	// unknown.
    	if (bean == null) return null; // null  references have no properties

		return get(PropertyName.propertyName(propertyName), bean);
    }

    /**
     * Convenience method, functionally equivalent to
	 * `get(PropertyName.propertyName(new PropertyName.Component(propertyName, index)), bean)`.
	 *
	 * @see #get(PropertyName, Object)
     */
    @Override
    @Nullable
    public Object get(final @NotNull String propertyName, final @Nullable Object bean, final int index)
    	throws InvocationTargetException, IllegalAccessException {

        return get(
            PropertyName.propertyName(new PropertyName.Component(propertyName, index)), bean);
    }



    /**
     * Sets a value of the property located by `propertyName` on `bean` to `value`.
     *
     * @param propertyName the possibly nested, multi-indexed property name.
     * @param value the value to set
     * @param bean the bean to set the property value on
     *
     * @throws IllegalAccessException if the property set method is illegal
     * @throws IllegalPropertyNameException if `bean` does not have a property
     *  with the `propertyName` name or the property does not have a set method
     * @throws InvocationTargetException if the property set method throws for some reason
     */
    @Override
    public void set(final @NotNull PropertyName propertyName, @Nullable Object value,
                    final @Nullable Object bean)
    	throws InvocationTargetException, IllegalAccessException {

    	// Nested names read the first component, then delegate the rest to the intermediate bean's
    	// own map; e.g. "a.b.c" reads "a" and sets "b.c" on it.
    	if (!propertyName.isBasic()) {

    		try {
    			Object intermediateBean = get(propertyName.subset(0, 1), bean);

    			if (intermediateBean != null) {

    				BeanUtil.setProperty(intermediateBean, propertyName.suffix(1), value);
					return;
    			}

	            // A null intermediate bean is not an error: the value is dropped and only a finer
	            // log entry records it.
	            LOGGER.finer("Could not set property on null intermediate bean, property=" + //$NON-NLS-1$
	            		beanClassName() + '.' + propertyName);
    		} catch (IntrospectionException e) {

    			LOGGER.warning("Could not introspect intermediate bean, property=" + //$NON-NLS-1$
    					beanClassName() + '.' + propertyName);
    		}

    		// Both the null-intermediate and introspection-failure paths end here without
    		// throwing, so callers cannot tell the value was not set.
    		return;
    	}

    	PropertyName.Component component = propertyName.getComponent(0);

        // property is indexed, i.e. has an array type
        if (component.isIndexed()) {

            IndexedPropertyDescriptor prop = (IndexedPropertyDescriptor) getDescription(component);

            if (prop == null) {

                throw new IllegalPropertyNameException(
                		"Property not found", propertyName.toString(), beanClassName());
            }

            // Converted to the element type, not the array type, since the indexed setter takes a
            // single element.
            value = convertPropValue(prop.getName(), prop.getIndexedPropertyType(), value);
            prop.getIndexedWriteMethod().invoke(bean, component.getIndex(), value);
        } else { // not indexed

        	PropertyDescriptor prop = getDescription(component);

            if (prop == null) {
                throw new IllegalPropertyNameException(
                		"Property not found", propertyName.toString(), beanClassName());
            }

            // A read-only property makes set throw, whereas get returns null for a write-only one.
            Method writeMethod = prop.getWriteMethod();
            if (writeMethod == null) {
                throw new IllegalPropertyNameException(
                		"No write method", propertyName.toString(), beanClassName());
            }

            value = convertPropValue(prop.getName(), prop.getPropertyType(), value);
            writeMethod.invoke(bean, value);
        }
    }


    /**
     * Determines if the property denoted by an indexed or non-indexed {@code nameComponent}
     * can be set using a {@code value}.
     *
     * @param nameComponent the possibly indexed property name component
     * @param value the value
     *
     * @return {@code true} iff the property denoted by {@code nameComponent} can be set using {@code value}.
     *
     * @throws InvocationTargetException if converting the property value throws
     * @throws IllegalAccessException if converting the property value is illegal
     */
    @Override
    public boolean isSettable(final @NotNull PropertyName.Component nameComponent, final @Nullable Object value)
                    throws InvocationTargetException, IllegalAccessException {

            Class<?> propType = getPropertyType(nameComponent);
            if (propType == null) return false;

            // null is always settable as long as the property type is NOT primitive
            if (!propType.isPrimitive() && (value == null)) return true;

            try {
                    Object converted = noCastConvertPropValue(nameComponent.toString(), propType, value);
                    // Wrapping the type lets a primitive property such as int accept the Integer
                    // the conversion produces.
                    return Util.primitiveClassToWrapper(propType).isInstance(converted);
            } catch (NumberFormatException e) {
                    // Only number parse failures count as not settable; other conversion
                    // exceptions reach the caller.
                    return false;
            }
    }


    /**
     * Determines if the non-indexed property denoted by {@code name} can be set using {@code value}.
     *
     * @param name the name of the property
     * @param value the value
     *
     * @return {@code true} iff the property denoted by {@code name} can be set using {@code value}.
     *
     * @throws InvocationTargetException if converting the property value throws
     * @throws IllegalAccessException if converting the property value is illegal
     */
    @Override
    public boolean isSettable(final @NotNull String name, final @Nullable Object value)
            throws InvocationTargetException, IllegalAccessException {

        return isSettable(PropertyName.newComponent(name), value);
    }


    /**
     * Convenience method, functionally equivalent to
     * `set(PropertyName.propertyName(propertyName), value, bean)`.
     *
     * @see #set(PropertyName, Object, Object)
     */
    @Override
    public void set(final @NotNull String propertyName, final @Nullable Object value, final @Nullable Object bean)
    	throws InvocationTargetException, IllegalAccessException {

        set(PropertyName.propertyName(propertyName), value, bean);
    }

	/**
	 * Convenience method, functionally equivalent to
	 * `set(PropertyName.propertyName(new PropertyName.Component(propertyName, index)), value, bean)`.
	 *
	 * @see #set(PropertyName, Object, Object)
	 */
	@Override
	public void set(final @NotNull String propertyName, final @Nullable Object value,
            final @Nullable Object bean, final int index)
	    	throws InvocationTargetException, IllegalAccessException {

        set(PropertyName.propertyName(new PropertyName.Component(propertyName, index)), value, bean);
	}


    /**
     * Attempts to set property with name {@code propertyName} on {@code bean}
     * to {@code value} but only if {@code propertyName} specifies a known
     * property on {@code bean} (or one of its superinterfaces).
     *
     * @param propertyName the name of the property to set
     * @param value the value to set
     * @param bean the bean to set a property on
     *
     * @see #set(PropertyName, Object, Object)
     *
     * @throws IllegalAccessException if a property set method cannot be accessed
     * @throws InvocationTargetException if a property set method throws
     */
    @Override
    public void trySet(final @Nullable String propertyName, final @Nullable Object value,
            final @Nullable Object bean) throws IllegalAccessException, InvocationTargetException {
    	
        if ((propertyName == null) || (bean == null)) return;

        // hasProperty only proves the name is known; set may still throw, e.g. for a property with
        // no write method.
        if (hasProperty(propertyName)) {

        	set(propertyName, value, bean); // might throw InvocationTargetException
        }
    }


	/**
	 * Returns {@code true} iff {@code component} is known.
	 *
	 * @param component the property to check
	 *
	 * @return {@code true} iff {@code component} is known
	 */
	@Override
	public boolean hasProperty(final @Nullable PropertyName.Component component) {

		if (component == null) return false; // null is never a property name

		// Only the name is compared, so "a[3]" counts as known whenever "a" is, indexed or not.
		if (propDesc.containsKey(component.getName())) return true; // well known property

		// look 'outwards' - maybe  some interface introduces these
		Iterator<BeanPropertyMap> iter = interfaceIter();
		while (iter.hasNext()) {

			BeanPropertyMap map = iter.next();
			if (map.hasProperty(component)) return true;
		}

		return false;
	}

    /**
     * Returns true iff {@code propertyName} is a valid property name and a known property.
     *
     * @param propertyName the property to check
     *
     * @return true iff propertyName is a valid property name and a known property.
     */
    @Override
    public boolean hasProperty(final @Nullable String propertyName) {

		// Validity is checked first so a malformed name yields false instead of being parsed.
		return (propertyName != null) && PropertyName.isValid(propertyName) &&
				hasProperty(PropertyName.propertyName(propertyName));
	}

	/**
	 * Returns {@code true} iff {@code propertyName} is known.
	 *
	 * @param propertyName the property to check
	 *
	 * @return {@code true} iff {@code propertyName} is known
	 */
	@Override
	public boolean hasProperty(final @Nullable PropertyName propertyName) {

		if (propertyName == null) return false; // null is never a property name

		try {
			BeanPropertyMap propMap = this;
			PropertyName.Component comp = null;

			Iterator<PropertyName.Component> iter = propertyName.getAllComponents().iterator();
			while (iter.hasNext()) {

				comp = iter.next();

				// Every component but the last switches to the map of its declared property type;
				// the last is checked against the final map.
				if (iter.hasNext()) {

					PropertyDescriptor desc = propMap.getDescription(comp);
					if (desc == null) return false;
					// An indexed component moves to the element type, as getDescription(PropertyName)
					// does; otherwise the descriptor's property type is used.
					Class<?> type = walkType(comp, desc);
					if (type == null) return false;
					propMap = BeanPropertyMap.getInstance(type);
				}
			}

			// For an empty name comp is still null, and the Component overload returns false for
			// null.
			return propMap.hasProperty(comp);
		} catch (IntrospectionException e) {

			LOGGER.info("Introspection failure for property '" + propertyName + "' on class " //$NON-NLS-1$ //$NON-NLS-2$
					+ beanClassName() + ": " + e.getMessage()); //$NON-NLS-1$
			return false;
		}
    }

	/**
	 * Returns {@code true} iff {@code propertyName} is known to be an indexed property.
	 *
	 * @param propertyName the property to check
	 *
	 * @return {@code true} iff {@code propertyName} is known to be an indexed property
	 */
    @Override
    public boolean isIndexed(final @Nullable PropertyName.Component propertyName) {
		// instanceof is false for null, so unknown names are reported as not indexed.
		return getDescription(propertyName) instanceof IndexedPropertyDescriptor;
    }

	/**
	 * Convenience method, functionally eqivalent to
	 * {@code isIndexed(PropertyName.newComponent(propertyName))}.
	 *
	 * @see #isIndexed(PropertyName.Component)
	 */
	@Override
	public boolean isIndexed(final @Nullable String propertyName) {
		return (propertyName != null) && isIndexed(PropertyName.newComponent(propertyName));
	}



	/**
	 * Returns an unmodifiable set of known property names.
	 *
	 * @return an unmodifiable set of known property names
	 */
	@Override
	@NotNull
	public Set<String> getPropertyNames() {

		// Sized at twice the own property count to leave room for names added from interfaces;
		// e.g. 6 own properties give an initial capacity of 12. Names shared with interfaces
		// collapse into one entry.
		Set<String> result = new HashSet<>(propDesc.size() << 1);
		result.addAll(propDesc.keySet());

		Iterator<BeanPropertyMap> iter = interfaceIter();
		while (iter.hasNext()) {

			result.addAll(iter.next().getPropertyNames());
		}

		return Collections.unmodifiableSet(result);
	}


		/**
	 * Returns a collection of property descriptions of the underlying bean.
	 *
	 * @return a collection of property descriptions of the underlying bean
	 */
	@Override
	@NotNull
	public Collection<PropertyDescriptor> getDescriptions() {

		// A list, not a set: a property described both by the class and by an interface may appear
		// more than once.
		Collection<PropertyDescriptor> result = new LinkedList<>();
		result.addAll(propDesc.values());

		for (Iterator<BeanPropertyMap> iter = interfaceIter(); iter.hasNext();) {

			result.addAll(iter.next().getDescriptions());
		}

		return result;
	}


    /**
     * Returns a set of names of know properties of the underlying bean that
     * are writable.
     *
     * @return a set of names of know properties of the underlying bean that
     * are writable
     */
    @Override
    @NotNull
    public Set<String> getWritablePropertyNames() {

        // Unlike getPropertyNames, this set and the readable one below are returned modifiable.
        Set<String> result = new HashSet<>(propDesc.size() << 1);
        for (String propName : propDesc.keySet()) {
            if (isWritable(propName)) { result.add(propName); }
        }

		Iterator<BeanPropertyMap> iter = interfaceIter();
		while (iter.hasNext()) {

			result.addAll(iter.next().getWritablePropertyNames());
		}

        return result;
    }


    /**
     * Returns a set of names of know properties of the underlying bean that
     * are readable.
     *
     * @return a set of names of know properties of the underlying bean that
     * are readable
     */
    @Override
    @NotNull
    public Set<String> getReadablePropertyNames() {

        Set<String> result = new HashSet<>(propDesc.size() << 1);
        for (String propName : propDesc.keySet()) {
            if (isReadable(propName)) { result.add(propName); }
        }

		Iterator<BeanPropertyMap> iter = interfaceIter();
		while (iter.hasNext()) {

			result.addAll(iter.next().getReadablePropertyNames());
		}

        return result;
    }

    /**
     * Returns the property descriptor for the possibly nested property {@code name} or
     * {@code null} if the property is unknown.
     *
     * @param name the possibly nested property name
     *
     * @return the property description or {@code null}
     *
     * @throws IntrospectionException if an intermediate property type cannot be introspected
     */
    @Override
    @Nullable
    public PropertyDescriptor getDescription(@NotNull PropertyName name) throws IntrospectionException {

    	// An empty name has no last component, so it is answered before subList is built.
    	if (name.isEmpty()) return null;

        BeanPropertyMap map = this;

        // Walks every component except the last; e.g. "a[0].b" moves through the element type of
        // "a" via getPropertyType, which respects the index.
        for (PropertyName.Component comp : name.getAllComponents().subList(0, name.getSize() - 1)) {

        	Class<?> type = map.getPropertyType(comp);
        	if (type == null) return null;
        	// getInstance may throw IntrospectionException for an intermediate type, which
        	// propagates to the caller.
        	map = getInstance(type);
        }

        return map.getDescription(name.getLastComponent());
    }



	/**
	 * Returns the class of the property type or null if the property type is unknown.
	 *
	 * @param name the property name
	 *
	 * @return the class of the property type or null if the property type is unknown
	 *
	 * @throws IllegalArgumentException if accessing the property type is illegal
	 */
	@Override
	@Nullable
	public Class<?> getPropertyType(final @NotNull PropertyName.Component name) {

		PropertyDescriptor desc = getDescription(name);

		if (desc != null) {

			if (name.isIndexed()) {

				// An index on a non-indexed property is a caller error here, not an unknown
				// property.
				if (!(desc instanceof IndexedPropertyDescriptor)) {
					throw new IllegalArgumentException("Cannot retrive the component type of a non-indexed property");
				}
				return ((IndexedPropertyDescriptor)desc).getIndexedPropertyType();
			}

			return desc.getPropertyType();
		}

		return null;
	}

	/**
	 * Returns the property descriptor for the property named {@code component} or
	 * {@code null} if {@code component} does not name a property.
	 *
	 * @param component the property name
	 *
	 * @return the property description or {@code null}
	 */
	@Override
	@Nullable
	public PropertyDescriptor getDescription(final @Nullable PropertyName.Component component) {

		if (component == null) return null; // null is never a property name

		// Own descriptors are checked before any interface; only the name is used, the index is
		// ignored.
		PropertyDescriptor pd = propDesc.get(component.getName());
		// look 'outwards' - maybe that's where we'll find  find it:
		if (pd == null) {

    		for (Iterator<BeanPropertyMap> iter = interfaceIter(); iter.hasNext();) {

    			pd = iter.next().getDescription(component);
    			// The first interface with a match wins, in declaration order.
    			if (pd != null) return pd;
    		}
		}

		return pd;
	}


	/**
	 * Returns the property descriptor for the property named {@code name} or
	 * {@code null} if {@code name} does not name a property.
	 *
	 * @param name the property name
	 *
	 * @return the property description or {@code null}
	 */
	@Override
	@Nullable
	public PropertyDescriptor getDescription(final @Nullable String name) {

		if (name == null) return null; // null is never a property name

		try {
			// Parsed as a possibly nested name; introspection failures along the path become null
			// with an info log.
			return getDescription(PropertyName.propertyName(name));
		} catch (IntrospectionException e) {

			LOGGER.info("Introspection failure for property '" + name + "' on class " //$NON-NLS-1$ //$NON-NLS-2$
					+ beanClassName() + ": " + e.getMessage()); //$NON-NLS-1$
			return null;
		}
	}


	/**
	 * Returns {@code true} iff {@code propName} is known to be a readable property.
	 *
	 * @param propName the property to check
	 *
	 * @return {@code true} iff {@code propName} is known and readable
	 */
	@Override
	public boolean isReadable(final @Nullable PropertyName propName) throws IntrospectionException {

		if (propName == null) return false;

		PropertyDescriptor desc = getDescription(propName);
		return (desc != null) && (desc.getReadMethod() != null);
	}

	/**
	 * Returns {@code true} iff {@code propName} is known to be a readable property.
	 *
	 * @param propName the property to check
	 *
	 * @return {@code true} iff {@code propName} is known and readable
	 */
	@Override
	public boolean isReadable(final @Nullable PropertyName.Component propName) {

		PropertyDescriptor desc = getDescription(propName);
		return (desc != null) && (desc.getReadMethod() != null);
	}

	/**
	 * Determines if {@code propName} can be read.
	 *
	 * @param propName the propName
	 *
	 * @return {@code true} iff {@code propName} can be read
	 */
	@Override
	public boolean isReadable(final @Nullable String propName) {
		// Parsed as a possibly nested name by getDescription(String).
		PropertyDescriptor desc = getDescription(propName);
		return (desc != null) && (desc.getReadMethod() != null);
	}


	/**
	 * Returns {@code true} iff {@code propName} is known to be a writable property.
	 *
	 * @param propName the property to check
	 *
	 * @return {@code true} iff {@code propName} is known and writable
	 */
	@Override
	public boolean isWritable(final @Nullable PropertyName propName) throws IntrospectionException {

		if (propName == null) return false;

		PropertyDescriptor desc = getDescription(propName);
		return (desc != null) && (desc.getWriteMethod() != null);
	}

	/**
	 * Returns {@code true} iff {@code propName} is known to be a writable property.
	 *
	 * @param propName the property to check
	 *
	 * @return {@code true} iff {@code propName} is known and writable
	 */
	@Override
	public boolean isWritable(final @Nullable PropertyName.Component propName) {

		PropertyDescriptor desc = getDescription(propName);
		return (desc != null) && (desc.getWriteMethod() != null);
	}


	/**
	 * Determines if {@code propName} can be written to.
	 *
	 * @param propName the propName
	 *
	 * @return {@code true} iff {@code propName} can be written to
	 */
	@Override
	public boolean isWritable(final @Nullable String propName) {
		PropertyDescriptor desc = getDescription(propName);
		return (desc != null) && (desc.getWriteMethod() != null);
	}


	/**
	 * Returns a {@code MethodInfo} object which describes {@code method} which must be
	 * a method of the bean class this bean property map was instantiated for.
	 *
	 * @param method the method
	 *
	 * @return a {@code MethodInfo} object describing {@code method}
	 */
	@Override
	@NotNull
	public MethodInfo getMethodInfo(final @NotNull Method method) {

		MethodInfo.Type type = MethodInfo.Type.STANDARD;

		PropertyDescriptor desc = null;
		boolean indexed = false;

		// This straight forward implementation is prbably not very efficient.
		// we just traverse all the property descriptors until we either find the method
		// or run out of descriptors.
		for (PropertyDescriptor propertyDescriptor : propDesc.values()) {

			// desc is assigned before the checks so that after a break it is the matching
			// descriptor; if the loop runs out it is left holding the last descriptor, which is
			// why it is reset to null below.
			desc = propertyDescriptor;

			// Plain read and write methods are checked before the indexed ones of the same
			// descriptor.
			if (method.equals(desc.getReadMethod())) {

				type = MethodInfo.Type.GETTER;
				break;
			} else if (method.equals(desc.getWriteMethod())) {

				type = MethodInfo.Type.SETTER;
				break;
			} else if (desc instanceof IndexedPropertyDescriptor) {

				IndexedPropertyDescriptor indexedDesc = (IndexedPropertyDescriptor)desc;

				if (method.equals(indexedDesc.getIndexedReadMethod())) {

					type = MethodInfo.Type.GETTER;
					indexed = true;
					break;
				} else if (method.equals(indexedDesc.getIndexedWriteMethod())) {

					type = MethodInfo.Type.SETTER;
					indexed = true;
					break;
				}
				// neither indexed read or write method
				// -- go find the next property descriptor
			}
		}

		// Only this class's own descriptors are searched above; interfaces are consulted only if
		// none matched.
		if (type == MethodInfo.Type.STANDARD) { // we're yet to find it -- try superinterfaces

			for (Iterator<BeanPropertyMap> ifaceIter = interfaceIter(); ifaceIter.hasNext();) {

				MethodInfo info = ifaceIter.next().getMethodInfo(method);
				// The first interface that classifies the method is returned as-is, descriptor
				// included.
				if (!info.isStandard()) return info;
			}

			desc = null; // make sure there's a null descriptor for a STANDARD method info
		}

		return new MethodInfo(type, indexed, desc);
	}


	/**
	 * Sets the value of a meta data item of the property denoted by {@code propName}.
	 * Logs a warning if {@code propName} is unknown.
	 *
	 * @param propName  the name of the property
	 * @param dataName  the name of the meta data item
	 * @param data  the data item to be stored
	 */
	@Override
	public void setPropertyMetaData(final @NotNull String propName, final @NotNull String dataName, final @Nullable Object data) {

		// The descriptor found may belong to an interface's map, in which case the metadata is
		// stored there.
		PropertyDescriptor desc = getDescription(PropertyName.newComponent(propName));

		if (desc == null) {

			LOGGER.warning("Cannot set meta data on non-existent property '" //$NON-NLS-1$
					+ beanClassName() + ':' + propName + '\'');
		} else {

		    // The prefix keeps these entries apart from other attribute names stored on the same
		    // descriptor; every metadata read uses the same prefix.
		    desc.setValue("ca.metadata." + dataName, data); //$NON-NLS-1$
		}
	}


	/**
	 * The type a nested name walks into from one of its components: the element type for an
	 * indexed component of an indexed property, otherwise the descriptor's property type.
	 */
	@Nullable
	private static Class<?> walkType(final @NotNull PropertyName.Component comp, final @NotNull PropertyDescriptor desc) {
		return (comp.isIndexed() && (desc instanceof IndexedPropertyDescriptor))
				? ((IndexedPropertyDescriptor) desc).getIndexedPropertyType()
				: desc.getPropertyType();
	}

	/**
	 * Returns the meta data object for {@code propName} with the name {@code dataName} (if any).
	 *
	 * @param propName the name of the property
	 * @param dataName the name of the required meta data
	 *
	 * @return the meta data object for {@code propName} with the name {@code dataName} (if any)
	 *
	 * @throws IntrospectionException if an intermediate property type cannot be introspected
	 */
	@Override
	@Nullable
	public Object getPropertyMetaData(final @NotNull PropertyName propName, final @NotNull String dataName)
			throws IntrospectionException {

		BeanPropertyMap propMap = this;
		PropertyName.Component comp = null;

		// Same walk as hasProperty(PropertyName): all but the last component move to the map of
		// the declared property type, or of the element type for an indexed component.
		for (Iterator<PropertyName.Component> iter = propName.getAllComponents().iterator(); iter.hasNext();) {

			comp = iter.next();

			if (iter.hasNext()) {

				PropertyDescriptor desc = propMap.getDescription(comp);
				if (desc == null) return null;
				Class<?> type = walkType(comp, desc);
				if (type == null) return null;
				propMap = BeanPropertyMap.getInstance(type);
			}
		}

		// For an empty name comp is null and the Component overload returns null.
		return propMap.getPropertyMetaData(comp, dataName);
	}


	/**
	 * Returns the meta data object for {@code component} with the name {@code dataName} (if any).
	 *
	 * @param component the name of the property
	 * @param dataName the name of the required meta data
	 *
	 * @return the meta data object for {@code component} (if any)
	 */
	@Override
	@Nullable
	public Object getPropertyMetaData(final @Nullable PropertyName.Component component, final @NotNull String dataName) {

		if (component == null) return null; // null references have no property meta data

		// Reads this class's own descriptor directly rather than through getDescription, so the
		// interface fallback below is explicit.
		PropertyDescriptor desc = propDesc.get(component.getName());

		Object value = null;
		if (desc != null) {

		    value = desc.getValue("ca.metadata." + dataName); //$NON-NLS-1$
		}

		// A stored null cannot be told apart from an absent entry, so it falls through to the
		// interfaces; the first non-null value wins.
		if (value == null) { // try our interfaces

			Iterator<BeanPropertyMap> iter = interfaceIter();
			while ((value == null) && iter.hasNext()) {

				value = iter.next().getPropertyMetaData(component, dataName);
			}
		}

		return value;
	}

    /**
     * Returns the meta data object for {@code propName} with the name {@code dataName} (if any).
     *
     * @param propName the name of the property
     * @param dataName the name of the required meta data
     *
     * @return the meta data object for {@code propName} with the name {@code dataName} (if any)
     */
    @Override
    @Nullable
    public Object getPropertyMetaData(final @NotNull String propName, final @NotNull String dataName) {

    	try {
    		return getPropertyMetaData(PropertyName.propertyName(propName), dataName);
    	} catch (IntrospectionException e) {

			LOGGER.info("Introspection failure for property '" + propName + "' on class " //$NON-NLS-1$ //$NON-NLS-2$
					+ beanClassName() + ": " + e.getMessage()); //$NON-NLS-1$
    	}
    	return null;
    }


    /**
     * Sets the value of a meta data item of this bean property map denoted by {@code dataName}.
     *
     * @param dataName  the name of the meta data item
     * @param data  the data item to be stored
     */
    @Override
    public void setBeanMetaData(final @NotNull String dataName, final @Nullable Object data) {

        // Written only to this class's own bean descriptor; reads fall back to interfaces, writes
        // never do.
        beanDesc.setValue("ca.metadata." + dataName, data); //$NON-NLS-1$
    }


    /**
     * Returns the meta data object denoted by {@code dataName} (if any).
     *
     * @param dataName the name of the required meta data
     *
     * @return the meta data object with the name {@code dataName} (if any)
     */
    @Override
    @Nullable
    public Object getBeanMetaData(final @NotNull String dataName) {

        Object value = beanDesc.getValue("ca.metadata." + dataName); //$NON-NLS-1$

		if (value == null) { // try our interfaces

			Iterator<BeanPropertyMap> iter = interfaceIter();
			while ((value == null) && iter.hasNext()) {

				value = iter.next().getBeanMetaData(dataName);
			}
		}

		return value;
    }


	/**
	 * Returns the bean class this bean property map is for.
	 *
	 * @return the bean class this bean property map is for
	 */
	@Override
    @NotNull
    public Class<?> getBeanClass() { return beanDesc.getBeanClass(); }


    /**
     * Returns a description of this bean property map for logging and console output.
     *
     * @return a description of this bean property map for debugging and console output
     */
    @Override
    @NotNull
    public String toString() {

    	return "Bean Property Map for class " + beanClassName(); //$NON-NLS-1$
    }
}
