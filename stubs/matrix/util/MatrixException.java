// Plain stand-in for the server's API: an error that the server reports.
package matrix.util;

public class MatrixException extends Exception {
	public MatrixException(String message) {
		super(message);
	}
}
