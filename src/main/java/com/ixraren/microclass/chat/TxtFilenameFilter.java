/*
 * Accepts names ending in lowercase .txt. The match is case-sensitive and does not check whether
 * the entry is a directory.
 */
package com.ixraren.microclass.chat;

import java.io.File;
import java.io.FilenameFilter;

class TxtFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String filename) {
		return filename.endsWith(".txt");
	}
	
}
