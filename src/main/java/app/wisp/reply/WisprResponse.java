package app.wisp.reply;

import app.util.StringUtils;

/**
 * Regroup response of a WISPr request
 */
public class WisprResponse {
    /**
     * Type of response
     */
    public int messageType;
    /**
     * Code of response
     */
    public int responseCode;
    /**
     * Message of response
     */
    public String replyMessage;
    /**
     * URL of service, read from {@code LoginURL}, {@code LogoffURL} or
     * {@code LoginResultsURL}
     */
    public String replyUrl;

    /**
     * Constructor
     */
    public WisprResponse() {
        // -1 and 255 mean "not received"; the handler uses the same values when MessageType or
        // ResponseCode cannot be parsed.
        this.messageType = -1;
        this.responseCode = 255;
    }

    @Override
    public String toString() {

        // replyUrl is not included in this text.
        return StringUtils
                .newBuilder("WISPrV10Response - message type=")
                .append(this.messageType).append(" - response code=")
                .append(this.responseCode).append("reply message=")
                .append(this.replyMessage).toString();
    }

}
