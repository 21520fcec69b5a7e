/*
 * Applies MQL scripts passed in packed arguments and runs two dictionary migrations guarded by
 * marker business objects. updateAdmin and executeMql write MQL text to a temporary file, run it
 * with the MQL "run" command, then invalidate the cached dictionary. migrBasicsDataProperties and
 * mxMain open one update transaction and find or create a VPLMDataMigration marker whose status
 * starts as ON_GOING. They call the dictionary manager and set the marker to FINISHED only when
 * the manager returns 0. The marker helpers all read the static _MarkerName, so it must be set
 * before any of them is called.
 */
import com.dassault_systemes.DictionaryAuthorModel.DAuManager;
import com.dassault_systemes.DictionaryAuthorModel.DAuPackage;
import com.dassault_systemes.DictionaryAuthor_itfs.DAuComparatorResult;
import com.dassault_systemes.DictionaryAuthor_itfs.DAuManagerAccess;
import com.dassault_systemes.DictionaryAuthor_itfs.IDAuManager;
import com.dassault_systemes.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class emxDictionaryAuthorUpdateProgram_mxJPO {
	private static final String _traceName = "IPLMDictionaryAuthorUpdater";
	/**
	 * Vault in which markers are both created and searched for.
	 */
	private static String VAULT = "vplm";
	private static final String MARKER_TYPE = "VPLMDataMigration";
	private static final String FINISHED_STATUS = "FINISHED";
    private static final String ON_GOING_STATUS = "ON_GOING";
	private static final String MX_MigrationStatus_ATTR = "VPLMsys/MigrationStatus";
    /**
     * Builds "attribute[VPLMsys/MigrationStatus]", the select used to read the status back from a
     * queried marker.
     */
    private static final String MX_MigrationStatus_SELECTABLE = "attribute["+MX_MigrationStatus_ATTR+"]";

	/**
	 * Shared by every marker helper and overwritten by getMigrationStatus,
	 * migrBasicsDataProperties and mxMain, so concurrent calls in one JVM see each other's name.
	 */
	private static String _MarkerName  = "";

	/**
	 * Holds no state; the instance methods need no setup.
	 */
	public emxDictionaryAuthorUpdateProgram_mxJPO (Context context, String[] args) throws Exception {
	}
	
	public static String updateAdmin(Context context, String[] args) throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String outputmsg = "";
        DAuComparatorResult comparisonResult = new DAuComparatorResult();
        comparisonResult.MQLCREATE = (String) programMap.get("mqlCreate");
        comparisonResult.MQLDISABLE = (String) programMap.get("mqlDisable");
        comparisonResult.MQLREMOVE = (String) programMap.get("mqlRemove");
        comparisonResult.MQLDELETE = (String) programMap.get("mqlDelete");
        comparisonResult.MQLDELETEABSENTAdmin = (String) programMap.get("mqlDeleteAbsentAdmin");
        comparisonResult.MQLDELETEABSENTOnto = (String) programMap.get("mqlDeleteAbsentOnto");
        
        String packageName = (String) programMap.get("name");

        String ODTMode = ( (String) programMap.get("ODTMode"));
        
		// The MQL text is written to files whether or not it is run below; the first returned path
		// is the admin script.
		List fileList = DAuPackage.writeToFile(packageName, comparisonResult);
		String adminFile = (String) fileList.get(0);
		
		// The admin script runs only when there is something to create or an absent admin object
		// to delete; otherwise the method returns an empty string.
		if (!comparisonResult.MQLCREATE.isEmpty() || !comparisonResult.MQLDELETEABSENTAdmin.isEmpty()) {
			// Any non-empty ODTMode wraps the run in an explicit update transaction; null or empty
			// leaves transaction handling to the caller.
			boolean enable_odt = (ODTMode != null && !ODTMode.isEmpty());
			if (enable_odt) {
				System.out.println("emxDictionaryAuthorUpdateProgram_mxJPO.updateAdmin ODT Mode=yes");
				ContextUtil.startTransaction(context, true);
			}
			outputmsg = MqlUtil.mqlCommand(context, false, "run $1 ;", true, adminFile);
			if (enable_odt) {
				// Only "NO", in any case, rolls the script back; "yes" or any other non-empty
				// value commits it.
				if (ODTMode.equalsIgnoreCase("NO")) {
					ContextUtil.abortTransaction(context);
					System.out.println("emxDictionaryAuthorUpdateProgram_mxJPO.updateAdmin ODT Mode=yes, transaction aborted");
				}
				else {
					ContextUtil.commitTransaction(context);
					System.out.println("emxDictionaryAuthorUpdateProgram_mxJPO.updateAdmin ODT Mode=yes, transaction commited");
				}				
			}
			IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
			// Drops cached dictionary data so later reads see the admin changes; this happens even
			// when ODTMode "NO" rolled them back.
			factory.getDictionary().invalidate(context);
		
        }
		
		return outputmsg;
	}

	/**
     *
     * Create the marker before starting migration
     *
     * @param ctx   the matrix context
     * @return a business object
     * @throws MatrixException
     */
    private static BusinessObject createMarker(Context ctx) throws MatrixException {
        // Create Migration Status Attribute
        AttributeList attributeList = new AttributeList();
        attributeList.addElement(
                new Attribute(new AttributeType(MX_MigrationStatus_ATTR), ON_GOING_STATUS));

        BusinessObject bo = new BusinessObject(MARKER_TYPE, _MarkerName, "---", VAULT);
        // Policy name is derived from the type, giving "VPLMDataMigration_Policy"; revision is the
        // fixed "---".
        bo.create(ctx, MARKER_TYPE + "_Policy", null, attributeList);

        // Commits the marker immediately and reopens an update transaction, so a later abort of
        // the migration work cannot remove the marker; a transaction must already be active here.
        ctx.commit();
		ctx.start(true);

        return bo;
    }

	/**
	 * Counts markers with the current name; two or more count as absent, just like none.
	 */
	private boolean markerExists(Context context) throws Exception{
		Query query = new Query();

		query.open(context);
		query.setVaultPattern(VAULT);
		query.setBusinessObjectType(MARKER_TYPE);
		StringList select = new StringList();
		query.setWhereExpression("(name == \"" + _MarkerName + "\")");

		int count = 0;
		// No selects are needed because only the number of hits matters; 10 is the iterator page
		// size.
		QueryIterator it_query = query.getIterator(context, select, (short)10);
		while(it_query.hasNext()) {
			it_query.next();
			count ++;
		}
		query.close(context);
		it_query.close();
		return count == 1;
	}
    /**
     * Get the marker named by the current marker name
     *
     * @param ctx     the matrix context
     * @return a businessobjectwithselect, or null if there is not exactly one marker
     * @throws MatrixException
     */
    private static BusinessObjectWithSelect getMarker(Context ctx)
            throws MatrixException {
        StringList busSelects = new StringList();
        busSelects.add(MX_MigrationStatus_SELECTABLE);
        Query query = new Query();
        query.open(ctx);
        query.setVaultPattern(VAULT);
        query.setBusinessObjectType(MARKER_TYPE);
        query.setWhereExpression("name == " + _MarkerName);
        // Subtypes of the marker type also match.
        query.setExpandType(true);
        BusinessObjectWithSelectList objectList = query.selectTmp(ctx, busSelects);
        query.close(ctx);
		// Zero or several matches both yield null, so callers cannot tell the two apart.
		if (objectList.size() == 1){
			return objectList.getElement(0);
		} else {
	        return null;
		}
	}

    /**
     *
     * Set the status of the marker
     *
     * @param ctx      the matrix context
     * @param status   the status to set
     * @throws MatrixException
     * @throws IOException
     */
    private static void setMarkerStatus(Context ctx, String status)
            throws MatrixException, IOException {
		// Lets the method run whether or not the caller already opened a transaction.
		if (!ctx.isTransactionActive()){
	        ctx.start(true);
		}

		AttributeList attributeList = new AttributeList();
        attributeList.addElement(
                new Attribute(new AttributeType(MX_MigrationStatus_ATTR), status));
        BusinessObjectWithSelect bo = getMarker(ctx);
		bo.setAttributeValues(ctx, attributeList);
		bo.update(ctx);
        // Commits everything pending in the transaction, not just the status change, so the
        // caller's migration work is saved with it.
        ctx.commit();
    }

    /**
     * Get the migration status of the named marker
     *
     * @param ctx         the matrix context
     * @param markerName  the marker name
     * @return a string representing MigrationStatus attribute
     * @throws MatrixException
     * @throws IOException
     */
    public static String getMigrationStatus(Context ctx, String markerName) throws MatrixException, IOException{
        // Try to get the marker
        _MarkerName = markerName;
        // Setting the name above changes which marker every later helper call targets.
        BusinessObjectWithSelect bows = getMarker(ctx);
        return bows.getSelectData(MX_MigrationStatus_SELECTABLE);
    }
	
	/**
	 * Requires no open transaction; returns 0 when the migration is already FINISHED, otherwise
	 * the manager's exit code.
	 */
	public int migrBasicsDataProperties(Context context, String[] args) throws Exception {
		
		if (context.isTransactionActive()) {
			System.err.println( "TRANSACTION MUST NOT BE ALREADY STARTED!! ");
			throw new Exception("TRANSACTION MUST NOT BE ALREADY STARTED!! ");
		}
		
        // All the migration work below shares this one update transaction.
        context.start(true);
		
        int exit = 0;
	
		// Fixed name, so this migration runs at most once per database once it reaches FINISHED.
		_MarkerName = "DMAKWDDataPropertiesMigration_R417" ;
		BusinessObject marker = getMarker(context);
        // createMarker commits and restarts the transaction, so a freshly created marker survives
        // a later abort.
        if (null == marker){
            createMarker(context);
        }
		
		// Check if migration is FINISHED.
        if (FINISHED_STATUS.equals(getMigrationStatus(context, _MarkerName))) {
            System.err.println("\n\n DMA KWD DataProperties Migration R417  migration already executed...\n\n");
            // Ends the transaction opened above before returning early.
            context.abort();
            return 0;
        }
		IDAuManager manager = DAuManagerAccess.getDAuManager();
		System.out.println( "DMAKWDDataPropertiesMigration_R417: Migration of Basics.");
		exit = manager.migrateBasics(context);
		System.out.println( "DMAKWDDataPropertiesMigration_R417: End of Basic migration");

		// On success the status update commits the migration work and FINISHED together.
		if (exit == 0) {
        System.out.println("Setting Marker status to FINISHED.");
        setMarkerStatus(context, FINISHED_STATUS);
		} else {
			// On failure the work is rolled back while the committed marker stays ON_GOING, so the
			// next run retries.
			context.abort();
		}
		System.out.println( "DMAKWDDataPropertiesMigration_R417 : Exit = " + exit);
	
		return exit;
		
	}

	/**
	 * Accepts an optional "-version name"; without it no marker is used and only the package
	 * update runs.
	 */
	public int mxMain(Context context, String[] args) throws Exception{
	
		int nb = args.length;
		System.out.println("emxDictionaryAuthorUpdateProgram : Number of arguments = " + nb);
		
		// getting all parameters values given in argument
		HashMap<String, String> myParams = parseArguments(args);

		// Opens the update transaction that the marker helpers and the package update share.
		context.start (true);

		BusinessObject marker = null;
		int exit = 0;
		String version = myParams.get("version");
		if (null != version && !version.isEmpty() ) {
			// For example version R1 gives the marker name emxDictionaryAuthorUpdateProgram_R1;
			// unlike migrBasicsDataProperties, a FINISHED status does not skip the update.
			_MarkerName = "emxDictionaryAuthorUpdateProgram_" + version;
			if (!markerExists(context)){
				System.out.println("emxDictionaryAuthorUpdateProgram: Marker does not exist, trying to create it with status = ON_GOING...");
				marker = createMarker(context);
				System.out.println("emxDictionaryAuthorUpdateProgram: Marker succesfully created.");
			}else {
				System.out.println("emxDictionaryAuthorUpdateProgram: Marker exists, trying to recover it ...");
				marker = getMarker(context);
				System.out.println("emxDictionaryAuthorUpdateProgram: Marker succesfully recovered.");
			}
		}
		
		IDAuManager manager = DAuManagerAccess.getDAuManager();
		// The trace name labels this run; the package update runs whether or not a marker exists.
		exit = manager.updatePackagesFromAdmin(context, false, _traceName, 1024 );
		
		// setMarkerStatus commits, so each successful path ends with exactly one commit.
		if (null != marker && (exit == 0)) {
			System.out.println("Setting Marker status to FINISHED.");
			setMarkerStatus(context, FINISHED_STATUS);
		} else if (exit == 0) {
			context.commit();
		} else {
			context.abort();
		}
		System.out.println( "emxDictionaryAuthorUpdateProgram : Exit = " + exit);
		
		return exit;
	
	}
	
	/**
	 * Maps "-version" to the argument after it; for example ["-version", "R1\r"] gives
	 * {version=R1}.
	 */
	private static HashMap<String, String> parseArguments (String[] args) throws Exception {
		HashMap<String, String> myParams = new HashMap<String,String>(6);

		String indicator = "";
		String value = "";
		String errorMessage = "";

		int length = args.length;
		int last = length -1;

		for (int i = 0; i < length; i++) {
			String arg = args[i];

			// Last argument may contain special character(extra "\r")
			if (i == last) {
				// Strips one trailing carriage return from the final argument.
				arg = arg.replaceFirst("\r", "");
			}

			if (arg.equalsIgnoreCase("-version")) {
				indicator = "version";
				i++;
				// The value must exist and not look like another flag; otherwise the loop stops
				// and an exception is thrown after it.
				if (i < length && args[i].charAt(0) != '-' ) {
					value = args[i];
				} else {
						errorMessage = "Invalid argument. Valid argument if any = '-version versionName'.";
						break;
				}
			}

			// Here i may already point at the consumed value, so the value is cleaned too when it
			// was the last argument.
			if (i == last) {
				value = value.replaceFirst("\r", "");
			}

			// Arguments other than "-version" re-store the current indicator and value, initially
			// "" mapped to "".
			myParams.put(indicator, value);
		}

		if (!errorMessage.isEmpty()) {
			throw new Exception(errorMessage);
		}
		return myParams;
	}	
	/**
	 * Runs the given MQL text from a file named after fileName and returns the command output, or
	 * "" when either input is empty.
	 */
	public static String executeMql(Context context, String[] args) throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		
		String mqlCommand = (String) programMap.get("mqlCommand");
        String fileName = (String) programMap.get("fileName");

		String outputmsg = "";

		// The file is written before the emptiness check, so an empty command still produces a
		// file.
		String mqlFile = writeToFile(fileName, ".mql", mqlCommand);
		
		if (!mqlCommand.isEmpty() && !fileName.isEmpty()) {
			outputmsg = MqlUtil.mqlCommand(context, false, "run $1 ;", true, mqlFile);
			IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
			factory.getDictionary().invalidate(context);
		}
		return outputmsg;
	}

	/**
	 * Builds the path from the customization temp directory, for example fileName "pkg" and ext
	 * ".mql" give that directory plus "pkg.mql".
	 */
	public static String writeToFile(String fileName, String ext, String mqlCommand) {
		String updateFile = "";

		try {
			updateFile = DAuManager.getCustoTmpDir() + fileName + ext;
			try (FileWriter fw = new FileWriter(updateFile)) {
				fw.write(mqlCommand);
			}
		} catch (Exception e) {
			// Any failure while writing is printed and reported by returning an empty path instead
			// of throwing.
			e.printStackTrace();
			updateFile = "";
		}

		return updateFile;

	}
}
