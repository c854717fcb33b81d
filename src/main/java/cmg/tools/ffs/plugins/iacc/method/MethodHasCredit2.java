/*
 * Runs a hasCredit2 check for the subscribers stored as a DOM document under "subscribers",
 * passing an integer operation code parsed from the string entry "operation". The constants in
 * AbstractMethod name 0, 1 and 2 as credit check, reserve credit and direct debit. The answer goes
 * through checkResult, where zero marks the Result OK and anything else marks it failed. With data
 * logging on, the answer is written back as response XML. Server failures and a non-numeric status
 * are recorded as an ERROR document and rethrown as MethodException.
 */
package cmg.tools.ffs.plugins.iacc.method;

import IACC.ConnectionExhaustedException;
import IACC.ConnectionNotAvailableException;
import IACC.IACCException;
import IACC.RemoteException;
import IACC.Server;
import IACC.Subscriber;
import IACC.TimeoutException;

import cmg.tools.ffs.engine.result.Result;
import cmg.tools.ffs.plugins.iacc.LogHelper;
import cmg.tools.ffs.plugins.iacc.XMLHelper;

import java.util.Map;

import org.w3c.dom.Document;

/*
 * Check if there is enough credit for the given subscribers, using the operation given in the data map.
 */

public class MethodHasCredit2 extends AbstractMethod
{
	public final static String	METHOD_NAME	= "hasCredit2";

	public MethodHasCredit2()
	{
		super(METHOD_NAME);
	}

	@Override
	public void exec(Server aServer, Map<String, Object> aDataMap, Result aResult) throws MethodException
	{
		try {
			int theOperation = CREDIT_CHECK_OPERATION;
			// A missing entry (parseInt of null), a non-String value or non-numeric text ends the
			// call here. The Result is marked failed with a message, the server is not called and
			// no MethodException is thrown.
			try {
				theOperation = Integer.parseInt((String) aDataMap.get("operation"));
			} catch (Exception theException) {
				aResult.markAsFailed("Missing or faulty operation parameter.");
				return;
			}
			Subscriber[] theSubscriberList = XMLHelper.extractSubscribersFromDocument((Document) aDataMap.get("subscribers"));
			// The parsed code is passed as is; nothing here limits it to the three operation
			// constants.
			Subscriber[] theAnswer = aServer.hasCredit2(theSubscriberList, theOperation);
			// Any other code marks the result failed.
			if (checkResult(theSubscriberList, theAnswer) == ResultCode.OK.getCode()) {
				aResult.markAsOK();
			} else {
				aResult.markAsFailed();
			}

			if (aResult.shallLogDataInOut()) {
				aResult.setIncommingTrafficData(LogHelper.documentToString(XMLHelper.createResponseData(theAnswer, myMethodName)));
			}
		} catch (IACCException e) {
			aResult.markAsException(createErrorMessage("Failed send hasCredit2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (ConnectionExhaustedException e) {
			aResult.markAsException(createErrorMessage("Failed send hasCredit2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (ConnectionNotAvailableException e) {
			aResult.markAsException(createErrorMessage("Failed send hasCredit2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (RemoteException e) {
			aResult.markAsException(createErrorMessage("Failed send hasCredit2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (TimeoutException e) {
			aResult.markAsException(createErrorMessage("Failed send hasCredit2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (NumberFormatException e) {
			// Only checkResult can raise this here, since parsing the operation has its own catch
			// above.
			aResult.markAsException(createErrorMessage("Failed send hasCredit2: " + e.getMessage()));
			throw new MethodException(e);
		}
	}
}
