// Plain stand-in for the server's API: the dictionary manager.
package com.dassault_systemes.DictionaryAuthor_itfs;

import matrix.db.Context;

public interface IDAuManager {
	int updatePackagesFromAdmin(Context context, boolean check, String traceName, int traceLevel);

	int migrateBasics(Context context);
}
