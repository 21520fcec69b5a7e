// Plain stand-in for the server's API: the dictionary manager; its updates stand for the server's dictionary module, only say so and return the exit code that the property DAuManager.exit sets (0 if unset).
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
		return Integer.getInteger("DAuManager.exit", 0);
	}

	public int migrateBasics(Context context) {
		System.out.println("DAuManager stand-in: basics migrated");
		return Integer.getInteger("DAuManager.exit", 0);
	}
}
