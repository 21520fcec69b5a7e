// Plain stand-in for the server's API: a business object, kept in the server's in-memory store.
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessObject {
	static final List<BusinessObject> STORE = new ArrayList<>();
	final String type, name, revision, vault;
	Map<String, String> attributes = new HashMap<>();
	private final Map<String, String> changes = new HashMap<>();

	public BusinessObject(String type, String name, String revision, String vault) {
		this.type = type;
		this.name = name;
		this.revision = revision;
		this.vault = vault;
	}

	/**
	 * The policy and store arguments are ignored here, and the object only joins a JVM-wide list.
	 * The server instead gives it the named policy and keeps it in its database.
	 */
	public void create(Context context, String policy, String store, AttributeList attributeList) {
		setAttributeValues(context, attributeList);
		update(context);
		STORE.add(this);
	}

	public void setAttributeValues(Context context, AttributeList attributeList) {
		for (Attribute attribute : attributeList) {
			changes.put(attribute.name, attribute.value);
		}
	}

	public void update(Context context) {
		attributes.putAll(changes);
		changes.clear();
	}
}
