package com.ca.commons.scalacom.xml

import scala.xml.{Node, NamespaceBinding, TopScope, Elem, Atom, EntityRef, Comment, ProcInstr, MetaData, Null, PrefixedAttribute}
import javax.xml.stream._
import javax.xml.XMLConstants
import javax.xml.namespace.{NamespaceContext, QName}

object XMLUtil {
  def namespaceStream(binding : NamespaceBinding) : Stream[NamespaceBinding] = 
    if (binding != TopScope) 
      Stream.cons(binding, namespaceStream(binding.parent))
    else Stream.empty

  def namespaceStream(n : Node) : Stream[NamespaceBinding] = namespaceStream(n.scope)
}

final class ScalaNamespaceContext(binding: NamespaceBinding) extends NamespaceContext {
  def getNamespaceURI(prefix : String) =
    if (prefix == null) 
      throw new IllegalArgumentException("Prefix cannot be null")
    else binding.getURI(prefix)

  def getPrefix(uri : String) = {
    if (uri == null) throw new IllegalArgumentException("URI cannot be null")
    binding.getPrefix(uri)
  }

  def getPrefixes(uri : String) : java.util.Iterator[String] = {
    if (uri == null) throw new IllegalArgumentException("URI cannot be null")
    val stream = XMLUtil.namespaceStream(binding).filter(_.uri == uri).map(_.prefix)
    scala.collection.JavaConversions.asJavaIterator(stream.iterator)
  }
}

object StaxStreamReader {
  sealed abstract class Event {
    val id : Int
    val node : Node
  }
  final case class AttribEvent(attrib : MetaData, node : Node) extends Event {
    val id = XMLStreamConstants.ATTRIBUTE
  }
  final case class NamespaceEvent(node : Node, prefix : String, uri : String) extends Event {
    val id = XMLStreamConstants.NAMESPACE
  }
  final case class NodeEvent(id : Int, node : Node) extends Event

  private def isWhitespace(s : Iterable[Char]) = s.forall(c => c == ' ' || c == '\t' || c == '\r' || c == '\n')

  def eventStream(xml : Elem) : Stream[Event] = {
    def elem(e : Elem, parent : Option[Elem]) : Stream[Event] =
      Stream.cons(NodeEvent(XMLStreamConstants.START_ELEMENT, e),
                   Stream.concat(declaredNamespaces(e, parent),
                                 if (e.attributes != Null) e.attributes.map(a => AttribEvent(a, e)).toStream
                                 else Stream.empty,
                                 e.child.map({
                                   case child : Elem =>
                                     elem(child, Some(e))  
                                   case t @ (_ : Atom[_] | _ : EntityRef) => // text, CDATA, {expr} and &amp;-style entities
                                     Stream(NodeEvent(XMLStreamConstants.CHARACTERS, t))
                                   case c : Comment =>
                                     Stream(NodeEvent(XMLStreamConstants.COMMENT, c))
                                   case p : ProcInstr =>
                                     Stream(NodeEvent(XMLStreamConstants.PROCESSING_INSTRUCTION, p))
                                 }).
                                 flatten,
                                 Stream(NodeEvent(XMLStreamConstants.END_ELEMENT, e))))
    
    Stream.cons(NodeEvent(XMLStreamConstants.START_DOCUMENT, xml),
                Stream.concat(elem(xml, None),
                              Stream(NodeEvent(XMLStreamConstants.END_DOCUMENT, xml))))
  }  

  // namespace bindings declared on elem itself, i.e. not inherited from its parent
  private def declaredNamespaces(elem : Elem, parent : Option[Elem]) : Stream[NamespaceEvent] =
    XMLUtil.namespaceStream(elem).
    takeWhile(b => parent.map(_.scope != b).getOrElse(true)).
    map(b => NamespaceEvent(elem, b.prefix, b.uri))

  private def attribPrefix(attr : MetaData) : String =
    attr match {
      case x : PrefixedAttribute => x.pre
      case _ => ""
    }

  def eventTypeString(et : Int) : String = 
    et match {
      case XMLStreamConstants.ATTRIBUTE => "ATTRIBUTE"
      case XMLStreamConstants.CDATA => "CDATA"
      case XMLStreamConstants.CHARACTERS => "CHARACTERS"
      case XMLStreamConstants.COMMENT => "COMMENT"
      case XMLStreamConstants.DTD => "DTD"
      case XMLStreamConstants.END_DOCUMENT => "END_DOCUMENT"
      case XMLStreamConstants.END_ELEMENT => "END_ELEMENT"
      case XMLStreamConstants.ENTITY_REFERENCE => "ENTITY_REFERENCE"
      case XMLStreamConstants.NAMESPACE => "NAMESPACE"
      case XMLStreamConstants.PROCESSING_INSTRUCTION => "PROCESSING_INSTRUCTION"
      case XMLStreamConstants.SPACE => "SPACE"
      case XMLStreamConstants.START_DOCUMENT => "START_DOCUMENT"
      case XMLStreamConstants.START_ELEMENT => "START_ELEMENT"
      case _ => "Unknown event type %d".format(et)
    }
  
