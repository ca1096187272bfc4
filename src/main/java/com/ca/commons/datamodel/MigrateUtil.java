/*
 * Rewrites data model metadata XML text into newer forms and returns the result as a string. The
 * version 1 to 2 migration first edits the text with string and regex replacements, adding virtual
 * account and, where a group class exists, group container classes. Only when "journaled" appears
 * does it then parse the text through a DataModelEditor fed by a DataModelWritableStringSource and
 * save it back into that source. The compound property migration always parses the text that way,
 * and saves only if a class reference changed. Both methods print the stack trace of IO or JAXB
 * errors and return the text they held before the model round trip.
 */
package com.ca.commons.datamodel;

import com.ca.commons.datamodel.xmlbind.ClassReference;

import java.io.IOException;
import java.util.Collection;

import javax.xml.bind.JAXBException;

public class MigrateUtil {

  /**
   * Class element text for a virtual container named eTDYNAccountContainer. Its childTypes set
   * holds eTDYNAccount, and its naming, required property eTDYNAccountContainerName defaults to
   * "Accounts". It is inserted as is before the first closing namespace tag.
   */
  public static final String ACCOUNT_VIRT_CONTAINER = "<!-- Virtual container for Account classes. -->\n" +
      "        <class name=\"eTDYNAccountContainer\">\n" +
      "            <metadata name=\"connectorMapToSame\">\n" +
      "                <value>\n" +
      "                    <boolValue>true</boolValue>\n" +
      "                </value>\n" +
      "            </metadata>\n" +
      "            <metadata name=\"displayName\">\n" +
      "                <value>\n" +
      "                    <strValue>Account Container</strValue>\n" +
      "                </value>\n" +
      "            </metadata>\n" +
      "            <metadata name=\"isVirtual\">\n" +
      "                <value>\n" +
      "                    <boolValue>true</boolValue>\n" +
      "                </value>\n" +
      "            </metadata>        \n" +
      "            <metadata name=\"childTypes\">\n" +
      "                <value>\n" +
      "                    <setValue>\n" +
      "                        <baseType>\n" +
      "                            <strValue/>\n" +
      "                        </baseType>\n" +
      "                        <val>\n" +
      "                            <strValue>eTDYNAccount</strValue>\n" +
      "                        </val>\n" +
      "                    </setValue>\n" +
      "                </value>\n" +
      "            </metadata>\n" +
      "            <property name=\"eTDYNAccountContainerName\">\n" +
      "                <value default=\"true\">\n" +
      "                    <strValue>Accounts</strValue>\n" +
      "                </value>\n" +
      "                <metadata name=\"displayName\">\n" +
      "                    <value>\n" +
      "                        <strValue>Account Container Name</strValue>\n" +
      "                    </value>\n" +
      "                </metadata>\n" +
      "                <metadata name=\"isNaming\">\n" +
      "                    <value>\n" +
      "                        <boolValue>true</boolValue>\n" +
      "                    </value>\n" +
      "                </metadata>\n" +
      "                <metadata name=\"isRequired\">\n" +
      "                    <value>\n" +
      "                        <boolValue>true</boolValue>\n" +
      "                    </value>\n" +
      "                </metadata>\n" +
      "            </property>\n" +
      "        </class>";

  /**
   * Every "Account" in the account container text becomes "Group". This gives class
   * eTDYNGroupContainer, child type eTDYNGroup and a naming property eTDYNGroupContainerName that
   * defaults to "Groups".
   */
  public static final String GROUP__VIRT_CONTAINER = ACCOUNT_VIRT_CONTAINER.replaceAll("Account", "Group");

