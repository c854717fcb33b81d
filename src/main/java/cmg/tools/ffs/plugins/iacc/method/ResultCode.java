package cmg.tools.ffs.plugins.iacc.method;

// 0 ==> OK
// 1 (01) ==> unknown subscriber
// 2 (10) ==> no credit
// 4 (100) ==> request not allowed
// 8 (1000) ==> postpaid customer, no IACC was done
// 1024 (10000000000) ==> Internal error
enum ResultCode {
	OK(0, "OK"), UnknownSubscriber(1, "Unknown subscriber"), NoCredit(2, "No credit"), RequestNotAllowed(4, "Request not allowed"), PostPaidCustomer(8,
			"Postpaid customer, no IACC was done"), InternalError(1024, "Internal error");

	private final String	stringValue;
	private final int		code;

	private ResultCode(int aCode, String aStringValue)
	{
		code = aCode;
		stringValue = aStringValue;
	}

	@Override
	public String toString()
	{
		return stringValue;
	}

	public String getStringValue()
	{
		return stringValue;
	}

	public int getCode()
	{
		return code;
	}
}
