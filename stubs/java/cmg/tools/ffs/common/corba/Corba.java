// Stand-in for the test framework's CORBA client helper, which can't be had here; the CORBA work
// is handed on to the GlassFish ORB.
package cmg.tools.ffs.common.corba;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

public class Corba {

	private final CorbaLogger myLogger;
	private ORB myOrb;
	private NamingContextExt myNameService;

	public Corba(CorbaLogger aLogger) {
		myLogger = aLogger;
	}

	/** Starts a client ORB bootstrapped at aHost:aPort and resolves the naming service aNameServiceName there. */
	public void init(String aHost, int aPort, String aServiceName, String aNameServiceName) throws Exception {
		// The GlassFish ORB's management layer fails on JDK 17 without this.
		System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
		Properties theProperties = new Properties();
		theProperties.put("org.omg.CORBA.ORBInitialHost", aHost);
		theProperties.put("org.omg.CORBA.ORBInitialPort", String.valueOf(aPort));
		myOrb = ORB.init(new String[0], theProperties);
		myLogger.logDebug("Resolving " + aNameServiceName + " for the service " + aServiceName);
		myNameService = NamingContextExtHelper.narrow(myOrb.resolve_initial_references(aNameServiceName));
	}

	/** The object bound under aName in the naming service. */
	public org.omg.CORBA.Object getService(String aName) throws Exception {
		return myNameService.resolve_str(aName);
	}

	public void terminate(boolean aWaitForCompletion) {
		if (null == myOrb) {
			myLogger.logWarning("No ORB was started.");
			return;
		}
		myOrb.shutdown(aWaitForCompletion);
		myOrb.destroy();
		myOrb = null;
	}
}
