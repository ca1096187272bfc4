package com.ca.commons.datamodel.concurrent;

import com.ca.commons.datamodel.DataModelItem;
import com.ca.commons.datamodel.DataModelNamespace;
import com.ca.commons.functional.Fn2;
import com.ca.commons.util.CALists;
import com.ca.commons.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Records the new items added to a datamodel while a set of operations is performed, so that the delta of changes can be
 * queried afterwards.
 */
public abstract class DataModelChanges {

   /**
    * Records every new item. newNull() discards them, for builds whose changes are not tracked.
    */
   @NotNull
   static DataModelChanges newStandard() {
      return new Impl();
   }

   @NotNull
   static DataModelChanges newNull() {
      return new DataModelChanges() {
         @NotNull
         @Override
         public Collection<? extends DataModelItem> newItems() {
            return Collections.emptyList();
         }

         @NotNull
         @Override
         <T extends DataModelItem> T recordNewItem(@NotNull T newItem) {
            return newItem;
         }
      };
   }

   @NotNull
   abstract <T extends DataModelItem> T recordNewItem(@NotNull T newItem);

   /**
    * @return a collection of all the new items that have been appended to the model.
    */
   @NotNull
   public abstract Collection<? extends DataModelItem> newItems();

   /**
    * @return an iterable over all the namespaces that have been modified.
    */
   @NotNull
   public final Iterable<? extends DataModelNamespace> modifiedNamepsaces() {
      // Walks each new item up its containers to a namespace, so every recorded item must have
      // one. The set keeps each namespace once, however many items it gained.
      Set<DataModelNamespace> modified = new HashSet<>(5);
      return CALists.foldLeft(new Fn2<Set<DataModelNamespace>, DataModelItem, Set<DataModelNamespace>>() {
         @NotNull
         @Override
         public Set<DataModelNamespace> apply(@NotNull Set<DataModelNamespace> dataModelNamespaces, @NotNull DataModelItem dataModelItem) {
            while (!(dataModelItem instanceof DataModelNamespace)) dataModelItem = Util.checkNull(dataModelItem.getContainer());
            dataModelNamespaces.add((DataModelNamespace) dataModelItem);
            return dataModelNamespaces;
         }
      }, modified, newItems());
   }

   private static final class Impl extends DataModelChanges {
      private final Collection<DataModelItem> newItems = new ArrayList<>(10);

      Impl() {
      }

      @Override
      @NotNull
      <T extends DataModelItem> T recordNewItem(@NotNull T newItem) {
         // Insertion order and duplicates are kept.
         newItems.add(newItem);
         return newItem;
      }

      @NotNull
      public Collection<? extends DataModelItem> newItems() {
         // A read-only live view, so items recorded later also appear in it.
         return Collections.unmodifiableCollection(newItems);
      }
   }
}
