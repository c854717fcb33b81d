/*
 * Probes the IACC server with isServerUp and marks the Result OK only when the reply equals
 * "Running" exactly, case included; any other text marks it failed. The data map is not read. With
 * data logging on, the reply is wrapped in a ResponseData document. Only RemoteException is
 * caught; it is recorded as an ERROR document and rethrown as MethodException.
 */
package cmg.tools.ffs.plugins.iacc.method;

import IACC.RemoteException;
import IACC.Server;

import cmg.tools.ffs.engine.result.Result;
import cmg.tools.ffs.plugins.iacc.Iacc;
import cmg.tools.ffs.plugins.iacc.XMLHelper;

import com.sun.org.apache.xerces.internal.dom.DocumentImpl;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * Check the interface of the IACC server. Answer will be "Running" if running. Otherwise something else.
 */

public class MethodIsServerUp extends AbstractMethod
{
	public final static String	RUNNING		= "Running";
	public final static String	METHOD_NAME	= "isServerUp";

	public MethodIsServerUp()
	{
		super(METHOD_NAME);
	}

	@Override
	public void exec(Server aServer, Map<String, Object> aDataMap, Result aResult) throws MethodException
	{
		try {
			String theAnswer = aServer.isServerUp();

			if (theAnswer.equals(RUNNING)) {
				aResult.markAsOK();
			} else {
				aResult.markAsFailed();
			}

			if (aResult.shallLogDataInOut()) {
				aResult.setIncommingTrafficData(logResponseData(theAnswer));
			}
		} catch (RemoteException e) {
			aResult.markAsException(createErrorMessage("Error writing response data: " + e.getMessage()));
			throw new MethodException(e);
		}
	}

	/**
	 * Under a ResponseData header root, adds a Method element named after this operation, holding
	 * a Result element of type String with the raw reply as its value.
	 */
	private String logResponseData(String anAnswer)
	{
		Document theDocument = new DocumentImpl();
		Element theRoot = XMLHelper.addHeader(theDocument, Iacc.DataType.ResponseData.toString());
		Element theMethodElement = theDocument.createElement("Method");
		theMethodElement.setAttributeNS(null, "name", myMethodName);
		Element theResultElement = theDocument.createElement("Result");
		theResultElement.setAttributeNS(null, "type", "String");
		theResultElement.setAttributeNS(null, "value", anAnswer);
		theMethodElement.appendChild(theResultElement);
		theRoot.appendChild(theMethodElement);

		return documentToString(theDocument);
	}
}
