// Plain stand-in for the server's API: the type of an attribute, by its name.
package matrix.db;

public class AttributeType {
	final String name;

	public AttributeType(String name) {
		this.name = name;
	}
}
