// Stand-in for the test framework's CORBA logging interface, which can't be had here.
package cmg.tools.ffs.common.corba;

public interface CorbaLogger {

	void logDebug(String aMessage);

	void logWarning(String aMessage);
}
