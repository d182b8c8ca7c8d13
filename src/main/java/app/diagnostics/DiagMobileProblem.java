/*
 * Wraps one diagnostic Problem with two flags chosen by its creator; getProblemName removes every
 * underscore from the problem code, so "_I_12" becomes "I12", the name used to compare problems
 * and build analytics labels.
 */
package app.diagnostics;

import app.diag.model.Problem;

public class DiagMobileProblem
{

	public Problem problemVO = null;
	public boolean useWifi = false;
	public boolean keep = false;

	public DiagMobileProblem(Problem problemVO, boolean useWifi, boolean keep)
	{
		super();
		this.problemVO = problemVO;
		this.useWifi = useWifi;
		this.keep = keep;
	}

	public String getProblemName()
	{
		return problemVO.getCode().replace("_", "");
	}

	@Override
	public String toString()
	{
		return "DiagMobileProblem{"
		+ "mDgmProblemVO=" + problemVO
		+ ", mUseWifi=" + useWifi
		+ ", mKeep=" + keep
		+ '}';
	}
}
