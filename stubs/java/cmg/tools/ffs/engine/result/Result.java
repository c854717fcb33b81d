// Stand-in for the test framework's result of one exec, which can't be had here: it records the
// outcome, its messages and both traffic texts so that the caller can read them.
package cmg.tools.ffs.engine.result;

public class Result {

	public enum Status { NOT_STARTED, STARTED, OK, FAILED, EXCEPTION }

	private final boolean myLogDataInOut;
	private Status myStatus = Status.NOT_STARTED;
	private String myMessage = "";
	private String myOutgoingTrafficData;
	private String myIncommingTrafficData;

	public Result(boolean aLogDataInOut) {
		myLogDataInOut = aLogDataInOut;
	}

	/** Sets the status; a message is added to those given before, one a line. */
	private void mark(Status aStatus, String aMessage) {
		myStatus = aStatus;
		if (null != aMessage) {
			myMessage = myMessage.isEmpty() ? aMessage : myMessage + "\n" + aMessage;
		}
	}

	public void start() {
		mark(Status.STARTED, null);
	}

	public void markAsOK() {
		mark(Status.OK, null);
	}

	public void markAsFailed() {
		mark(Status.FAILED, null);
	}

	public void markAsFailed(String aMessage) {
		mark(Status.FAILED, aMessage);
	}

	public void markAsException(String aMessage) {
		mark(Status.EXCEPTION, aMessage);
	}

	public void markAsException(Exception anException) {
		mark(Status.EXCEPTION, anException.toString());
	}

	public boolean shallLogDataInOut() {
		return myLogDataInOut;
	}

	public void setOutgoingTrafficData(String aData) {
		myOutgoingTrafficData = aData;
	}

	public void setIncommingTrafficData(String aData) {
		myIncommingTrafficData = aData;
	}

	public Status getStatus() {
		return myStatus;
	}

	public String getMessage() {
		return myMessage;
	}

	public String getOutgoingTrafficData() {
		return myOutgoingTrafficData;
	}

	public String getIncommingTrafficData() {
		return myIncommingTrafficData;
	}
}
