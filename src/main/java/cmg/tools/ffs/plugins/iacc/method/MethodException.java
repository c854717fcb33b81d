package cmg.tools.ffs.plugins.iacc.method;

/**
 * Raised when a method can not be found or its call to the server fails.
 */
public class MethodException extends Exception
{
	public MethodException(String aMessage)
	{
		super(aMessage);
	}

	/**
	 * Wraps a lower-level failure, keeping it as the cause.
	 */
	public MethodException(Throwable aCause)
	{
		super(aCause);
	}
}
