// Stand-in for the test framework's plug-in base class, which can't be had here: only the members
// that the plug-in calls.
package cmg.tools.ffs;

import cmg.tools.ffs.engine.result.Result;

import java.util.List;
import java.util.Map;

public abstract class AbstractFramework {

	private final String myName;

	public AbstractFramework(String aName) {
		myName = aName;
	}

	public abstract void init(boolean logData, Map<String, Object> arguments) throws Exception;

	public abstract Result exec(Map<String, Object> aDataMap, Result aResult);

	public abstract void terminate();

	public abstract List<String> getMandatoryArguments();

	/** Throws on the first key of aKeys that aMap lacks. */
	public void checkMapWithVector(List<String> aKeys, Map<String, Object> aMap) throws Exception {
		for (String theKey : aKeys) {
			if (!aMap.containsKey(theKey)) {
				throw new Exception(myName + ": missing mandatory key <" + theKey + ">");
			}
		}
	}

	/** The value of aKey as text, "" where aMap has none. */
	public String getValueFromKey(String aKey, Map<String, Object> aMap) {
		Object theValue = aMap.get(aKey);
		return null == theValue ? "" : theValue.toString();
	}

	public void logDebug(String aMessage) {
		System.err.println("DEBUG " + myName + ": " + aMessage);
	}

	public void logWarning(String aMessage) {
		System.err.println("WARNING " + myName + ": " + aMessage);
	}

	public String exceptionMessage(Exception anException) {
		return anException.getClass().getName() + ": " + anException.getMessage();
	}
}
