// Plain stand-in for the server's API: a list of selectables.
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
}
