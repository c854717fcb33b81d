/*
 * Shared base for the IACC operations. It holds the operation name used in logged XML, builds
 * ERROR documents for exception results, and reduces a server answer to a single status code in
 * checkResult. Subclasses call the server in exec, pass the answer through checkResult, then mark
 * the Result.
 */
package cmg.tools.ffs.plugins.iacc.method;

import IACC.OneAttribute;
import IACC.Subscriber;

import cmg.tools.ffs.plugins.iacc.LogHelper;
import cmg.tools.ffs.util.DateUtil;

import com.sun.org.apache.xerces.internal.dom.DocumentImpl;

import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractMethod implements Method
{
	protected final String	myMethodName;

	public static final int	CREDIT_CHECK_OPERATION		= 0;
	public static final int	RESERVE_CREDIT_OPERATION	= 1;
	public static final int	DIRECT_DEBIT_OPERATION		= 2;

	public AbstractMethod(String aMethodName)
	{
		myMethodName = aMethodName;
	}

	/**
	 * Keys are checked in vector order and the first one missing from the map throws; an empty
	 * vector always passes.
	 */
	public void checkMandatoryVariables(Vector<String> mandatoryVector, Map<String, Object> map) throws Exception
	{
		for (String variable : mandatoryVector) {
			if (!map.containsKey(variable)) {
				String message = "The mandatory key <" + variable + "> is missing.";
				throw new Exception(message);
			}
		}
	}

	public String documentToString(Document document)
	{
		return LogHelper.documentToString(document);
	}

	/**
	 * Builds an ERROR root with a datestamp attribute and one Message child whose value attribute
	 * holds the text, then serializes it for use as a markAsException payload.
	 */
	public String createErrorMessage(String message)
	{
		Document document = new DocumentImpl();
		Element root = document.createElement("ERROR");
		root.setAttributeNS(null, "datestamp", DateUtil.getDate());
		document.appendChild(root);
		Element element = document.createElement("Message");
		element.setAttributeNS(null, "value", message);
		root.appendChild(element);

		return documentToString(document);
	}

	/*
	 * 0 OK 1 Unknown subscriber 2 No credit 4 Request not allowed 8 Postpaid customer, no IACC was done 1024 Internal
	 * error
	 */
	protected int checkResult(Subscriber[] aRequestArray, Subscriber[] aResultArray)
	{
		int theResultCode;
		// Null arrays or a length mismatch yield 1024 (InternalError), e.g. two subscribers sent
		// and one returned.
		if (aRequestArray == null || aResultArray == null) {
			return ResultCode.InternalError.getCode();
		}
		if (aRequestArray.length != aResultArray.length) {
			return ResultCode.InternalError.getCode();
		}
		// The request array only matters for its length; statuses come from the answer. The first
		// non-zero IACC_STATUS found is returned, so statuses 0, 2, 4 give 2. A subscriber without
		// that attribute counts as OK, and a non-numeric value throws NumberFormatException to the
		// caller.
		for (Subscriber theSubscriber : aResultArray) {
			for (OneAttribute theAttribute : theSubscriber.info) {
				if ("IACC_STATUS".equals(theAttribute.name)) {
					theResultCode = Integer.parseInt(theAttribute.value);
					if (theResultCode != ResultCode.OK.getCode()) {
						return theResultCode;
					}
				}
			}
		}
		return ResultCode.OK.getCode();
	}
}
