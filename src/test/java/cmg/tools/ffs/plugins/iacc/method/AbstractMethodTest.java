/*
 * Tests AbstractMethod's shared logic through a MethodHasCredit2 instance. checkResult turns a
 * request array and an answer array into a status code, and createErrorMessage produces the XML
 * that is logged.
 */
package cmg.tools.ffs.plugins.iacc.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import IACC.OneAttribute;
import IACC.Subscriber;

import org.junit.Test;

public class AbstractMethodTest {

	private final AbstractMethod myMethod = new MethodHasCredit2();

	private static Subscriber answer(OneAttribute... anInfo) {
		return new Subscriber(1, anInfo);
	}

	private static Subscriber status(String aCode) {
		return answer(new OneAttribute(0, "IACC_STATUS", aCode));
	}

	@Test
	public void checkResult() {
		Subscriber[] theRequest = { answer(), answer(), answer() };

		// 1024 comes back when either array is null or when three requests get one answer.
		assertEquals(1024, myMethod.checkResult(null, theRequest));
		assertEquals(1024, myMethod.checkResult(theRequest, null));
		assertEquals(1024, myMethod.checkResult(theRequest, new Subscriber[] { status("0") }));
		// With statuses 0, 2 and 4 the result is 2.
		assertEquals(2, myMethod.checkResult(theRequest, new Subscriber[] { status("0"), status("2"), status("4") }));
		// Answers with no IACC_STATUS, or with other attributes only, count as success here and
		// give 0.
		assertEquals(0, myMethod.checkResult(theRequest, new Subscriber[] { status("0"), answer(new OneAttribute(0, "BALANCE", "9")), answer() }));
	}

	@Test
	public void loggedXMLHoldsNoDeclaration() {
		// The error XML begins directly with the ERROR element, so no XML declaration comes before
		// it.
		assertTrue(myMethod.createErrorMessage("Failed").startsWith("<ERROR "));
	}
}
