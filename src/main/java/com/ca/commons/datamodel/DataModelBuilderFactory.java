package com.ca.commons.datamodel;

import com.ca.commons.datamodel.standard.DataModelBuilderImpl;
import com.ca.commons.datamodel.standard.DataModelEditorImpl;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBException;

/**
 * Factory methods to provide DataModelBuilders.
 * <p>
 * This is not intended as a permanent solution to factoring. For now, this will
 * allow the existing default implementation to hide behind a generifed facade,
 * but also allow for some other (non JAXB) implementation to be used.
 */
public final class DataModelBuilderFactory {

    /**
     * Private so the class is used only through its static methods.
     */
    private DataModelBuilderFactory() {
        // Do nothing, instance is only for statics
    }

    /**
     * Get a non read-only instance of a DataModelBuilder from a class name.
     *
     * @param implClass fully qualified name of the implementing class
     * @return A new DataModelBuilder
     * @throws ClassNotFoundException if there is no such class in the jvm
     */
    public static DataModelBuilder getBuilder(String implClass) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // newInstance needs an accessible nullary constructor. A class that is not a
        // DataModelBuilder fails on the cast with ClassCastException.
        Class<?> builderClass = Class.forName(implClass);
        return (DataModelBuilder) builderClass.newInstance();
    }

    /**
     * Return a DataModelBuilder of the default type.
     *
     * @return a DataModelBuilder of the default type
     */
    public static DataModelBuilder getBuilder() {
        return new DataModelBuilderImpl();
    }

    /**
     * Return a DataModelEditor from a class name.
     * EXPERIMENTAL
     *
     * @param implClass fully qualified name of the class
     * @return DataModelEditor instance of the given class name
     * @throws IllegalAccessException if the class or its nullary
     *                                constructor is not accessible.
     * @throws InstantiationException if this <code>Class</code> represents an abstract class,
     *                                an interface, an array class, a primitive type, or void;
     *                                or if the class has no nullary constructor;
     *                                or if the instantiation fails for some other reason.
     * @throws ClassNotFoundException if there is no class with name implClass
     */
    public static DataModelEditor getEditor(String implClass) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Class<?> editorClass = Class.forName(implClass);
        return (DataModelEditor) editorClass.newInstance();
    }

    /**
     * Return a DataModelEditor object.
     * EXPERIMENTAL
     *
     * @return a DataModelEditor
     */
    public static DataModelEditor getEditor() {
        return new DataModelEditorImpl();
    }


    /**
     * Command line tool: merges a fragment file into a base file and writes
     * the result to an output file.
     */
    public static void main(String[] args) {

        Class<DataModelBuilderFactory> thisClass = DataModelBuilderFactory.class;
        boolean err = false;

        // Exit codes: 1 bad usage, 2 unreadable input, unwritable output or I/O failure, 3 JAXB
        // failure, 0 success.
        if (args.length < 3) {
            System.err.println("usage: " + thisClass + " <basefile> <mergefile> <outputfile>");
            System.exit(1);
        }

        File baseFile = new File(args[0]);
        if (!baseFile.canRead()) {
            System.err.println(thisClass + ": " + baseFile + " can not be read");
            err = true;
        }

        File mergeFile = new File(args[1]);
        if (!mergeFile.canRead()) {
            System.err.println(thisClass + ": " + mergeFile + " can not be read");
            err = true;
        }

        File outFile = new File(args[2]);
        // An output file that does not exist yet passes this check.
        if (outFile.exists() && !outFile.canWrite()) {
            System.err.println(thisClass + ": " + outFile + " exists but can not be written");
            err = true;
        }

        // Checked only after all three files so that every problem is reported before exiting.
        if (err) {
            System.err.println("file(s) not found or permission denied");
            System.exit(2);
        }

        try {
            DataModelEditor editor = getEditor();
            DataModelSource in1 = new DataModelFileSource("base", baseFile);
            DataModelSource in2 = new DataModelFileSource(mergeFile.getName(), mergeFile);
            DataModelFileSource out = new DataModelFileSource("out", outFile);


            // Order matters. The base is merged first, so classes in the merge file overwrite
            // same-named classes from the base, as mergeFragment documents.
            editor.mergeFragment(in1);
            editor.mergeFragment(in2);
            editor.save(out);

        } catch (IOException ex) {

            ex.printStackTrace();
            // Shares exit code 2 with the file checks above.
            System.exit(2);

        } catch (JAXBException e) {

            e.printStackTrace();
            System.exit(3);

        }

        System.exit(0);
    }
}
