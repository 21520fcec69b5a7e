// Plain stand-in for the server's API: the dictionary.
package com.dassault_systemes.iPLMDictionaryPublicItf;

import matrix.db.Context;

public interface IPLMDictionary {
	void invalidate(Context context);
}
