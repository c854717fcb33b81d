// Stand-in for the IACC prepaid credit server, which can't be had here: it answers each call from
// a small in-memory ledger of balances and held amounts, keyed by MSISDN.
package iaccserver;

import IACC.IACCException;
import IACC.OneAttribute;
import IACC.Subscriber;
import IACC._ServerImplBase;

import cmg.tools.ffs.plugins.iacc.method.AbstractMethod;

import com.sun.corba.ee.impl.naming.cosnaming.TransientNameService;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

public class IaccServer extends _ServerImplBase {

	// IACC_STATUS codes
	private static final int OK = 0;
	private static final int UNKNOWN_SUBSCRIBER = 1;
	private static final int NO_CREDIT = 2;
	private static final int REQUEST_NOT_ALLOWED = 4;

	private final Map<String, Integer> myBalances = new HashMap<>();
	private final Map<String, Integer> myHeld = new HashMap<>();

	/** Each entry is MSISDN=balance. */
	public IaccServer(String... aLedger) {
		for (String theEntry : aLedger) {
			String[] thePair = theEntry.split("=", 2);
			myBalances.put(thePair[0], Integer.valueOf(thePair[1]));
		}
	}

	/** Starts a server ORB on aPort with a naming service, and binds a servant under Nokia_IACC_Server. */
	public static ORB start(int aPort, String... aLedger) throws Exception {
		System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
		Properties theProperties = new Properties();
		theProperties.put("org.omg.CORBA.ORBInitialPort", String.valueOf(aPort));
		theProperties.put("com.sun.corba.ee.POA.ORBPersistentServerPort", String.valueOf(aPort));
		ORB theOrb = ORB.init(new String[0], theProperties);
		new TransientNameService((com.sun.corba.ee.spi.orb.ORB) theOrb);
		IaccServer theServant = new IaccServer(aLedger);
		theOrb.connect(theServant);
		NamingContextExt theNameService = NamingContextExtHelper.narrow(theOrb.resolve_initial_references("NameService"));
		theNameService.rebind(theNameService.to_name("Nokia_IACC_Server"), theServant);
		return theOrb;
	}

	/** Arguments: port [MSISDN=balance ...] */
	public static void main(String[] args) throws Exception {
		String[] theLedger = java.util.Arrays.copyOfRange(args, 1, args.length);
		ORB theOrb = start(Integer.parseInt(args[0]), theLedger);
		System.out.println("IACC stand-in server ready on port " + args[0]);
		theOrb.run();
	}

	@Override
	public String isServerUp() {
		return "Running";
	}

	@Override
	public synchronized Subscriber[] hasCredit2(Subscriber[] aSubscribers, int anOperation) throws IACCException {
		if (anOperation < AbstractMethod.CREDIT_CHECK_OPERATION || anOperation > AbstractMethod.DIRECT_DEBIT_OPERATION) {
			throw new IACCException("Unknown operation " + anOperation);
		}
		Subscriber[] theAnswer = new Subscriber[aSubscribers.length];
		for (int i = 0; i < aSubscribers.length; i++) {
			String theMsisdn = parameter(aSubscribers[i], "MSISDN");
			int theAmount = Integer.parseInt(parameter(aSubscribers[i], "AMOUNT"));
			Integer theBalance = myBalances.get(theMsisdn);
			int theStatus = null == theBalance ? UNKNOWN_SUBSCRIBER : theAmount > theBalance ? NO_CREDIT : OK;
			if (OK == theStatus && anOperation != AbstractMethod.CREDIT_CHECK_OPERATION) {
				myBalances.put(theMsisdn, theBalance - theAmount);
				if (anOperation == AbstractMethod.RESERVE_CREDIT_OPERATION) {
					myHeld.merge(theMsisdn, theAmount, Integer::sum);
				}
			}
			theAnswer[i] = answer(aSubscribers[i], theStatus);
		}
		return theAnswer;
	}

	@Override
	public Subscriber[] commitReservation2(Subscriber[] aSubscribers) {
		return release(aSubscribers, false);
	}

	@Override
	public Subscriber[] cancelReservation2(Subscriber[] aSubscribers) {
		return release(aSubscribers, true);
	}

	/** Ends the amount held for each subscriber, giving it back to the balance where aGiveBack. */
	private synchronized Subscriber[] release(Subscriber[] aSubscribers, boolean aGiveBack) {
		Subscriber[] theAnswer = new Subscriber[aSubscribers.length];
		for (int i = 0; i < aSubscribers.length; i++) {
			String theMsisdn = parameter(aSubscribers[i], "MSISDN");
			Integer theHeld = myHeld.remove(theMsisdn);
			int theStatus = !myBalances.containsKey(theMsisdn) ? UNKNOWN_SUBSCRIBER : null == theHeld ? REQUEST_NOT_ALLOWED : OK;
			if (aGiveBack && null != theHeld) {
				myBalances.merge(theMsisdn, theHeld, Integer::sum);
			}
			theAnswer[i] = answer(aSubscribers[i], theStatus);
		}
		return theAnswer;
	}

	/** The value of the subscriber's Parameter aName, "0" where it has none. */
	private static String parameter(Subscriber aSubscriber, String aName) {
		for (OneAttribute theAttribute : aSubscriber.info) {
			if (aName.equals(theAttribute.name)) {
				return theAttribute.value;
			}
		}
		return "0";
	}

	private static Subscriber answer(Subscriber aRequest, int aStatus) {
		return new Subscriber(aRequest.request_id, new OneAttribute[] { new OneAttribute(0, "IACC_STATUS", String.valueOf(aStatus)) });
	}
}
