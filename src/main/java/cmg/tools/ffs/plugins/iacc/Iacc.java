/*
 * Connects the framework's plugin lifecycle to a remote server reached over CORBA. init checks the
 * connection arguments, starts the ORB through the Corba helper and narrows the looked-up service
 * to a Server stub. exec checks each data map, finds the named method in the MethodContainer and
 * runs it against that stub, recording the outcome (and, if enabled, the request XML) on the
 * Result. terminate shuts the ORB down. init must complete before exec, because until then
 * iaccServer is null.
 */
package cmg.tools.ffs.plugins.iacc;

import IACC.Server;
import IACC.ServerHelper;

import cmg.tools.ffs.common.corba.CorbaLogger;
import cmg.tools.ffs.engine.result.Result;
import cmg.tools.ffs.plugins.iacc.method.Method;
import cmg.tools.ffs.plugins.iacc.method.MethodContainer;
import cmg.tools.ffs.plugins.iacc.method.MethodException;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Iacc
 *
 * @arg host Host
 * @arg port Port
 * @arg serviceNameIACC IACC service name
 * @arg NameServiceName Name Service name
 */
public class Iacc extends cmg.tools.ffs.AbstractFramework implements CorbaLogger {

	/** Data type names used as XML root elements */
    public static enum DataType {

        /** Requestdata */
    	RequestData,
    	/** Responsedata */
        ResponseData;
    }
	
    // Request fields
    private static final String METHOD = "method";

    // internal fields
    private Server iaccServer;
    private final cmg.tools.ffs.common.corba.Corba corba;
    /**
     * getMandatoryArguments returns this list itself, not a copy, so callers see and can change
     * the live list.
     */
    private final List<String> mandatoryArguments = new Vector<String>();
    private final List<String> mandatoryData = new Vector<String>();

    /**
     * One container per plugin instance; exec resolves every method name through it.
     */
    private final MethodContainer myMethodContainer = new MethodContainer();

    public Iacc() {
    	super("cmg.tools.ffs.plugins.iacc.IACC");
        this.corba = new cmg.tools.ffs.common.corba.Corba(this);

        // construct the mandatoryParameters List
        mandatoryArguments.add("host");
        mandatoryArguments.add("port");

        mandatoryData.add(METHOD);
    }

    /**
     * @param stackTrace elements fetched from a {@link Throwable}
     * @return String of readable format from stacktrace
     */
    private String createErrorMessage(StackTraceElement[] stackTrace) {
        // Joins frames with "; " between them, e.g. frames a and b give "a; b"; an empty trace
        // gives "".
        StringBuilder errorMessage = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            if (0 < errorMessage.length()) {
                errorMessage.append("; ");
            }
            errorMessage.append(element.toString());
        }
        return errorMessage.toString();
    }


    @Override
	public void init(boolean logData, Map<String, Object> arguments) throws Exception {

        // Required arguments are checked before any value is read, so a missing host or port stops
        // init here.
        checkMapWithVector(this.mandatoryArguments, arguments);
        String host = getValueFromKey("host", arguments);
        String portString = getValueFromKey("port", arguments);
        String serviceName = getValueFromKey("serviceNameIACC", arguments);
        String nameServiceName = getValueFromKey("NameServiceName", arguments);
        // An empty name-service name falls back to "NameService".
        nameServiceName = nameServiceName.isEmpty() ? "NameService" : nameServiceName;
        int port;
        try {
            port = Integer.parseInt(portString);
        } catch (NumberFormatException e) {
            // A non-numeric port such as "abc" is only a warning; the ORB then starts on 14000.
            logWarning("Cannot parse the port " + portString + " to an Integer. Using the default value 14000.");
            port = 14000;
        }

        logDebug("Initializing the ORB (" + host + ":" + port + ")...");
        // Receives serviceName as supplied; the fallback name below is applied only to the
        // getService lookup.
        corba.init(host, port, serviceName, nameServiceName);

        // A null or empty service name is replaced by a fixed default name before the lookup.
        if (null==serviceName || serviceName.isEmpty()) {
        	serviceName = "Nokia_IACC_Server";
        }
        // narrow turns the generic object reference from the naming lookup into a typed Server
        // stub.
        iaccServer = ServerHelper.narrow(corba.getService(serviceName));
    }

    @Override
	public Result exec(Map<String, Object> aDataMap, Result aResult) {
        Method theMethod;

        // Executing a method
        try {
			// On a failed check the Result is returned marked with the exception, and no method
			// lookup happens.
			checkMapWithVector(this.mandatoryData, aDataMap);
		} catch (Exception e) {
			aResult.markAsException(e);
			return aResult;
		}
        String theMethodString = (String) aDataMap.get(METHOD);
        // Get the requested method
        try {
            // An unknown method name is logged with its full stack trace at debug level and its
            // message at warning level, and the Result is marked with that message.
            theMethod = myMethodContainer.getMethod(theMethodString);
        } catch (Exception e) {
            logDebug(e.getClass().getName() + "; " + e.getMessage() + " >> " + createErrorMessage(e.getStackTrace()));
            logWarning(e.getMessage());
            aResult.markAsException(e.getMessage());
            return aResult;
        }


        // Execute the method
        synchronized(aResult) {
            if (aResult.shallLogDataInOut()) {
                // The request XML is built only when traffic logging is on.
                aResult.setOutgoingTrafficData(LogHelper.documentToString(XMLHelper.requestToXML(theMethodString, aDataMap)));
            }
            try {
                logDebug("Executing " + theMethodString);
                aResult.start();
                theMethod.exec(iaccServer, aDataMap, aResult);
            } catch (MethodException e) {
                logWarning("Method execution threw exception " + exceptionMessage(e));
                aResult.markAsException(e.toString());
                if (aResult.shallLogDataInOut()) {
                    // With traffic logging on, the exception text is stored in place of response
                    // data.
                    aResult.setIncommingTrafficData("No data received (an exception occurred):\n" + e.toString() + "\n");
                }
            }
        }
        return aResult;
    }

    @Override
	public void terminate() {
        logDebug("Shutting down ORB...");
        corba.terminate(true);
        logDebug("ORB shutdown!");
    }

    @Override
	public List<String> getMandatoryArguments() {
        return mandatoryArguments;
    }

    /**
     * @return the iaccServer
     */
    public Server getServer() {
        return iaccServer;
    }
}
