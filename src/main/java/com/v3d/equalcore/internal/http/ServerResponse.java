/*
 * Wraps an OkHttp response so callers can test for HTTP failure, read the body as text or as a
 * stream, and read the error details carried in the X-V3D-Error-Code and X-V3D-Error-Message
 * headers.
 */
package com.v3d.equalcore.internal.http;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class ServerResponse {

    public final Response response;

    public ServerResponse(Response response) {
        this.response = response;
    }

    public boolean isError() {
        // Any 4xx or 5xx status counts as an error. Redirect and success codes do not.
        return response.code() >= 400;
    }

    public String getErrorDescription() {
        // A missing header appears as the text "null" in the description.
        return "Server error: " + response.header("X-V3D-Error-Message") + "(" + response.header("X-V3D-Error-Code") + ")";
    }

    public String readBody() throws IOException {
        // OkHttp lets a body be consumed only once, so use either readBody or openBodyStream on a
        // response, not both.
        return response.body().string();
    }

    public InputStream openBodyStream() throws IOException {
        return response.body().byteStream();
    }
    public int getErrorCode() {
        try {
            // A missing header makes parseInt throw NumberFormatException as well, so both absent
            // and non-numeric codes give -1.
            return Integer.parseInt(response.header("X-V3D-Error-Code"));
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    public String getErrorMessage() {
        return response.header("X-V3D-Error-Message");
    }

    public int getStatusCode() {
        return response.code();
    }
}
