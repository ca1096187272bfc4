package com.ca.commons.datamodel;

import com.ca.commons.functional.Option;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 Access to the metadata attached to a data model element.
 */
public interface HasMetadata {
  /** Looks up a metadata value as a java object.
   * @param name metadata name.
   * @param def default object
   * @return if metadata was not found or has no value, return the 'def' param.
   * */
  @Nullable
  Object mdObject(@NotNull String name, @Nullable Object def);  
  
  
  /** Looks up a metadata value as a String.
   * @param name metadata name.
   * @param def java default
   * @return if metadata was not found or has no value, return the 'def' param.
   * */
  @Nullable
  String mdString(@NotNull String name, @Nullable String def);
  /** Looks up a metadata value as the type of the default.
   * @param name metadata name.
   * @param def java default
   * @return if metadata was not found or has no value, return the 'def' param.
   * @param <T> java type.
   * */
  @NotNull <T> T mdValue(@NotNull String name, @NotNull T def);
  /** Looks up a metadata value as the given type; the default may be null.
   @param <T> java type.
   @param name metadata name.
   @param def java default
   @param java_type the required class
   @return if metadata was not found or has no value, return the 'def' param.
   */
  @Nullable <T> T mdValue(@NotNull String name, @Nullable T def, @NotNull Class <? extends T> java_type);
  /** Looks up the raw metadata value.
   * @param name metadata name.
   * @return the DataModelValue of the metadata, or <code>Option.None</code> if there is none.
   * */
  @NotNull Option <DataModelValue> mdValue(@NotNull String name);
}
