/*
 * Runs the merge tool as a separate Java process on two model files, then checks both its output
 * and its exit codes. The child reuses this JVM's java binary and class path, so it sees the same
 * classes and test resources. The merged file is loaded back through the standard builder and must
 * still answer every base-model query, as well as the queries on the merged content.
 */
package com.ca.commons.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The merge tool, run as a program in its own JVM (it ends with System.exit). */
public class DataModelBuilderFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String resource(String name) throws Exception {
        // Resolves a resource that sits beside this class to a file path. The toURI-to-File step
        // works only while the resources are in a directory, not inside a jar.
        return new File(DataModelBuilderFactoryTest.class.getResource(name).toURI()).getPath();
    }

    private static int runMergeTool(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), DataModelBuilderFactory.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // inheritIO passes the child's output to this console, and waitFor blocks until the
        // process ends and then returns its exit status.
        return new ProcessBuilder(cmd).inheritIO().start().waitFor();
    }

    @Test
    public void mergesTwoFilesIntoAThirdThatLoadsAgain() throws Exception {
        File out = new File(tmp.getRoot(), "out.xml");
        assertEquals(0, runMergeTool(resource("base.xml"), resource("merge.xml"), out.getPath()));

        DataModelBuilder builder = DataModelBuilderFactory.getBuilder();
        builder.mergeFragment(new DataModelFileSource("out", out));
        DataModel model = builder.getDataModel();
        DataModelLoadTest.assertBaseModel(model);
        DataModelClass manager = model.getDataModelClass("hr.Manager");
        assertEquals(Arrays.asList("Employee"), manager.getExtends());
        assertEquals(3, manager.getDataModelProperties().size());
        assertEquals(2, model.getDataModelProperty("hr.Manager.reports").getValue().getSet().size());
        assertEquals(9007199254740993L, model.getDataModelProperty("it.Laptop.serial").getValue().getLong());
        // the metadata class itself is written, not only the copies made from it
        DataModelClass labelled = model.getMetadataClass("hr.Labelled");
        assertNotNull(labelled);
        assertEquals("none", labelled.getDataModelProperty("label").getValue().getStr());
    }

    @Test
    public void exitCodesTellUsageFileAndParseErrors() throws Exception {
        String out = new File(tmp.getRoot(), "out.xml").getPath();
        // A single argument gets exit code 1, a missing input file gets 2, and an input that is
        // not a model gets 3.
        assertEquals(1, runMergeTool("base.xml"));
        assertEquals(2, runMergeTool(new File(tmp.getRoot(), "missing.xml").getPath(), resource("merge.xml"), out));
        File notAModel = tmp.newFile("plain.xml");
        java.nio.file.Files.write(notAModel.toPath(), "<other/>".getBytes("UTF-8"));
        assertEquals(3, runMergeTool(resource("base.xml"), notAModel.getPath(), out));
    }
}
