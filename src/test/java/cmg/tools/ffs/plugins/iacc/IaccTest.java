/*
 * Runs the Iacc plug-in end to end through Runner against an IaccServer that is started fresh for
 * each test on a free loopback port. The server's ledger gives 46701000001 a balance of 50 and
 * 46701000002 a balance of 40. The run helper adds host, port and the subscribers file to each
 * test's pairs. Runner then splits them into the init map and the exec map. Several tests chain
 * runs against one server, so an amount reserved by one run changes what later runs in the same
 * test see.
 */
package cmg.tools.ffs.plugins.iacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cmg.tools.ffs.Runner;
import cmg.tools.ffs.engine.result.Result;
import cmg.tools.ffs.engine.result.Result.Status;

import iaccserver.IaccServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omg.CORBA.ORB;

/** Each job through Iacc as the runner joins it, against the stand-in server. */
public class IaccTest {

	private ORB myServer;
	private String myPort;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port. The socket is closed at the end of the try
		// block so that the ORB can bind the same port.
		try (ServerSocket theSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			myPort = String.valueOf(theSocket.getLocalPort());
		}
		// Each ledger entry is MSISDN=balance.
		myServer = IaccServer.start(Integer.parseInt(myPort), "46701000001=50", "46701000002=40");
	}

	@After
	public void stopServer() {
		// shutdown(true) waits for requests still in progress before destroy releases the ORB.
		myServer.shutdown(true);
		myServer.destroy();
	}

	/** Runs one method for the two subscribers of stubs/subscribers.xml. */
	private Result run(String... aData) throws Exception {
		// The pairs in aData are appended after these. Runner puts each pair into a map, so a
		// repeated key in aData overrides the one given here.
		List<String> theArguments = new ArrayList<>(Arrays.asList("host=localhost", "port=" + myPort, "subscribers=stubs/subscribers.xml"));
		theArguments.addAll(Arrays.asList(aData));
		return Runner.run(theArguments.toArray(new String[0]));
	}

	@Test
	public void isServerUp() throws Exception {
		Result theResult = run("method=isServerUp");
		assertEquals(Status.OK, theResult.getStatus());
		assertTrue(theResult.getIncommingTrafficData().contains("value=\"Running\""));
	}

	@Test
	public void hasCredit2ReservesSoTheBalanceNoLongerCovers() throws Exception {
		// A subscriber asking 30 under operation 1 drops from 50 to 20 or from 40 to 10. The
		// operation=0 run then finds 30 above what remains and answers NO_CREDIT, which the
		// plug-in marks FAILED.
		Result theResult = run("method=hasCredit2", "operation=1");
		assertEquals(Status.OK, theResult.getStatus());
		assertTrue(theResult.getOutgoingTrafficData().contains("name=\"AMOUNT\" value=\"30\""));
		// The server copies each request_id into its answer, so the request's ids reappear in the
		// incoming text.
		assertTrue(theResult.getIncommingTrafficData().contains("requestId=\"2\""));
		assertEquals(Status.FAILED, run("method=hasCredit2", "operation=0").getStatus());
	}

	@Test
	public void commitReservation2AfterAReservation() throws Exception {
		run("method=hasCredit2", "operation=1");
		// Commit drops the held amount without adding it back to the balance.
		assertEquals(Status.OK, run("method=commitReservation2").getStatus());
		// The amount stays taken.
		assertEquals(Status.FAILED, run("method=hasCredit2", "operation=0").getStatus());
	}

	@Test
	public void cancelReservation2GivesTheAmountBack() throws Exception {
		run("method=hasCredit2", "operation=1");
		// Cancel adds the held amount back to the balance, restoring 50 and 40.
		assertEquals(Status.OK, run("method=cancelReservation2").getStatus());
		// Because the balances are restored, the same reservation succeeds again.
		assertEquals(Status.OK, run("method=hasCredit2", "operation=1").getStatus());
	}

	@Test
	public void requestsThatCanNotBeSent() throws Exception {
		// This call passes neither a method nor subscribers. init still succeeds, but exec sends
		// nothing, so the outgoing text stays null.
		Result theMissing = Runner.run("host=localhost", "port=" + myPort);
		assertEquals(Status.EXCEPTION, theMissing.getStatus());
		assertNull(theMissing.getOutgoingTrafficData());

		Result theUnknown = run("method=hasCredit3");
		assertEquals(Status.EXCEPTION, theUnknown.getStatus());
		assertEquals("Can not perform the action: hasCredit3", theUnknown.getMessage());

		// A non-numeric operation is rejected before any call is made. The result is therefore
		// FAILED rather than EXCEPTION, and no incoming text is set.
		Result theFaulty = run("method=hasCredit2", "operation=one");
		assertEquals(Status.FAILED, theFaulty.getStatus());
		assertEquals("Missing or faulty operation parameter.", theFaulty.getMessage());
		assertNull(theFaulty.getIncommingTrafficData());
		// Nothing was reserved.
		assertEquals(Status.OK, run("method=hasCredit2", "operation=1").getStatus());
	}

	@Test
	public void anExceptionRaisedByTheServer() throws Exception {
		// hasCredit2 on the server throws IACCException for an operation outside its accepted
		// range. The exception's repository id ends up in the message.
		Result theResult = run("method=hasCredit2", "operation=7");
		assertEquals(Status.EXCEPTION, theResult.getStatus());
		assertTrue(theResult.getMessage().contains("Failed send hasCredit2: IDL:IACC/IACCException:1.0"));
		assertTrue(theResult.getIncommingTrafficData().startsWith("No data received (an exception occurred):"));
	}

	@Test
	public void initNeedsHostAndPort() {
		// Each pass gives init only one of host and port. init must throw, from its mandatory key
		// check, before exec is reached.
		for (String theGiven : new String[] { "host=localhost", "port=" + myPort }) {
			try {
				Runner.run(theGiven, "method=isServerUp");
				fail("init without " + theGiven);
			} catch (Exception e) {
				assertTrue(e.getMessage().contains("missing mandatory key"));
			}
		}
	}
}
