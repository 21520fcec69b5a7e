// Plain stand-in for the server's API: a stored business object with the values selected for it.
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

public class BusinessObjectWithSelect extends BusinessObject {
	private final Map<String, String> selectData = new HashMap<>();

	BusinessObjectWithSelect(BusinessObject stored, StringList selects) {
		super(stored.type, stored.name, stored.revision, stored.vault);
		attributes = stored.attributes;
		for (String select : selects) {
			if (select.startsWith("attribute[") && select.endsWith("]")) {
				selectData.put(select, attributes.get(select.substring(10, select.length() - 1)));
			}
		}
	}

	public String getSelectData(String select) {
		return selectData.get(select);
	}
}
