package com.ca.commons.datamodel.concurrent;

import com.ca.commons.datamodel.DataModel;
import com.ca.commons.datamodel.DataModelBuilder;
import com.ca.commons.datamodel.DataModelException;
import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelProperty;
import com.ca.commons.datamodel.DataModelType;
import com.ca.commons.datamodel.DataModelUtil;
import com.ca.commons.datamodel.DataModelValue;
import com.ca.commons.datamodel.xmlbind.MetadataPropertyType;
import com.ca.commons.functional.Functions;
import com.ca.commons.functional.Option;
import com.ca.commons.util.ArrayStack;
import com.ca.commons.util.CACollections;
import com.ca.commons.util.Tuple2;
import com.ca.commons.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A named node in the model tree. Following the parent chain always ends at a namespace, which
 * supplies the builder. Metadata is kept as a list of name/property pairs, and every access to
 * that list synchronizes on the list itself.
 */
class ConcurrentItem implements DataModelItem, Cloneable {
	/**
	 * After a deep clone, the copied children still point at the original parent. This points them
	 * at the copy instead.
	 */
	static void reParent(@NotNull Iterable<? extends ConcurrentItem> items, @NotNull ConcurrentItem newParent) {
		for (ConcurrentItem item : items) {
			item.parent = newParent;
		}
	}

	ConcurrentItem parent;
	final String name;
	private List<Tuple2<String, ConcurrentProperty>> metadata;
	private volatile String documentation = "";

	ConcurrentItem(@NotNull String name, @Nullable ConcurrentItem parent) {
		this.name = name;
		this.parent = parent;
		this.metadata = isMetadata() ?
				Collections.<Tuple2<String, ConcurrentProperty>>emptyList() :
				new ArrayList<Tuple2<String, ConcurrentProperty>>(5);
	}

	/**
	 * Only the namespace overrides this, so an item with no namespace ancestor throws
	 * NullPointerException here.
	 */
	ConcurrentBuilder builder() {
		return parent.builder();
	}

	/**
	 * The caller must already hold the builder lock. The builder lock is always taken before the
	 * list monitor, here and in addMetaDataProperty, so the two locks are acquired in the same
	 * order.
	 */
	void importMetadata(@NotNull Iterable<MetadataPropertyType> jaxbMetadata, @NotNull ConcurrentNamespace ns) {
		ConcurrentBuilder builder = builder();
		assert builder.lock.isHeldByCurrentThread();
		synchronized (metadata) {
			Map<String, ConcurrentProperty> m = metadata();
			for (MetadataPropertyType jaxbItem : jaxbMetadata) {
				// Without override, the first property of a given name wins, including one added
				// earlier in this same loop. With override, the last one wins.
				if (!builder.currentSource().override() && m.containsKey(jaxbItem.getName())) continue;
				ConcurrentProperty newProp = new ConcurrentProperty(jaxbItem.getName(), this, true);
				newProp.setValue(ConcurrentDataModel.convertFromXML(jaxbItem.getValue(), ns));
				newProp.setDocumentation(Util.ifNull(jaxbItem.getDoc(), ""));
				m.put(jaxbItem.getName(), newProp);
				// Replacements are recorded as new items as well.
				builder.recordNewItem(newProp);
			}
			// The list is rebuilt from the map while the monitor is still held, so readers never
			// see it half filled. The list order follows HashMap iteration, not import order.
			metadata.clear();
			CACollections.addAll(metadata, CACollections.liveTransform(m.entrySet(),
					CACollections.<String, ConcurrentProperty>fnMapEntryToTuple()));
			((ArrayList) metadata).trimToSize();
		}
	}

	/**
	 * Return the model that this item is part of.
	 *
	 * @return the model
	 */
	@NotNull
	public DataModel getModel() {
		return builder().getDataModel();
	}

