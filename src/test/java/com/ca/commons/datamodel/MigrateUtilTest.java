/*
 * Runs MigrateUtil's text migrations on small DYN namespace models, then loads the result to check
 * it. Each migration returns the same String instance when there is nothing to change, which the
 * tests check with assertSame. The migrated text must then load through the standard builder.
 */
package com.ca.commons.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MigrateUtilTest {

    private static final String HEAD = "<model xmlns=\"http://www.ca.com/xml/commons/datamodel\"><namespace name=\"DYN\">";
    private static final String TAIL = "</namespace></model>";

    private static DataModel load(String xml) throws Exception {
        DataModelBuilder builder = DataModelBuilderFactory.getBuilder();
        builder.mergeFragment(new DataModelStringSource("migrated", xml));
        return builder.getDataModel();
    }

    @Test
    public void version1To2AddsTheVirtualContainersAndTheVersion() throws Exception {
        String v1 = HEAD
                + "<metadata name=\"abbreviation\"><value><strValue>D</strValue></value></metadata>"
                + "<class name=\"eTDYNDirectory\"><metadata name=\"childTypes\"><value><setValue><baseType><strValue/></baseType>"
                + "<val><strValue>Container.AccountContainer</strValue></val><val><strValue>Container.GroupContainer</strValue></val>"
                + "</setValue></value></metadata></class>"
                + "<class name=\"eTDYNGroup\"><property name=\"members\"><value><strValue/></value>"
                + "<metadata name=\"journaled\"><value><boolValue>false</boolValue></value></metadata></property></class>"
                + TAIL;
        // The version 1 text carries no implementation version; migration adds one, together with
        // the account and group container classes.
        String v2 = MigrateUtil.migrateImplVersion1To2(v1);
        // Migrating its own output gives back the identical instance, so the step can be applied
        // again without harm.
        assertSame(v2, MigrateUtil.migrateImplVersion1To2(v2));

        DataModel model = load(v2);
        assertEquals("2", model.getMetadataProperty("DYN._metadata.metadataImplementationVersion").getValue().getStr());
        assertNotNull(model.getDataModelClass("DYN." + DYNNames.ETDYN_ACCOUNT_CONTAINER));
        assertEquals("Groups", model.getDataModelProperty("DYN.eTDYNGroupContainer.eTDYNGroupContainerName").getValue().getStr());
        // The child types given with a Container. prefix come back as the names of the added
        // container classes.
        assertEquals("[eTDYNAccountContainer, eTDYNGroupContainer]", java.util.Arrays.toString(
                DataModelUtil.getItemPropertyCollectionValues(model.getDataModelClass("DYN.eTDYNDirectory"), "childTypes")));
        // Because the default here is true, this passes only if the migrated class carries the
        // entry set to false. In the input, journaled is false on the members property.
        assertFalse(model.getDataModelClass("DYN.eTDYNGroup").getMetaDataPropertyBool("isTransactionsEnabled", true));
    }

    @Test
    public void compoundClassNamesMoveToTheClassRefAttribute() throws Exception {
        String unchanged = HEAD + "<class name=\"P\"><property name=\"x\"><value><strValue/></value></property></class>" + TAIL;
        assertSame(unchanged, MigrateUtil.migrateCompoundProperties125(unchanged));

        // The class name written as element content of compoundValueClassRef must end up as the
        // classRef of the loaded value. This holds both for a plain value and for a sequence's
        // base type.
        String migrated = MigrateUtil.migrateCompoundProperties125(HEAD + "<class name=\"P\">"
                + "<property name=\"home\"><value><compoundValueClassRef>Addr</compoundValueClassRef></value></property>"
                + "<property name=\"others\"><value><sequenceValue><baseType><compoundValueClassRef>Addr</compoundValueClassRef>"
                + "</baseType></sequenceValue></value></property></class>" + TAIL);
        DataModel model = load(migrated);
        assertEquals("Addr", model.getDataModelProperty("DYN.P.home").getValue().getCompoundValueClassRef().getClassRef());
        assertEquals("Addr", model.getDataModelProperty("DYN.P.others").getValue().getCollection().getBaseValue()
                .getCompoundValueClassRef().getClassRef());
    }
}
