/*
 * Sends a cancelReservation2 request for the subscribers held as a DOM document under the data map
 * key "subscribers" and records the outcome in the Result. The answer array is judged by
 * checkResult: a zero code marks the Result OK and anything else marks it failed. When the Result
 * asks for data logging, the answer is turned back into response XML tagged with the method name.
 * Each caught server failure, and a non-numeric status, is recorded on the Result as an ERROR
 * document and also rethrown as MethodException, so the caller sees both.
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
 * Cancel a reservation for the given subscribers. The result is OK when every returned subscriber has status 0.
 */

public class MethodCancelReservation2 extends AbstractMethod
{

	public final static String	METHOD_NAME	= "cancelReservation2";

	public MethodCancelReservation2()
	{
		super(METHOD_NAME);
	}

	@Override
	public void exec(Server aServer, Map<String, Object> aDataMap, Result aResult) throws MethodException
	{
		try {
			Subscriber[] theSubscriberList = XMLHelper.extractSubscribersFromDocument((Document) aDataMap.get("subscribers"));
			Subscriber[] theAnswer = aServer.cancelReservation2(theSubscriberList);
			// Any other code, including InternalError for mismatched answers, marks the result
			// failed.
			if (checkResult(theSubscriberList, theAnswer) == ResultCode.OK.getCode()) {
				aResult.markAsOK();
			} else {
				aResult.markAsFailed();
			}
			// Logging comes after marking, so the answer is recorded whether the status was OK or
			// failed.
			if (aResult.shallLogDataInOut()) {
				aResult.setIncommingTrafficData(LogHelper.documentToString(XMLHelper.createResponseData(theAnswer, myMethodName)));
			}
		} catch (IACCException e) {
			aResult.markAsException(createErrorMessage("Failed send cancelReservation2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (ConnectionExhaustedException e) {
			aResult.markAsException(createErrorMessage("Failed send cancelReservation2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (ConnectionNotAvailableException e) {
			aResult.markAsException(createErrorMessage("Failed send cancelReservation2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (RemoteException e) {
			aResult.markAsException(createErrorMessage("Failed send cancelReservation2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (TimeoutException e) {
			aResult.markAsException(createErrorMessage("Failed send cancelReservation2: " + e.getMessage()));
			throw new MethodException(e);
		} catch (NumberFormatException e) {
			aResult.markAsException(createErrorMessage("Failed send cancelReservation2: " + e.getMessage()));
			throw new MethodException(e);
		}
	}
}