	@NotNull
	@Override protected ConcurrentItem clone() {
		try {
			ConcurrentItem clone = (ConcurrentItem) super.clone();
			synchronized (metadata) {
				clone.metadata = new ArrayList<>(metadata.size());
				for (Tuple2<String, ConcurrentProperty> e : metadata) {
					ConcurrentProperty metadataClone = e.value2.clone();
					metadataClone.parent = clone;
					clone.metadata.add(Tuple2.make(e.value1, metadataClone));
				}
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError("Clone must be supported");
		}
	}

	/**
	 * Returns a new HashMap snapshot. Changes to it do not affect this item.
	 */
	@NotNull
	final Map<String, ConcurrentProperty> metadata() {
		synchronized (metadata) {
			return CACollections.addToMap(new HashMap<String, ConcurrentProperty>(metadata.size()),
					CACollections.liveTransform(metadata,
							Tuple2.<String, ConcurrentProperty>fnToMapEntry()));
		}
	}

	/**
	 * For metadata property "doc" on class "C" in namespace "ns", the stack holds [doc, _metadata,
	 * C, ns] and the result is "ns.C._metadata.doc". The capacity counts a separator after every
	 * segment, so it is one more than needed and the builder never grows.
	 */
	@Override
	@NotNull
	public final String getAbsoluteName() {
		ArrayStack<String> stack = ArrayStack.newInstance(10);
		int stringLength = 0;
		for (ConcurrentItem item = this; item != null; item = item.parent) {
			stack.add(item.name);
			stringLength += item.name.length() + 1;
			if (item.isMetadata()) {
				stack.add("_metadata");
				stringLength += "_metadata".length() + 1;
			}
		}
		StringBuilder sb = new StringBuilder(stringLength);
		// The stack holds the innermost item first, so walk it backwards
		final ListIterator<String> iter = stack.listIterator(stack.size());
		while (iter.hasPrevious()) {
			sb.append(iter.previous());
			if (iter.hasPrevious()) sb.append('.');
		}
		return sb.toString();
	}

	@Override
	@NotNull
	public final String getName() {
		return name;
	}

	@Override
	public boolean isMetadata() {
		return false;
	}

	@Override
	@NotNull
	public Collection<ConcurrentProperty> getMetaDataProperties() {
		synchronized (metadata) {
			return CACollections.transform(metadata, new ArrayList<ConcurrentProperty>(metadata.size()), Tuple2.<ConcurrentProperty>fnGet2());
		}
	}

	@Override
	@Nullable
	public ConcurrentProperty getMetaDataProperty(String name) throws DataModelException {
		synchronized (metadata) {
			// Returns the first pair whose name matches, or null when there is none.
			return CACollections.find(metadata, Tuple2.applyTo1(Functions.equality(name))).map(Tuple2.<ConcurrentProperty>fnGet2()).toNullable();
		}
	}

	@Nullable
	@Override
	public final DataModelItem getContainer() throws DataModelException {
		return parent;
	}

	@Override
	@NotNull
	public final String getDocumentation() {
		assert documentation != null;
		return documentation;
	}

	@Override
	public void setDocumentation(@NotNull String doc) {
		documentation = doc;
	}

	/**
	 * Any existing entry with this name is replaced by a fresh property, so its old value and
	 * documentation are lost. This path does not record a change.
	 */
	@NotNull
	public ConcurrentProperty addMetaDataProperty(@NotNull String name) {
		if (isMetadata())
			throw new IllegalArgumentException("Can't add metadata to a metadata node");
		ConcurrentBuilder builder = builder();
		builder.lock.lock();
		try {
			ConcurrentProperty newProp = new ConcurrentProperty(name, this, true);
			synchronized (metadata) {
				CACollections.replaceOrAdd(metadata, Tuple2.applyTo1(Functions.equality(name)), Tuple2.make(name, newProp));
				return newProp;
			}
		} finally {
			builder.lock.unlock();
		}
	}

	@Override
	public void setMetaDataPropertyBool(@NotNull String boolPropName, boolean b) {
		ConcurrentProperty prop = addMetaDataProperty(boolPropName);
		prop.setValue(new DataModelValue(DataModelType.BOOL, b, false));
	}

	@Nullable
	public Object mdObject(@NotNull String mdName, @Nullable Object defaultValue) {
		return mdValue(mdName, defaultValue, Object.class);
	}

	@Nullable
	public String mdString(@NotNull String mdName, @Nullable String defaultValue) {
		return mdValue(mdName, defaultValue, String.class);
	}

	@NotNull
	public <T> T mdValue(@NotNull String mdName, @NotNull T defaultValue) {
		// The runtime class of the default sets the accepted type. For example, a default of
		// Integer 5 only accepts values assignable to Integer.
		T result = mdValue(mdName, defaultValue, (Class<? extends T>) defaultValue.getClass());
		assert result != null;
		return result;
	}

	@Nullable
	public <T> T mdValue(@NotNull String mdName, @Nullable T defaultValue, @NotNull Class<? extends T> type) {
		if (defaultValue != null && !type.isInstance(defaultValue))
			throw new IllegalArgumentException("The default value is not an instance of " + type.getName());
		DataModelProperty mdProp = getMetaDataProperty(mdName);
		T result = null;
		if (mdProp != null) {
			DataModelValue dmValue = mdProp.getValue();
			if (dmValue.getType().canAssignTo(type)) {
				result = type.cast(dmValue.getValue());
			} else {
				logTypeMismatch(mdName, type.getName(), dmValue.getType().javaType.getName());
				result = defaultValue;
			}
		}
		// This is also reached after a mismatch when the default is null, so the warning is
		// followed by a "missing" message.
		if (result == null) {
			logMissing(mdName);
			result = defaultValue;
		}
		return result;
	}

	@NotNull
	public Option<DataModelValue> mdValue(@NotNull String mdName) {
		// Returns an empty Option when there is no such property. No type check is made.
		return Option.fromNullable(getMetaDataProperty(mdName)).map(DataModelUtil.fnGetValue);
	}

	private void logMissing(String name) {
		// The level check skips String.format when the message would be discarded.
		if (DataModelBuilder.metadataMismatchLogger.isLoggable(Level.FINE))
			DataModelBuilder.metadataMismatchLogger.fine(String.format
					("Requested metadata '%s' missing from item '%s'", name, this.name));
	}

	private void logTypeMismatch(String name, String expectedType, String actualType) {
		if (DataModelBuilder.metadataMismatchLogger.isLoggable(Level.WARNING))
			DataModelBuilder.metadataMismatchLogger.warning(String.format
					("Requested metadata '%s' of type '%s' but found type '%s', on item '%s'",
							name, expectedType, actualType, this.name));
	}

	@Override public String toString() {
		return String.format("DM item '%s'", getName());
	}

	@Override
	public final boolean getMetaDataPropertyBool(String boolPropName, boolean def) {
		return mdValue(boolPropName, def);
	}

	@Override
	public String getMetaDataPropertyStr(String strPropName, String def) {
		return mdValue(strPropName, def, String.class);
	}

	@Override
	public int getMetaDataPropertyInt(String intPropName, int def) {
		// The int default is boxed here. A non-null default guarantees a non-null result, so
		// unboxing it cannot throw.
		return mdValue(intPropName, def);
	}

	@Override
	public void setMetaDataPropertyStr(String strPropName, String s) {
		ConcurrentProperty prop = addMetaDataProperty(strPropName);
		prop.setValue(new DataModelValue(DataModelType.STR, s));
	}
}
