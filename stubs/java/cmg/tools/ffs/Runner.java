// Stand-in for the part of the test framework that loads and drives the plug-in, which can't be
// had here: one init, one exec and terminate.
package cmg.tools.ffs;

import cmg.tools.ffs.engine.result.Result;
import cmg.tools.ffs.plugins.iacc.Iacc;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Runner {

	private static final List<String> INIT_KEYS = Arrays.asList("host", "port", "serviceNameIACC", "NameServiceName");

	/**
	 * Runs the plug-in once. Each argument is name=value: the init keys go into init's map, every
	 * other pair into exec's data map, where subscribers names a RequestData XML file.
	 */
	public static Result run(String... args) throws Exception {
		Map<String, Object> theArguments = new HashMap<>();
		Map<String, Object> theData = new HashMap<>();
		for (String theArgument : args) {
			String[] thePair = theArgument.split("=", 2);
			if (INIT_KEYS.contains(thePair[0])) {
				theArguments.put(thePair[0], thePair[1]);
			} else if ("subscribers".equals(thePair[0])) {
				theData.put(thePair[0], DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(thePair[1])));
			} else {
				theData.put(thePair[0], thePair[1]);
			}
		}
		Iacc theIacc = new Iacc();
		try {
			theIacc.init(true, theArguments);
			return theIacc.exec(theData, new Result(true));
		} finally {
			theIacc.terminate();
		}
	}

	public static void main(String[] args) throws Exception {
		Result theResult = run(args);
		System.out.println("Status: " + theResult.getStatus());
		System.out.println("Message: " + theResult.getMessage());
		System.out.println("Outgoing traffic:\n" + theResult.getOutgoingTrafficData());
		System.out.println("Incomming traffic:\n" + theResult.getIncommingTrafficData());
	}
}
