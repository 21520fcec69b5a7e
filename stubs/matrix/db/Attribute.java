// Plain stand-in for the server's API: an attribute's value.
package matrix.db;

public class Attribute {
	final String name;
	final String value;

	public Attribute(AttributeType type, String value) {
		this.name = type.name;
		this.value = value;
	}
}
