// Plain stand-in for the server's API: hands out the dictionary manager.
package com.dassault_systemes.DictionaryAuthor_itfs;

import com.dassault_systemes.DictionaryAuthorModel.DAuManager;

public class DAuManagerAccess {
	public static DAuManager getDAuManager() {
		return new DAuManager();
	}
}
