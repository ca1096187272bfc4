/*
 * Immutable case classes describe a data model as a tree: a Namespace holds EnumDefs and
 * ModelClasses, each ModelClass holds ModelPropertys, and namespaces, classes and properties carry
 * lists of MetadataItems.
 */
package com.ca.commons.datamodel.scaladm

/**
 * Being sealed, only Namespace, ModelClass and ModelProperty mix this in, so a match over it can
 * be checked for exhaustiveness.
 */
sealed trait HasMetadata {
  val metadata: List[MetadataItem]
}

sealed abstract class Item {
  val name: String
  val doc: Option[String]
}

final case class Namespace(name: String, metadata: List[MetadataItem], enums: List[EnumDef], classes: List[ModelClass], doc: Option[String]) extends Item with HasMetadata

final case class ModelClass(name: String, `extends`: List[String], metadata: List[MetadataItem], properties: List[ModelProperty], doc: Option[String]) extends Item with HasMetadata

final case class ModelProperty(name: String, value: Option[Value], metadata: List[MetadataItem], doc: Option[String]) extends Item with HasMetadata

final case class EnumDef(name: String, values: List[EnumValueDef], `extends`: List[String], doc: Option[String]) extends Item

/**
 * Not an Item, so an enum value has no name field or doc.
 */
final case class EnumValueDef(value: String, displayName: Option[String], ordinal: Option[Int])

final case class MetadataItem(name: String, value: Value, doc: Option[String]) extends Item
