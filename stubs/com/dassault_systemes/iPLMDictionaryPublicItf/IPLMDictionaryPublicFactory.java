// Plain stand-in for the server's API: gives the dictionary, whose invalidate only says that its cached schema is dropped.
package com.dassault_systemes.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicFactory {
	public IPLMDictionary getDictionary() {
		return context -> System.out.println("Dictionary stand-in: cached schema dropped");
	}
}
