/*
 * Outcome of a ROM operation: a success flag, a message key and optional build info.
 */
package rom;

public class RomResult {
    /***** class fields ********/
    public Boolean success = null;
    public String message = "";
    public RomInfo info = null;

	public RomResult(boolean success, String message, RomInfo info) {
		this.success = success;
        this.message = message;
        this.info = info;
	}

    /**
     * A null success counts as failure.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(success);
    }
}
