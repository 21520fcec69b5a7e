// Plain stand-in for the server's API: the caller's session and its transaction.
package matrix.db;

public class Context {
	private boolean transactionActive;

	public void start(boolean update) {
		transactionActive = true;
	}

	public void commit() {
		transactionActive = false;
	}

	public void abort() {
		transactionActive = false;
	}

	public boolean isTransactionActive() {
		return transactionActive;
	}
}
