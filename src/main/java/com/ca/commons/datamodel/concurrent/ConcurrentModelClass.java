/*
 * Model class holding its own properties by name and a list of names of the classes it extends,
 * resolved through the parent namespace on every lookup. Property and metadata lookups look at the
 * class's own entries first and then at the extended classes in listed order, recursing through
 * their own extends lists, so the nearest definition wins. importClass merges one XML class
 * definition into this object: metadata first, then the extends names, then each property, created
 * if new or updated in place. clone deep-copies the properties and re-points them at the copy.
 */
package com.ca.commons.datamodel.concurrent;

import com.ca.commons.datamodel.DataModelClass;
import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.DataModelInvalidNameException;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.datamodel.xmlbind.ClassType;
import com.ca.commons.datamodel.xmlbind.PropertyType;
import com.ca.commons.functional.Fn;
import com.ca.commons.functional.Option;
import com.ca.commons.util.CACollections;
import com.ca.commons.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConcurrentModelClass extends ConcurrentItem implements DataModelClass {
	/**
	 * Holds only properties declared on this class; inherited ones are found through
	 * getExtendsClasses.
	 */
	private Map<String, ConcurrentProperty> properties = new HashMap<>(20);
	private List<String> extendsClasses = new ArrayList<String>(1);

	ConcurrentModelClass(@NotNull String name, @Nullable ConcurrentItem parent) {
		super(name, parent);
	}

	@Override @NotNull
	public ConcurrentModelClass clone() {
		ConcurrentModelClass clone = (ConcurrentModelClass) super.clone();
		// deepClone copies the map but not its values, so reParent gives the clone its own
		// properties.
		clone.properties = Util.deepClone(this.properties);
		reParent(clone.properties, clone);
		clone.extendsClasses = Util.tryClone(this.extendsClasses);
		return clone;
	}

	void importClass(@NotNull ClassType jaxbClass, @NotNull ConcurrentNamespace ns) {
		importMetadata(jaxbClass.getMetadata(), ns);
		// Appended without checking for duplicates, so importing the same class twice lists each
		// name twice.
		extendsClasses.addAll(jaxbClass.getExtends());
		for (PropertyType jaxbProp : jaxbClass.getProperty()) {
			// An existing property is reused so importProperty can apply the override rule to its
			// current value.
			ConcurrentProperty modelProp = properties.get(jaxbProp.getName());
			if (modelProp == null) {
				modelProp = new ConcurrentProperty(jaxbProp.getName(), this, false);
				properties.put(jaxbProp.getName(), modelProp);
			}
			modelProp.importProperty(jaxbProp, ns);
		}
	}


	@Override
	@NotNull
	public Collection<ConcurrentProperty> getMetaDataProperties() {
		// Starts from this class's own metadata; extended classes only add names not yet present,
		// the first listed class winning.
		Map<String, ConcurrentProperty> result = metadata();
		for (ConcurrentModelClass extClass : getExtendsClasses()) {
			for (ConcurrentProperty md : extClass.getMetaDataProperties()) {
				if (!result.containsKey(md.getName())) result.put(md.getName(), md);
			}
		}
		return Collections.unmodifiableCollection(result.values());
	}

	@Override
	@Nullable
	public ConcurrentProperty getMetaDataProperty(String name) throws DataModelException {
		ConcurrentProperty result = super.getMetaDataProperty(name);
		if (result != null) return result;
		for (ConcurrentModelClass extClass : getExtendsClasses()) {
			result = extClass.getMetaDataProperty(name);
			if (result != null) return result;
		}
		return null;
	}

	@Override
	@NotNull
	public Collection<ConcurrentProperty> getDataModelProperties() {
		// Inherited properties go in first and the class's own are put in last, so own definitions
		// override: if Base and Child both define "x", Child's is returned.
		Map<String, ConcurrentProperty> result = new HashMap<>(properties.size() * 3);
		for (ConcurrentModelClass extClass : getExtendsClasses()) {
			for (ConcurrentProperty prop : extClass.getDataModelProperties()) {
				if (!result.containsKey(prop.getName())) result.put(prop.getName(), prop);
			}
		}
		result.putAll(properties);
		return Collections.unmodifiableCollection(result.values());
	}

	@Override
	@Nullable
	public ConcurrentProperty getDataModelProperty(String name) throws DataModelException {
		// The name is checked before any lookup, and again at each extended class the search
		// recurses into.
		if (!DataModelUtil.isValidDataModelName(name)) throw new DataModelInvalidNameException(name);
		ConcurrentProperty result = this.properties.get(name);
		if (result != null) return result;
		for (ConcurrentModelClass extClass : getExtendsClasses()) {
			result = extClass.getDataModelProperty(name);
			if (result != null) return result;
		}
		return null;
	}

	@Override
	@NotNull
	public List<String> getExtends() {
		// Read-only view of the live list, so later imports show through it.
		return Collections.unmodifiableList(extendsClasses);
	}

	@NotNull
	public List<ConcurrentModelClass> getExtendsClasses() {
		// Resolve each extended class name, dropping the ones that can't be found
		return CACollections.liveTransform(
				CACollections.filterToArrayList(
						CACollections.liveTransform(extendsClasses, new Fn<String, Option<ConcurrentModelClass>>() {
							@NotNull @Override
							public Option<ConcurrentModelClass> apply(@NotNull final String from) {
								// Assumes a class's parent is a namespace; names that resolve to
								// null are filtered out of the result.
								return Option.fromNullable(((ConcurrentNamespace) parent).getDataModelClass(from));
							}
						}),
						Option.fnIsDefined),
				Option.<ConcurrentModelClass>fnGet()
		);
	}
}