  /** Migrates version 1 metadata to implementation version 2; metadata that already has a version is returned unchanged. */
  public static String migrateImplVersion1To2(String version1Metadata) {
    // The marker is searched for anywhere in the text, so input that already mentions
    // metadataImplementationVersion is returned untouched, and running the migration twice adds no
    // second version entry.
    if (version1Metadata.indexOf("metadataImplementationVersion") != -1) {
      return version1Metadata;
    }
    String ret;
    // Only input that references Container.AccountContainer gets the container classes. The
    // reference is renamed first, then any eTDYNAccountContainer or eTDYNGroupContainer class
    // element matched by the non-greedy patterns, which do not cross line breaks, is dropped
    // before the fresh account container is inserted.
    if (version1Metadata.indexOf(">Container.AccountContainer<") != -1) {
      ret = version1Metadata.replaceAll(">Container.AccountContainer<", ">eTDYNAccountContainer<").
          replaceAll("<class name=\"eTDYNAccountContainer\">.*?</class>", "").
          replaceAll("<class name=\"eTDYNGroupContainer\">.*?</class>", "").
          replaceFirst("</namespace>",
          "\n" +
              ACCOUNT_VIRT_CONTAINER +
              '\n' +
              "</namespace>");
      // add the group container only if there is a group class
      if (version1Metadata.indexOf("<class name=\"eTDYNGroup\">") != -1) {
        // Group container references become eTDYNGroupContainer, and the group container class
        // goes before the first closing namespace tag, right after the account container inserted
        // above.
        ret = ret.replaceAll("<val><strValue>Container.GroupContainer</strValue></val>", "<val><strValue>eTDYNGroupContainer</strValue></val>").
            replaceFirst("</namespace>", '\n' + GROUP__VIRT_CONTAINER + "</namespace>");
      } else {
        // Without an eTDYNGroup class, each single-line val entry naming Container.GroupContainer
        // is deleted instead of renamed.
        ret = ret.replaceAll("<val><strValue>Container.GroupContainer</strValue></val>", "");
      }
    } else {
      // just names change
      ret = version1Metadata.replaceAll(">Container<", ">eTDYNContainer<");
    }
    // String.replace swaps every occurrence, so the version 2 marker lands before each
    // abbreviation metadata element. Elements whose text is exactly Account or NativeGroup are
    // renamed, which leaves longer text such as "Account Container" in the inserted classes
    // untouched.
    ret = ret.replace("<metadata name=\"abbreviation\">", '\n' +
        "<metadata name=\"metadataImplementationVersion\"><value><strValue>2</strValue></value></metadata>\n" +
        "<metadata name=\"abbreviation\">").
        replaceAll(">Account<", ">eTDYNAccount<").
        replaceAll(">NativeGroup<", ">eTDYNGroup<");
    if (ret.indexOf("<metadata name=\"refObjectType\">") != -1) {
      // Each refObjectType metadata element is renamed to assocRefObjectClass, and its value is
      // kept.
      ret = ret.replaceAll("<metadata name=\"refObjectType\">",
          "<metadata name=\"assocRefObjectClass\">");
    }
    // a class with a property whose 'journaled' metadata is false gets isTransactionsEnabled=false
    if (ret.indexOf("journaled") != -1) {
      // The edited text is parsed into an editable model. On an exception, ret keeps the
      // text-edited result from above.
      try {
        DataModelEditor editor = DataModelBuilderFactory.getEditor();
        DataModelWritableStringSource source = new DataModelWritableStringSource("source", ret);
        editor.mergeFragment(source);
        DataModel dataModel = editor.getDataModel();
        Collection <? extends DataModelNamespace > namespaces = dataModel.getDataModelNamespaces();
        for (DataModelNamespace namespace : namespaces) {
          Collection <? extends DataModelClass > classes = namespace.getDataModelClasses();
          for (DataModelClass dmClass : classes) {
            Collection <? extends DataModelProperty > properties = dmClass.getDataModelProperties();
            for (DataModelProperty property : properties) {
              DataModelProperty metadataProperty = property.getMetaDataProperty("journaled");
              // A journaled value that is absent or true leaves the class alone; only an explicit
              // false sets isTransactionsEnabled.
              if (metadataProperty != null && metadataProperty.getValue().getValue() != null &&
                  !metadataProperty.getValue().getBool()) {
                DataModelProperty dmProperty = dmClass.getMetaDataProperty("isTransactionsEnabled");
                if (dmProperty == null){
                  // The metadata is added when the class lacks it; otherwise its existing value is
                  // overwritten with false.
                  dmProperty = dmClass.addMetaDataProperty("isTransactionsEnabled");
                }
                dmProperty.setValue(new DataModelValue(DataModelType.BOOL, false));
                // The break ends the scan of this class's properties, because one false journaled
                // property decides the class; the loop over classes goes on.
                break;
              }
            }
          }
        }
        // Saving writes the model back into the string source. writeComplete copies its writer's
        // text into content, so getContent returns the re-serialized model.
        editor.save(source);
        source.writeComplete();
        ret = source.getContent();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (JAXBException e) {
        e.printStackTrace();
      }
    }
    return ret;
  }
  /** Moves the class name of compound value class references from the element value to the 'classRef' attribute.
   * @param metadata the metadata to migrate.
   * @return the migrated metadata, or the input if nothing changed.
   */
  public static String migrateCompoundProperties125(String metadata) {
    String ret = metadata;
    boolean madeChanges = false;
    // The whole text is parsed first. A failure prints the trace and returns the input unchanged,
    // since ret is only reassigned after a save.
    try {
      DataModelEditor editor = DataModelBuilderFactory.getEditor();
      DataModelWritableStringSource source = new DataModelWritableStringSource("source", ret);
      editor.mergeFragment(source);
      DataModel dataModel = editor.getDataModel();
      Collection <? extends DataModelNamespace > namespaces = dataModel.getDataModelNamespaces();
      for (DataModelNamespace namespace : namespaces) {
        Collection <? extends DataModelClass > classes = namespace.getDataModelClasses();
        for (DataModelClass dmClass : classes) {
          Collection <? extends DataModelProperty > properties = dmClass.getDataModelProperties();
          for (DataModelProperty property : properties) {
            // for collections, check the base value
            final DataModelValue baseValue = property.getValue().getType().equals(DataModelType.SEQ) ||
                property.getValue().getType().equals(DataModelType.SET) ?
                property.getValue().getCollection().getBaseValue() : property.getValue();
            // A reference is moved only when its classRef attribute is null and its element value
            // is set. For example, a reference with value Address and no classRef becomes classRef
            // Address with a null value.
            if (baseValue.isType(DataModelType.COMPOUND_VALUE_CLASS_REF)) {
              ClassReference classRef = baseValue.getCompoundValueClassRef();
              if (classRef.getClassRef() == null && classRef.getValue() != null && (classRef.getClassRef() == null || classRef.getClassRef().length() == 0)) {
                System.out.println(String.format("Updating definition of value of property '%s', moving value '%s' to 'classRef' attribute",
                    property.getAbsoluteName(), classRef.getValue()));
                classRef.setClassRef(classRef.getValue());
                classRef.setValue(null);
                madeChanges = true;
              }
            }
          }
        }
      }
      // Because saving happens only when something moved, input with nothing to migrate comes back
      // as the same string rather than re-serialized.
      if (madeChanges) {
        editor.save(source);
        source.writeComplete();
        ret = source.getContent();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JAXBException e) {
      e.printStackTrace();
    }
    return ret;
  }

}
