// Plain stand-in for the server's API: the dictionary manager; its updates stand for the server's dictionary module and only say so.
package com.dassault_systemes.DictionaryAuthorModel;

import java.io.File;

import com.dassault_systemes.DictionaryAuthor_itfs.IDAuManager;

import matrix.db.Context;

public class DAuManager implements IDAuManager {
	public static String getCustoTmpDir() {
		String dir = System.getProperty("java.io.tmpdir");
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	public int updatePackagesFromAdmin(Context context, boolean check, String traceName, int traceLevel) {
		System.out.println("DAuManager stand-in: packages updated from the admin schema (trace " + traceName + ")");
		return 0;
	}

	public int migrateBasics(Context context) {
		System.out.println("DAuManager stand-in: basics migrated");
		return 0;
	}
}
