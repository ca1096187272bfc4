/*
 * Stores one enum definition's values in a map keyed by value name and finds them by name or
 * ordinal. Values come in through addValue or addValueDef, and a value added under a name already
 * present is dropped, so the first one wins. getValues sorts a copy of the values, while
 * getValuesStrings gives the map's key set in no set order.
 */
package com.ca.commons.datamodel.standard;

import com.ca.commons.datamodel.DataModelEnumDef;
import com.ca.commons.datamodel.DataModelEnumValue;
import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelMismatchException;
import com.ca.commons.functional.Option;
import com.ca.commons.functional.Pred;
import com.ca.commons.util.CACollections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of the <code>DataModelEnumDef</code> interface
 */
final class DataModelEnumDefImpl extends DataModelItemImpl implements DataModelEnumDef {

  /**
   * Keyed by value name and filled only by addValueDef, so each name maps to exactly one value.
   */
  private Map<String, DataModelEnumValue> valueDefMap = new HashMap<String, DataModelEnumValue>(5);

  DataModelEnumDefImpl(String absName, DataModelImpl model) {
    super(absName, model);
  }

  protected void addDerivedItemExtensions(DataModelItemImpl derived) {
    assert false : "Should not be called on an enum";
  }

  @NotNull
  public Collection<DataModelEnumValue> getValues() {
    // Sorts a fresh copy by DataModelEnumValue's natural ordering, so the map itself is never
    // reordered.
    List<DataModelEnumValue> sortList = new ArrayList<DataModelEnumValue>(valueDefMap.values());
    Collections.sort(sortList);
    return Collections.unmodifiableCollection(sortList);
  }

  @NotNull
  public Collection<String> getValuesStrings() {
    return Collections.unmodifiableCollection(valueDefMap.keySet());
  }

  public DataModelItem getContainer(String name) throws DataModelMismatchException {
    return model.getDataModelNamespace(name);
  }

  @NotNull
  public DataModelEnumValue getValueByName(String name) {
    // An unknown name throws IllegalArgumentException instead of returning null; isValueName gives
    // a check that does not throw.
    if (!valueDefMap.containsKey(name)) {
      throw new IllegalArgumentException(String.format("Value %s not known in enum %s", name, this.name));
    }
    return valueDefMap.get(name);
  }

  @NotNull
  public DataModelEnumValue getValueByOrdinal(final int i) {
    // Scans every value for a matching ordinal, which costs time linear in the number of values,
    // and throws IllegalArgumentException when none match.
    Option<DataModelEnumValue> result = CACollections.find(valueDefMap.values(), new Pred<DataModelEnumValue>() {
      @NotNull
      public Boolean apply(@NotNull DataModelEnumValue element) {
        return element.getOrdinal() == i;
      }
    });
    return result.throwIfNone(new IllegalArgumentException(String.format("Ordinal %d does not known in enum %s", i, name)));
  }

  public boolean isValueName(String name) {
    return valueDefMap.containsKey(name);
  }

  public void addValueDefs(Iterable<? extends DataModelEnumValue> valueDefs) {
    for (DataModelEnumValue valueDef : valueDefs) {
      addValueDef(valueDef);
    }
  }

  // A value without an ordinal (-1) is given the next free position
  public void addValueDef(DataModelEnumValue valueDef) {
    String name = valueDef.getName();
    // A duplicate name is ignored without error, keeping the earlier value and its ordinal.
    if (valueDefMap.containsKey(name)) {
      return;
    }

    int ordinal = valueDef.getOrdinal();
    DataModelEnumValue valueToAdd;
    if (ordinal == -1) {
      // Example: with "A" and "B" already stored, a new value with ordinal -1 gets ordinal 2.
      valueToAdd = valueDef.changeOrdinal(valueDefMap.size());
    } else {
      valueToAdd = valueDef;
    }
    valueDefMap.put(name, valueToAdd);
  }

  public void addValue(String value) {
    DataModelEnumValue valueToAdd = new DataModelEnumValue(value, -1, this, null);
    addValueDef(valueToAdd);
  }
}
