package com.ca.commons.file.zip;

import java.util.zip.ZipEntry;

/**
 * ZipEntryFilter is an interface for filters of ZIP entries used in ZIP
 * manipulation methods. This filter has access to a whole {@link ZipEntry}
 * so that more specialised filters like "larger/smaller then" and "newer/
 * older then" can be implemented, as well as name matching or accepting
 * all directory entries.
 */
public interface ZipEntryFilter
{
	/**
	 * Tests to see whether the entry should be included in an action.
	 * Note that this method can return <code>false</code> and the action
	 * can still continue; it will just not process that file/entry.
	 *
	 * @param entry the entry to test.
	 *
	 * @return whether or not an action should be performed on the entry.
	 */
	boolean accept(ZipEntry entry);

}
