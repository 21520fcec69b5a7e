// Plain stand-in for the server's API: the MQL that comparing a package with the admin schema gives.
package com.dassault_systemes.DictionaryAuthor_itfs;

public class DAuComparatorResult {
	public String MQLCREATE, MQLDISABLE, MQLREMOVE, MQLDELETE, MQLDELETEABSENTAdmin, MQLDELETEABSENTOnto;
}
