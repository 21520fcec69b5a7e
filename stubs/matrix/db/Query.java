// Plain stand-in for the server's API: a query on the server's in-memory store, by vault, type and name.
package matrix.db;

import matrix.util.StringList;

public class Query {
	private String vault, type, name;

	public void open(Context context) {
	}

	public void close(Context context) {
	}

	public void setVaultPattern(String vault) {
		this.vault = vault;
	}

	public void setBusinessObjectType(String type) {
		this.type = type;
	}

	// name == X, or (name == "X")
	public void setWhereExpression(String where) {
		name = where.replaceAll("^\\(?name == \"?|\"?\\)?$", "");
	}

	public void setExpandType(boolean expand) {
	}

	public BusinessObjectWithSelectList selectTmp(Context context, StringList selects) {
		BusinessObjectWithSelectList found = new BusinessObjectWithSelectList();
		for (BusinessObject bo : BusinessObject.STORE) {
			if (bo.vault.equals(vault) && bo.type.equals(type) && bo.name.equals(name)) {
				found.add(new BusinessObjectWithSelect(bo, selects));
			}
		}
		return found;
	}

	public QueryIterator getIterator(Context context, StringList selects, short pageSize) {
		return new QueryIterator(selectTmp(context, selects).iterator());
	}
}