  def test {
    val xml = 
    <a b="xxx" c="zzzzz" xmlns:dm="http://datamodel.example/xml/commons/datamodel">foo bar <z a1="xx" a2="yy" xmlns:stuff="http://stuff.example">more</z>    <bbb z="111"/></a>

    println(xml)
    println()
    
    eventStream(xml).foreach(e =>
      println(e)
      )

  }
  
  def apply(inXml : Elem) : StaxStreamReader = new StaxStreamReader(inXml)
}

final class StaxStreamReader private(val input : Elem) extends javax.xml.stream.XMLStreamReader {
  import XMLStreamConstants._
  import StaxStreamReader._


  var events : Stream[Event] = eventStream(input)
  //when stream is on START_ELEMENT or END_ELEMENT, the namespace declarations
  var namespaceDeclarations : Stream[NamespaceEvent] = Stream.empty
  private var namespaceStack : List[Stream[NamespaceEvent]] = Nil
  
  private def checkEvent(checks : Int*) {
    val e = getEventType
    if (checks.exists(_ == e)) ()
    else throw new IllegalArgumentException("State %s doesn't match expected [%s]".format(eventTypeString(e), checks.map(eventTypeString(_)).mkString(", ")))
  }

  def getProperty(name : String) : Object =
    if (name == null)
      throw new IllegalArgumentException("property name cannot be null")
    else
      null

  def next() = {
    if (events.tail.isEmpty)
        throw new NoSuchElementException
      else
    	events = events.tail

    events.head match {
      case NodeEvent(START_ELEMENT, _) =>
        namespaceDeclarations = 
          events.tail.takeWhile(_.id == NAMESPACE).
          map({case e : NamespaceEvent => e
      		     case v => sys.error("Unexpected event %s".format(v))}).force
        namespaceStack = namespaceDeclarations :: namespaceStack
      case NodeEvent(END_ELEMENT, _) =>
        namespaceDeclarations = namespaceStack.head
        namespaceStack = namespaceStack.tail
      case _ => ()
    }

    events.head.id
  }

  def require(`type` : Int, namespaceURI : String, localName : String) {
    if (`type` != getEventType) 
      throw new XMLStreamException("Current event %s does not match %s".format(eventTypeString(getEventType), eventTypeString(`type`)))
    
    if (namespaceURI != null && (namespaceURI != getNamespaceURI()))
      throw new XMLStreamException("Current namespace URI '%s' does not match '%s'".format(getNamespaceURI(), namespaceURI))
    
    if (localName != null && (localName != getLocalName))
      throw new XMLStreamException("Current local name '%s' does not match '%s'".format(getLocalName, localName))
  }

  def getElementText() = {
    if (getEventType != START_ELEMENT)
      throw new XMLStreamException("getElementText requires parser to be on %s".format(eventTypeString(START_ELEMENT)), getLocation)

    var e = next()
    val sb = new StringBuilder(200)

    while (e != END_ELEMENT) {
      e match {
        case CHARACTERS | CDATA | SPACE | ENTITY_REFERENCE => sb.append(getText)
        case PROCESSING_INSTRUCTION | COMMENT => () //skip
        case ATTRIBUTE | NAMESPACE => () //skip
        case END_DOCUMENT => throw new XMLStreamException("unexpected end of document when reading element text content", getLocation)
        case START_ELEMENT => throw new XMLStreamException("element text content may not contain START_ELEMENT", getLocation)
        case _ => throw new XMLStreamException("Unexpected event type %d".format(e), getLocation)
      }
      e = next()
    }

    sb.toString()
  }

  def nextTag() = {
    var e = next()
    while (((e == CHARACTERS) && isWhiteSpace()) || // skip whitespace
    ((e == CDATA) && isWhiteSpace()) || e == SPACE || e == PROCESSING_INSTRUCTION || e == COMMENT || e == ATTRIBUTE || e == NAMESPACE)
      e = next()

    if (e != START_ELEMENT && e != END_ELEMENT)
      throw new XMLStreamException("Expected start or end of tag", getLocation)

    e
  }

  def hasNext() = !events.tail.isEmpty

  def close() {
    events = null
  }

  def getNamespaceURI(prefix : String) =
    if (prefix == null)
      throw new IllegalArgumentException("Prefix cannot be null")
    else if (prefix == XMLConstants.XML_NS_PREFIX)
      XMLConstants.XML_NS_URI
    else if (prefix == XMLConstants.XMLNS_ATTRIBUTE)
      XMLConstants.XMLNS_ATTRIBUTE_NS_URI
    else
      XMLUtil.namespaceStream(events.head.node).
          find(_.prefix == prefix).map(_.uri).getOrElse(null)

