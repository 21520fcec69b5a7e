// Plain stand-in for the server's API: a list of attributes.
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {
	public void addElement(Attribute attribute) {
		add(attribute);
	}
}
