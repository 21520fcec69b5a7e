// Plain stand-in for the server's API: acts on the context's transaction.
package com.matrixone.apps.domain.util;

import matrix.db.Context;

public class ContextUtil {
	public static void startTransaction(Context context, boolean update) {
		context.start(update);
	}

	public static void commitTransaction(Context context) {
		context.commit();
	}

	public static void abortTransaction(Context context) {
		context.abort();
	}
}