  def isStartElement() = (getEventType == START_ELEMENT)

  def isEndElement() = (getEventType == END_ELEMENT)

  def isCharacters() = (getEventType == CHARACTERS)

  def isWhiteSpace() = (isCharacters || getEventType == CDATA) && isWhitespace(getTextCharacters())

  def getAttributeValue(namespaceURI : String, localName : String) = {
    checkEvent(START_ELEMENT, ATTRIBUTE)
    val attr = if (namespaceURI != null) events.head.node.attribute(namespaceURI, localName)
    else events.head.node.attribute(localName)
    attr.flatMap(a => a.headOption.map(_.text)).getOrElse(null)
  }
  
  def getAttributeCount() = {
    checkEvent(START_ELEMENT, ATTRIBUTE)
    val attrs = events.head.node.attributes
    if (attrs == Null) 0 else attrs.size
  }

  def getAttributeName(index: Int) = {
    checkEvent(START_ELEMENT, ATTRIBUTE)
    val attr = events.head.node.attributes.toIndexedSeq(index)
    new QName(attr.getNamespace(events.head.node), attr.key, attribPrefix(attr))
  }

  def getAttributeNamespace(index: Int) = {
    checkEvent(START_ELEMENT, ATTRIBUTE)
    val node = events.head.node
    node.attributes.toIndexedSeq(index).getNamespace(node)
  }

  def getAttributeLocalName(index: Int) = {
    checkEvent(START_ELEMENT, ATTRIBUTE)
    events.head.node.attributes.toIndexedSeq(index).key
  }

  def getAttributePrefix(index: Int) = {
    checkEvent(START_ELEMENT, ATTRIBUTE)
    attribPrefix(events.head.node.attributes.toIndexedSeq(index))
  }

  def getAttributeType(index: Int) = {
    checkEvent(START_ELEMENT, ATTRIBUTE)
    "CDATA"
  }

  def getAttributeValue(index: Int) = {
    checkEvent(START_ELEMENT, ATTRIBUTE)
    events.head.node.attributes.toIndexedSeq(index).value.head.text
  }

  def isAttributeSpecified(index: Int) = {
    checkEvent(START_ELEMENT, ATTRIBUTE)
    true
  }

  def getNamespaceCount() = {
    checkEvent(START_ELEMENT, END_ELEMENT, NAMESPACE)
    namespaceDeclarations.size
  }

  def getNamespacePrefix(index : Int) = {
    checkEvent(START_ELEMENT, END_ELEMENT, NAMESPACE)
    namespaceDeclarations(index).prefix
  }
  
  def getNamespaceURI(index : Int) = {
    checkEvent(START_ELEMENT, END_ELEMENT, NAMESPACE)
    namespaceDeclarations(index).uri
  }

  def getNamespaceContext() : NamespaceContext = new ScalaNamespaceContext(events.head.node.scope)

  def getEventType() = events.head.id
  
  def getText() = {
    checkEvent(CHARACTERS, CDATA, COMMENT, SPACE)
    events.head.node match { case c : Comment => c.commentText case n => n.text }
  }
    
  def getTextCharacters() : Array[Char] = getText.toCharArray
  
  def getTextCharacters(sourceStart : Int, target: Array[Char], targetStart : Int, length : Int) = {
    val src = getTextCharacters()
    val copied = math.min(length, src.length - sourceStart)
    Array.copy(src, sourceStart, target, targetStart, copied)
    copied
  }
  
  val getTextStart = 0
  
  def getTextLength() = getText.length
  
  val getEncoding : String = null
  
  def hasText() = List(CHARACTERS, DTD, ENTITY_REFERENCE, COMMENT, SPACE).exists(_ == getEventType)
  
  def getLocation() = 
    new Location {
      def getCharacterOffset = -1
      def getColumnNumber = -1
      def getLineNumber = -1
      def getPublicId = null
      def getSystemId = null
    }
  
  def getName() = {
    checkEvent(START_ELEMENT, END_ELEMENT)
    val node = events.head.node
    new QName(node.namespace, node.label, Option(node.prefix).getOrElse(""))
  }
  
  def getLocalName() = {
    checkEvent(START_ELEMENT, END_ELEMENT)
    events.head.node.label
  }
  
  def hasName() = List(START_ELEMENT, END_ELEMENT).exists(_ == getEventType)
  
  def getNamespaceURI() = events.head.node.namespace
  
  def getPrefix() = events.head.node.prefix
  
  val getVersion : String = null
  
  val isStandalone = false
  
  val standaloneSet = false
  
  val getCharacterEncodingScheme : String = null
  
  def getPITarget = events.head.node match { case p : ProcInstr => p.target case _ => null }
  
  def getPIData = events.head.node match { case p : ProcInstr => p.proctext case _ => null }
  
  
}
