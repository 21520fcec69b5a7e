/*
 * Checks the update program against the in-memory stubs: the migration markers that mxMain and
 * migrBasicsDataProperties create, recover, set FINISHED or leave ON_GOING, the transaction that
 * updateAdmin opens and ends according to ODTMode, and the script file that executeMql writes and
 * runs. Standard out and err are sent to one buffer for each test, so checks search the printed
 * text. The system property DAuManager.exit makes the stub manager return a failing exit code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Each call gets a new Context, as RunJpo gives it; the store lives as long as the JVM, so marker names differ from test to test.
public class emxDictionaryAuthorUpdateProgramTest {
	/**
	 * The streams in place before the test, so restore can put them back after the capture.
	 */
	private final PrintStream out = System.out, err = System.err;
	/**
	 * JUnit 4 makes a new instance for each test method, so each test starts with an empty buffer.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void capture() {
		// Autoflush makes each println reach the buffer at once, before the assertions read it.
		PrintStream both = new PrintStream(printed, true);
		System.setOut(both);
		System.setErr(both);
	}

	@After
	public void restore() {
		System.setOut(out);
		System.setErr(err);
	}

	/**
	 * The same arguments go to the constructor and to mxMain.
	 */
	private static int mxMain(Context context, String... args) throws Exception {
		return new emxDictionaryAuthorUpdateProgram_mxJPO(context, args).mxMain(context, args);
	}

	private static int migrBasicsDataProperties(Context context) throws Exception {
		return new emxDictionaryAuthorUpdateProgram_mxJPO(context, new String[0]).migrBasicsDataProperties(context, new String[0]);
	}

	/**
	 * The stub manager reads this property with Integer.getInteger, so its updates return 1. The
	 * finally block clears it even when the call throws, so later calls get 0 again.
	 */
	private static int withFailingManager(Callable<Integer> call) throws Exception {
		System.setProperty("DAuManager.exit", "1");
		try {
			return call.call();
		} finally {
			System.clearProperty("DAuManager.exit");
		}
	}

	private static String status(String markerName) throws Exception {
		// Any fresh Context will do, because the stub store is one static list shared by the whole
		// JVM.
		return emxDictionaryAuthorUpdateProgram_mxJPO.getMigrationStatus(new Context(), markerName);
	}

	/**
	 * Takes arguments as key and value pairs. For example, ("a", "1", "b", "2") becomes {a=1,
	 * b=2}, packed into the one-string form that JPO.unpackArgs reads. An odd count fails at i +
	 * 1.
	 */
	private static String[] packed(String... keysAndValues) throws Exception {
		HashMap<String, String> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return JPO.packArgs(map);
	}

	/**
	 * Only create, deleteAbsentAdmin and ODTMode vary. The stub package writer puts only MQLCREATE
	 * and MQLDELETEABSENTAdmin in the admin file, and the stub MqlUtil returns the text of the
	 * file it runs.
	 */
	private static String updateAdmin(Context context, String create, String deleteAbsent, String odtMode) throws Exception {
		return emxDictionaryAuthorUpdateProgram_mxJPO.updateAdmin(context, packed("mqlCreate", create, "mqlDisable", "", "mqlRemove", "",
				"mqlDelete", "", "mqlDeleteAbsentAdmin", deleteAbsent, "mqlDeleteAbsentOnto", "", "name", "TestPackage", "ODTMode", odtMode));
	}

	@Test
	public void mxMainCreatesThenRecoversItsMarkerAndSetsItFinished() throws Exception {
		assertEquals(0, mxMain(new Context(), "-version", "T1"));
		assertEquals("FINISHED", status("emxDictionaryAuthorUpdateProgram_T1"));
		// The marker from the first run already exists, so the second run recovers it rather than
		// creating it.
		assertEquals(0, mxMain(new Context(), "-version", "T1"));
		assertTrue(printed.toString().contains("Marker succesfully recovered."));
		// A -version flag with no value after it is rejected.
		Exception e = assertThrows(Exception.class, () -> mxMain(new Context(), "-version"));
		assertTrue(e.getMessage().startsWith("Invalid argument"));
		Context context = new Context();
		assertEquals(0, mxMain(context));
		assertFalse(context.isTransactionActive());
		// A new version name is needed, because T1's marker already stays FINISHED in the shared
		// store.
		assertEquals(1, withFailingManager(() -> mxMain(context, "-version", "T1b")));
		assertFalse(context.isTransactionActive());
		assertEquals("ON_GOING", status("emxDictionaryAuthorUpdateProgram_T1b"));
	}

	@Test
	public void migrBasicsDataPropertiesRunsOnceAndNotInsideATransaction() throws Exception {
		Context open = new Context();
		// The transaction is opened beforehand, so the call must refuse to run.
		open.start(true);
		assertThrows(Exception.class, () -> migrBasicsDataProperties(open));
		Context failing = new Context();
		assertEquals(1, withFailingManager(() -> migrBasicsDataProperties(failing)));
		assertFalse(failing.isTransactionActive());
		// After the failure the marker stays ON_GOING, and the next run at 101 completes it.
		assertEquals("ON_GOING", status("DMAKWDDataPropertiesMigration_R417"));
		assertEquals(0, migrBasicsDataProperties(new Context()));
		assertEquals("FINISHED", status("DMAKWDDataPropertiesMigration_R417"));
		// The marker name is fixed, so this third run finds it FINISHED and skips the work.
		assertEquals(0, migrBasicsDataProperties(new Context()));
		assertTrue(printed.toString().contains("already executed"));
	}

	@Test
	public void getMigrationStatusReadsTheNamedMarker() throws Exception {
		AttributeList attributes = new AttributeList();
		attributes.addElement(new Attribute(new AttributeType("VPLMsys/MigrationStatus"), "ON_GOING"));
		// Stores a marker named exactly T3, whose name differs from the
		// emxDictionaryAuthorUpdateProgram_T3 marker that mxMain uses, so its status must stay
		// untouched.
		new BusinessObject("VPLMDataMigration", "T3", "---", "vplm").create(new Context(), "VPLMDataMigration_Policy", null, attributes);
		assertEquals(0, mxMain(new Context(), "-version", "T3"));
		assertEquals("ON_GOING", status("T3"));
	}

	@Test
	public void updateAdminRunsTheAdminFileInATransactionThatODTModeNoAbortsAndYesCommits() throws Exception {
		Context context = new Context();
		// With ODTMode NO the work runs and is then rolled back.
		String output = updateAdmin(context, "add type T4;", "delete type Old4;", "NO");
		assertTrue(output.contains("add type T4;") && output.contains("delete type Old4;"));
		assertTrue(printed.toString().contains("transaction aborted"));
		assertFalse(context.isTransactionActive());
		context = new Context();
		// With ODTMode YES the same transaction is committed instead.
		assertTrue(updateAdmin(context, "", "delete type Old4;", "YES").contains("delete type Old4;"));
		assertTrue(printed.toString().contains("transaction commited"));
		assertFalse(context.isTransactionActive());
		assertEquals("", updateAdmin(new Context(), "", "", "YES"));
	}

	@Test
	public void executeMqlWritesTheScriptIntoTheTempFolderAndRunsIt() throws Exception {
		// An empty command runs nothing, so the dictionary stub never prints its invalidation
		// line.
		assertEquals("", emxDictionaryAuthorUpdateProgram_mxJPO.executeMql(new Context(), packed("mqlCommand", "", "fileName", "T5")));
		assertFalse("ran nothing, invalidated nothing", printed.toString().contains("cached schema dropped"));
		// Removing the file first lets the isFile check prove that the next call wrote it.
		new File(System.getProperty("java.io.tmpdir"), "T5.mql").delete();
		assertEquals("print context;", emxDictionaryAuthorUpdateProgram_mxJPO.executeMql(new Context(), packed("mqlCommand", "print context;", "fileName", "T5")));
		assertTrue(new File(System.getProperty("java.io.tmpdir"), "T5.mql").isFile());
	}
}
