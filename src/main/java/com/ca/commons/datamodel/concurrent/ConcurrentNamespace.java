/*
 * Root of an item tree: it keeps the builder, which builder() returns to all descendants, plus
 * maps of classes, metadata classes and enumeration definitions by name. importNamespace merges
 * one XML namespace: enums first, then the namespace metadata, then each class, merged into any
 * existing class of the same name. Lookups try the local map and then ask the builder's data
 * model. clone deep-copies each map and re-points its entries at the copy.
 */
package com.ca.commons.datamodel.concurrent;

import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.DataModelNamespace;
import com.ca.commons.datamodel.xmlbind.ClassType;
import com.ca.commons.datamodel.xmlbind.EnumDef;
import com.ca.commons.datamodel.xmlbind.NamespaceType;
import com.ca.commons.util.Util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConcurrentNamespace extends ConcurrentItem implements DataModelNamespace {

	private final ConcurrentBuilder builder;
	private Map<String, ConcurrentModelClass> classes = new HashMap<>(10);
	private Map<String, ConcurrentModelClass> metadataClasses = new HashMap<>(2);
	private Map<String, ConcurrentEnumDef> enumDefs = new HashMap<>(20);

	ConcurrentNamespace(@NotNull String name, @NotNull ConcurrentBuilder builder) {
		// A null parent makes this the root, where getAbsoluteName stops and builder() is
		// overridden.
		super(name, null);
		this.builder = builder;
	}

	@Override
	ConcurrentBuilder builder() {
		return builder;
	}

	@NotNull
	public ConcurrentNamespace clone() {
		// The builder field is copied by the shallow clone, so the copy shares the same builder
		// and lock.
		ConcurrentNamespace clone = (ConcurrentNamespace) super.clone();
		clone.classes = Util.deepClone(classes);
		reParent(clone.classes, clone);
		clone.metadataClasses = Util.deepClone(metadataClasses);
		reParent(clone.metadataClasses, clone);
		clone.enumDefs = Util.deepClone(enumDefs);
		reParent(clone.enumDefs, clone);
		return clone;
	}

	void importNamespace(@NotNull NamespaceType jaxbNs) {
		assert jaxbNs.getName().equals(getName());
		for (EnumDef jaxbEnumDef : jaxbNs.getEnum()) {
			// Each enum is recorded with the builder as new and then replaces any definition of
			// the same name, unlike classes, which are merged.
			ConcurrentEnumDef def = builder.recordNewItem(new ConcurrentEnumDef(jaxbEnumDef.getName(), this));
			def.importEnum(jaxbEnumDef);
			enumDefs.put(jaxbEnumDef.getName(), def);
		}
		// The namespace passes itself as the namespace used to convert values.
		importMetadata(jaxbNs.getMetadata(), this);
		for (ClassType jaxbClass : jaxbNs.getModelClass()) {
			// An existing class is reused so a repeated namespace import adds to it instead of
			// replacing it.
			ConcurrentModelClass modelClass = classes.get(jaxbClass.getName());
			if (modelClass == null) {
				modelClass = new ConcurrentModelClass(jaxbClass.getName(), this);
				classes.put(jaxbClass.getName(), modelClass);
			}
			modelClass.importClass(jaxbClass, this);
		}
	}

	@Override
	@NotNull
	public Collection<ConcurrentEnumDef> getEnumDefs() {
		return Collections.unmodifiableCollection(enumDefs.values());
	}

	/**
	 * Get a specific enumeration definition.
	 *
	 * @param name the name of the enumeration type
	 * @return null if the given enumeration def couldn't be found.
	 */
	public ConcurrentEnumDef getEnumDef(@NotNull String name) throws DataModelException {
		ConcurrentEnumDef modelEnum = enumDefs.get(name);
		if (modelEnum == null) {
			// If it contains a '.' go and try packed names.
			if (name.contains(".")) modelEnum = builder.getDataModel().getDataModelEnumDef(name);
		}
		return modelEnum;
	}

	@NotNull
	public Collection<ConcurrentModelClass> getDataModelClasses() {
		return Collections.unmodifiableCollection(classes.values());
	}

	@Nullable
	public ConcurrentModelClass getDataModelClass(@NotNull String name) throws DataModelException {
		ConcurrentModelClass modelClass = this.classes.get(name);
		if (modelClass == null) {
			// Unlike getEnumDef, any name not found locally is looked up model-wide, dotted or
			// not.
			modelClass = builder.getDataModel().getDataModelClass(name);
		}

		return modelClass;
	}

	@NotNull
	public Collection<ConcurrentModelClass> getMetadataClasses() {
		return Collections.unmodifiableCollection(metadataClasses.values());
	}

	@Nullable
	public ConcurrentModelClass getMetadataClass(String name) throws DataModelException {
		ConcurrentModelClass metadataClass = metadataClasses.get(name);
		if (metadataClass == null) {
			// Falls back to the model-wide lookup when the name is not a local metadata class.
			metadataClass = builder.getDataModel().getMetadataClass(name);
		}

		return metadataClass;
	}
}
