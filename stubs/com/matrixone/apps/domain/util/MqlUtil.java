// Plain stand-in for the server's API: knows one MQL command, "run FILE ;", and returns the text of the file that it runs.
package com.matrixone.apps.domain.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import matrix.db.Context;
import matrix.util.MatrixException;

public class MqlUtil {
	public static String mqlCommand(Context context, boolean history, String command, boolean parse, String... args) throws MatrixException {
		for (int i = args.length; i > 0; i--) {
			command = command.replace("$" + i, args[i - 1]);
		}
		if (!command.startsWith("run ") || !command.endsWith(" ;")) {
			throw new MatrixException("Unknown command: " + command);
		}
		try {
			return new String(Files.readAllBytes(Paths.get(command.substring(4, command.length() - 2))), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MatrixException("Cannot run: " + e);
		}
	}
}
