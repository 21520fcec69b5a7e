// Plain stand-in for the server's API: an iterator over the objects that a query found.
package matrix.db;

import java.util.Iterator;

public class QueryIterator {
	private final Iterator<BusinessObjectWithSelect> objects;

	QueryIterator(Iterator<BusinessObjectWithSelect> objects) {
		this.objects = objects;
	}

	public boolean hasNext() {
		return objects.hasNext();
	}

	public BusinessObjectWithSelect next() {
		return objects.next();
	}

	public void close() {
	}
}
