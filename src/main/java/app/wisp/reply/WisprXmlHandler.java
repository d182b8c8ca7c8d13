/*
 * SAX handler that fills a WisprResponse from a WISPr reply document. startDocument creates the
 * text buffer, so it has to run before any other callback. startElement creates the response at
 * the first recognised reply element and records replyType. characters collects text without
 * control characters into the buffer. endElement copies the buffered text into the matching field
 * and clears it, except for BR, which adds a newline so that ReplyMessage text can span lines.
 */
package app.wisp.reply;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handle the WISPr reply XML
 */
public class WisprXmlHandler extends DefaultHandler {
    /**
     * Codes stored in replyType by startElement, one for each recognised reply element.
     */
    final static int WISPT_LOGOFF_REPLY = 130;
    final static int WISPT_LOGIN_REPLY = 120;
    final static int WISPT_PROXY_REPLY = 110;
    final static int WISPT_REDIRECT_REPLY = 100;
    final static int WISPT_AUTHENTICATION_POLL_REPLY = 140;
    final static int WISPT_ABORT_LOGIN_REPLY = 150;
    /**
     * Buffer used to store data from {@link #characters(char[], int, int)} to
     * be used later on in {@link #endElement(String, String, String)}
     */
    public StringBuilder text;
    /**
     * Response object that will be filled with data from received XML reply
     */
    public WisprResponse response = null;
    /**
     * Stays -1 until a reply element is seen; once set, it is not changed for the rest of the
     * document.
     */
    public int replyType = -1;

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        int last = start + length;
        // Control characters are dropped, so a line break inside the XML text does not reach the
        // values; for example, "Welcome\n user" becomes "Welcome user".
        for (int i = start; i < last; ++i) {
            switch (ch[i]) {
                case '\f':
                case '\n':
                case '\r':
                case '\t':
                case '\b':
                    break;

                default:
                    this.text.append(ch[i]);
                    break;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        // Before the reply element, and for unrecognised elements, the buffer is only cleared.
        if (this.response != null) {
            if ("MessageType".equalsIgnoreCase(localName)) {
                String message = this.text.toString();
                if (message == null) {
                    this.response.messageType = -1;
                } else {
                    try {
                        // Surrounding spaces are trimmed, and text that is not a number, such as
                        // "abc", gives -1.
                        this.response.messageType = Integer.parseInt(message.trim());
                    } catch (NumberFormatException nfe) {
                        this.response.messageType = -1;
                    }
                }
            } else if ("ResponseCode".equalsIgnoreCase(localName)) {
                String code = this.text.toString();
                if (code == null) {
                    this.response.responseCode = 255;
                } else {
                    try {
                        this.response.responseCode = Integer.parseInt(code.trim());
                    } catch (NumberFormatException nfe) {
                        // Falls back to 255, the same default that WisprResponse's constructor
                        // sets.
                        this.response.responseCode = 255;
                    }
                }
            } else if ("ReplyMessage".equalsIgnoreCase(localName)) {
                // Not trimmed, so the newlines added for BR are kept.
                this.response.replyMessage = this.text.toString();
            } else if ("LoginURL".equalsIgnoreCase(localName)) {
                // LoginURL, LogoffURL and LoginResultsURL all write replyUrl, so the last of them
                // in the document wins.
                this.response.replyUrl = this.text.toString().trim();
            } else if ("LogoffURL".equalsIgnoreCase(localName)) {
                this.response.replyUrl = this.text.toString().trim();
            } else if ("LoginResultsURL".equalsIgnoreCase(localName)) {
                this.response.replyUrl = this.text.toString().trim();
            } else if ("BR".equalsIgnoreCase(localName)) {
                this.text.append('\n');
                // Returning skips the clear below, so the text on either side of a BR stays one
                // value; for example, "Hi<BR/>there" becomes "Hi\nthere".
                return;
            }
        }
        // Clearing after each element keeps one field's text from leaking into the next.
        this.text.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A fresh buffer is created for each parsed document.
        this.text = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // WISPr response fields
        if ((response == null) && !"BR".equalsIgnoreCase(localName)) {
            if ("Redirect".equalsIgnoreCase(localName)) {
                this.response = new WisprResponse();
                this.replyType = WISPT_REDIRECT_REPLY;
            } else if ("AuthenticationReply".equalsIgnoreCase(localName)) {
                this.response = new WisprResponse();
                this.replyType = WISPT_LOGIN_REPLY;
            } else if ("LogoffReply".equalsIgnoreCase(localName)) {
                this.response = new WisprResponse();
                this.replyType = WISPT_LOGOFF_REPLY;
            } else if ("AuthenticationPollReply".equalsIgnoreCase(localName)) {
                this.response = new WisprResponse();
                this.replyType = WISPT_AUTHENTICATION_POLL_REPLY;
            } else if ("Proxy".equalsIgnoreCase(localName)) {
                this.response = new WisprResponse();
                this.replyType = WISPT_PROXY_REPLY;
            } else if ("AbortLoginReply".equalsIgnoreCase(localName)) {
                this.response = new WisprResponse();
                this.replyType = WISPT_ABORT_LOGIN_REPLY;
            }
        }
        if (!"BR".equalsIgnoreCase(localName)) {
            // Every opening tag other than BR clears the buffer, so only text after the last child
            // tag is kept for an element.
            this.text.setLength(0);
        }
    }
}
