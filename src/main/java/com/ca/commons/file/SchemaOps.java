/*
 * Keeps file-name keys mapped to FileInfo entries, plus an endpoint directory and an optional
 * transformation file path; lookups fall back from the given name to its absolute path.
 */
package com.ca.commons.file;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SchemaOps {
    private String endpointDirectory;
    private Map<String, FileInfo> fileNameFileInfoMap = new HashMap<String, FileInfo>();
    private String kettleTransformationFile;

    /**
     * A relative name such as "a.txt" that was stored under its absolute path is still found;
     * returns null when neither key exists.
     */
    public FileInfo getFileNameFileInfoMap(String fileName) {
        FileInfo result = fileNameFileInfoMap.get(fileName);
        if (result==null) {
            File f = new File(fileName);
            result = fileNameFileInfoMap.get(f.getAbsolutePath());
        }
        return result;
    }

    public void setFileNameFileInfoMap(String fileName, FileInfo fileInfo) {
        this.fileNameFileInfoMap.put(fileName, fileInfo);
    }

    /**
     * Returns the live map, so changes made by the caller affect later lookups.
     */
    public Map<String, FileInfo> getFileNameFileInfoMap() {
        return this.fileNameFileInfoMap;
    }

    public List<String> getFileNames() {
        List<String> fileNames = new ArrayList<String>(fileNameFileInfoMap.keySet().size());
        Iterator<String> iterator = fileNameFileInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            // Keeps only the last path element, so same-named keys in different directories give
            // duplicate entries.
            fileNames.add((new File(iterator.next())).getName());
        }
        return fileNames;
    }

    public void setEndpointDirectory(String endpointDirectory) {
        this.endpointDirectory = endpointDirectory;
    }

    public String getEndpointDirectory() {
        return endpointDirectory;
    }

    public void setKettleTransformationFile(String ktr) {
        this.kettleTransformationFile = ktr;
    }

    public String getKettleTransformationFile() {
        return kettleTransformationFile;
    }

    /**
     * A path of only whitespace counts as absent.
     */
    public boolean isKettleTransformation() {
        return kettleTransformationFile!=null && kettleTransformationFile.trim().length()>0;
    }
}
