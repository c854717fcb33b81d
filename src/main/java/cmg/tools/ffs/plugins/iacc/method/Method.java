/*
 * Contract for each IACC operation: run against a server and record the outcome in a Result.
 */
package cmg.tools.ffs.plugins.iacc.method;

import IACC.Server;

import cmg.tools.ffs.engine.result.Result;

import java.util.Map;

public interface Method
{

	public void exec(Server aServer, Map<String, Object> aDataMap, Result aResult) throws MethodException;

}
