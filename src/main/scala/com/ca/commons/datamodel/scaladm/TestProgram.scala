package com.ca.commons.datamodel.scaladm

import com.ca.commons.datamodel.JAXBHelper
import com.ca.commons.datamodel.xmlbind.{ModelType, ObjectFactory, Item}

object TestProgram {

  def test() : Unit = {
    val xml =
<model xmlns="http://www.ca.com/xml/commons/datamodel">
    <namespace name="ActiveDirectory">
        <class name="ADSAccountImpl">
            <metadata name="spoonman">
                <value><strValue>Come together with your hands</strValue></value>
            </metadata>
            <property name="group">
                <metadata name="testingStuff">
                    <value><boolValue>true</boolValue></value>
                </metadata>
            </property>
        </class>
    </namespace>
</model>

    val src : DataModelScalaProc = new DataModelScalaProc("test") {
      override protected def readXML() = xml
    }

    val jaxb: ModelType = src.readJaxbModel();
    println(jaxb.getNamespace.get(0).getName)

    val f = new ObjectFactory()
    val modelClass = jaxb.getNamespace().get(0).getModelClass()
    val c = f.createClassType();
    c.setName("new");
    modelClass.add(c);

    JAXBHelper.createMarshaller().marshal( f.createModel(jaxb), Console.out);

  }
}
