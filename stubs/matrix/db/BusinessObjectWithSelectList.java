// Plain stand-in for the server's API: the objects that a query found.
package matrix.db;

import java.util.ArrayList;

public class BusinessObjectWithSelectList extends ArrayList<BusinessObjectWithSelect> {
	public BusinessObjectWithSelect getElement(int index) {
		return get(index);
	}
}
