/*
 * Holds per-file settings and column metadata: the file and CSV names, the encoding, the quote and
 * delimiter characters, the header and review flags, the column names and name guesses, the data
 * types, per-column value lists, and association maps keyed by file name. The two name-array
 * setters also rebuild lookup maps from each name to its one-based position. The arrays and maps
 * stay in step only when they are changed through those setters. Getters return the stored arrays,
 * maps and lists themselves, not copies.
 */
package com.ca.commons.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileInfo {
	
	private String fileName;
	private String fileEncoding;
	private boolean isHeaderPresent;
	private String csvFileName;
	private String csvQuoteChar;
	private String csvDelimiterChar;
	private boolean isReviewed;
	private String[] attributeNameGuessesArray = null;
	private String[] attributeNameArray = null;
	/**
	 * Rebuilt by setAttributeNameGuessesArray; maps each guessed name to its one-based position.
	 */
	private Map<String, Integer> attributeNameGuessesMap = new HashMap<String, Integer>();
	
	public Map<String, Integer> getAttributeNameGuessesMap() {
		return attributeNameGuessesMap;
	}

	public Map<String, Integer> getAttributeNameMap() {
		return attributeNameMap;
	}

	/**
	 * Rebuilt by setAttributeNameArray and kept in step with attributeNameArray in the same way.
	 */
	private Map<String, Integer> attributeNameMap = new HashMap<String, Integer>();
	private String[] dataTypeArray = null;
	/**
	 * Stays null until its setter is called, so its getter and toString may see null.
	 */
	private Map<Integer,List<String>> attributeIndexValueListMap = null;
	private Map<String,Integer> directAssociationFileNameAttributeMap = null;
	private Map<String,Integer> inDirectAssociationFileNameAttributeMap = null;
	/**
	 * Created empty in the constructor. setVirutalAttributeName can replace it with null, after
	 * which addVirtualAttributeName throws NullPointerException.
	 */
	private List<String> virtualAttributeNameArr;

	
	/**
	 * The array fields and the value-list map stay null until they are set, while both association
	 * maps and the virtual-name list start empty.
	 */
	public FileInfo(String fileName)
	{
		this.fileName = fileName;
		virtualAttributeNameArr = new ArrayList<String>();
		directAssociationFileNameAttributeMap = new HashMap<String,Integer>();
		inDirectAssociationFileNameAttributeMap = new HashMap<String,Integer>();
	}
	public boolean isReviewed() {
		return isReviewed;
	}
	public void setReviewed(boolean isReviewed) {
		this.isReviewed = isReviewed;
	}
	public Map<String, Integer> getDirectAssociationFileNameAttributeMap() {
		return directAssociationFileNameAttributeMap;
	}
	public Map<String, Integer> getInDirectAssociationFileNameAttributeMap() {
		return inDirectAssociationFileNameAttributeMap;
	}
		
	/**
	 * Adds one entry; a fileName that is already present has its attribute index replaced.
	 */
	public void setInDirectAssociationFileNameAttributeMap(String fileName, Integer attributeIndex) {
		this.inDirectAssociationFileNameAttributeMap.put(fileName,attributeIndex);
	}
	public void setDirectAssociationFileNameAttributeMap(String fileName, Integer attributeIndex) {
		this.directAssociationFileNameAttributeMap.put(fileName,attributeIndex);
	}
	
	public Map<Integer, List<String>> getAttributeIndexValueListMap() {
		return attributeIndexValueListMap;
	}
	public void setAttributeIndexValueListMap(Map<Integer, List<String>> attributeIndexValueListMap) {
		this.attributeIndexValueListMap = attributeIndexValueListMap;
	}
	
	public String[] getAttributeNameGuessesArray() {
		return attributeNameGuessesArray;
	}
	public void setAttributeNameGuessesArray(String[] attributeNameGuessesArray) {
		this.attributeNameGuessesArray = attributeNameGuessesArray;
		// The map is cleared first so that names from an earlier array do not remain, and a null
		// array leaves it empty.
		this.attributeNameGuessesMap.clear();
		if(attributeNameGuessesArray!=null){
			int i=0;
			// The pre-increment makes positions one-based, and for a repeated name the later
			// position wins: {"id","name","id"} maps id to 3 and name to 2.
			for(String name : attributeNameGuessesArray)
				this.attributeNameGuessesMap.put(name, ++i);
		}
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getCsvFileName() {
		return csvFileName;
	}
	public void setCsvFileName(String csvFileName) {
		this.csvFileName = csvFileName;
	}
	public String getCsvQuoteChar() {
		return csvQuoteChar;
	}
	public void setCsvQuoteChar(String csvQuoteChar) {
		this.csvQuoteChar = csvQuoteChar;
	}
	public String getCsvDelimiterChar() {
		return csvDelimiterChar;
	}
	public void setCsvDelimiterChar(String csvDelimiterChar) {
		this.csvDelimiterChar = csvDelimiterChar;
	}
	public boolean isHeaderPresent() {
		return isHeaderPresent;
	}
	public void setHeaderPresent(boolean isHeaderPresent) {
		this.isHeaderPresent = isHeaderPresent;
	}
	public String[] getAttributeNameArray() {
		return attributeNameArray;
	}
	public void setAttributeNameArray(String[] attributeNameArray) {
		this.attributeNameArray = attributeNameArray;
		
		// Uses the same clear-then-number steps as setAttributeNameGuessesArray, so positions
		// start at 1 and a repeated name keeps its last position.
		this.attributeNameMap.clear();
		if(attributeNameArray!=null){
			int i=0;
			for(String name : attributeNameArray)
				this.attributeNameMap.put(name, ++i);
		}
		
	}
	public String[] getDataTypeArray() {
		return dataTypeArray;
	}
	public void setDataTypeArray(String[] dataTypeArray) {
		this.dataTypeArray = dataTypeArray;
	}
	public void addVirtualAttributeName(String attrName) {
			this.virtualAttributeNameArr.add(attrName);
		}
	/**
	 * Keeps the caller's list itself, so later addVirtualAttributeName calls also change that
	 * list.
	 */
	public void setVirutalAttributeName(List<String> attrNameArr) {
		this.virtualAttributeNameArr = attrNameArr;
	}
	public List<String> getVirtualAttributeNamesList() {
		return virtualAttributeNameArr;
	}
	public String getFileEncoding() {
		return fileEncoding;
	}
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}
	/**
	 * Reports only the file name, the header flag, both association maps and the value-list map.
	 */
	@Override
	public String toString() {
		return "FileName ="+fileName +
				",isHeaderPresent="+isHeaderPresent +
				",directAssociationAttributeMap="+directAssociationFileNameAttributeMap +
				",inDirectAssociationAttributeMap="+inDirectAssociationFileNameAttributeMap +
				", attributeIndexValueListMap= "+attributeIndexValueListMap;
				
	}
	
}
