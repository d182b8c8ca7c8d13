package app.diag.ota;

/**
 * Raw answer of one no-redirect GET: Location header, status code and body.
 */
public class RedirectResponse {
    public final String location;
    public final int responseCode;
    public final String body;

    public RedirectResponse(String location, int responseCode, String body) {
        this.location = location;
        this.responseCode = responseCode;
        this.body = body;
    }
}
