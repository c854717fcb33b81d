/*
 * Maps operation names to one shared instance of each of the four operations, so a caller looks an
 * operation up by name and then runs exec on it.
 */
package cmg.tools.ffs.plugins.iacc.method;

import java.util.HashMap;
import java.util.Map;

public class MethodContainer
{
	private final Map<String, Method>	myMethodContainer;

	public MethodContainer()
	{
		myMethodContainer = new HashMap<String, Method>();
		myMethodContainer.put(MethodIsServerUp.METHOD_NAME, new MethodIsServerUp());
		myMethodContainer.put(MethodHasCredit2.METHOD_NAME, new MethodHasCredit2());
		myMethodContainer.put(MethodCommitReservation2.METHOD_NAME, new MethodCommitReservation2());
		myMethodContainer.put(MethodCancelReservation2.METHOD_NAME, new MethodCancelReservation2());
	}

	/**
	 * Lookup is an exact, case-sensitive match; an unknown or null name throws MethodException
	 * rather than returning null.
	 */
	public Method getMethod(String methodToPerform) throws MethodException
	{
		Method method = myMethodContainer.get(methodToPerform);

		if (null != method) {
			return method;
		}

		throw new MethodException("Can not perform the action: " + methodToPerform);
	}
}
