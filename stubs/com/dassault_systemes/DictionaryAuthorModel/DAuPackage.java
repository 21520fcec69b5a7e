// Plain stand-in for the server's API: writes a package's comparison MQL to files.
package com.dassault_systemes.DictionaryAuthorModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import com.dassault_systemes.DictionaryAuthor_itfs.DAuComparatorResult;

public class DAuPackage {
	public static List<String> writeToFile(String name, DAuComparatorResult result) throws IOException {
		String adminFile = DAuManager.getCustoTmpDir() + name + "Admin.mql";
		String admin = result.MQLCREATE + "\n" + result.MQLDELETEABSENTAdmin;
		Files.write(Paths.get(adminFile), admin.getBytes(StandardCharsets.UTF_8));
		return Collections.singletonList(adminFile);
	}
}
