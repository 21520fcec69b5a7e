// Plain stand-in for the server's part in running the program: java -cp target/classes RunJpo METHOD ARGS... [';' METHOD ARGS...]
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;

public class RunJpo {
	public static void main(String[] argv) {
		try {
			int start = 0;
			for (int end = 0; end <= argv.length; end++) {
				if (end == argv.length || argv[end].equals(";")) {
					if (end > start) {
						run(argv[start], Arrays.copyOfRange(argv, start + 1, end));
					}
					start = end + 1;
				}
			}
		} catch (Exception e) {
			System.err.println(e instanceof InvocationTargetException ? e.getCause() : e);
			System.exit(1);
		}
	}

	private static void run(String name, String[] args) throws Exception {
		Context context = new Context();
		Object program = new emxDictionaryAuthorUpdateProgram_mxJPO(context, args);
		for (Method method : program.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0, next = 0; i < types.length; i++) {
					values[i] = types[i] == Context.class ? context : types[i] == String[].class ? packed(args) : args[next++];
				}
				System.out.println(method.invoke(program, values));
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	// KEY=VALUE arguments are handed over as Java callers do, packed in a HashMap
	private static String[] packed(String[] args) throws Exception {
		HashMap<String, String> map = new HashMap<>();
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			if (pair.length < 2) {
				return args;
			}
			map.put(pair[0], pair[1]);
		}
		return args.length == 0 ? args : JPO.packArgs(map);
	}
}
