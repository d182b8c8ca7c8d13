/*
 * A RomResult that can also carry the Problem it concerns; the copying constructors take success,
 * message and info from an existing result, and a null success is copied as false.
 */
package app.diag.model;

import rom.RomInfo;
import rom.RomResult;

public class ProblemRomResult extends RomResult {
	public Problem problem;

	public ProblemRomResult(boolean success, String message, RomInfo info) {
		super(success, message, info);
	}

	public ProblemRomResult(RomResult romResult, Problem problem) {
	    super(romResult.isSuccess(), romResult.message, romResult.info);
		this.problem = problem;
    }

	public ProblemRomResult(RomResult romResult) {
		super(romResult.isSuccess(), romResult.message, romResult.info);
	}
}
