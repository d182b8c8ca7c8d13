package app.wisp.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WISPr replies as the hotspot login client reads them (with android.util.Xml). */
@RunWith(RobolectricTestRunner.class)
public class WisprXmlHandlerTest {

    static WisprXmlHandler parse(String xml) throws Exception {
        WisprXmlHandler h = new WisprXmlHandler();
        Xml.parse(xml, h);
        return h;
    }

    @Test
    public void parsesRedirectLoginAndUnknownReplies() throws Exception {
        WisprXmlHandler h = parse("<WISPAccessGatewayParam><Redirect>"
                + "<AccessProcedure>1.0</AccessProcedure><MessageType>100</MessageType>"
                + "<ResponseCode> 0 </ResponseCode><LoginURL>\n  http://127.0.0.1:1/login?x=1\n</LoginURL>"
                + "</Redirect></WISPAccessGatewayParam>");
        assertEquals(WisprXmlHandler.WISPT_REDIRECT_REPLY, h.replyType);
        assertEquals(100, h.response.messageType);
        assertEquals(0, h.response.responseCode);
        assertEquals("http://127.0.0.1:1/login?x=1", h.response.replyUrl);

        h = parse("<WISPAccessGatewayParam><AuthenticationReply>"
                + "<MessageType>120</MessageType><ResponseCode>x</ResponseCode>"
                + "<ReplyMessage>Mot de passe<BR/>incorrect</ReplyMessage>"
                + "<LogoffURL>http://127.0.0.1:1/logoff</LogoffURL></AuthenticationReply></WISPAccessGatewayParam>");
        assertEquals(WisprXmlHandler.WISPT_LOGIN_REPLY, h.replyType);
        assertEquals(120, h.response.messageType);
        assertEquals(255, h.response.responseCode);
        assertEquals("Mot de passe\nincorrect", h.response.replyMessage);
        assertEquals("http://127.0.0.1:1/logoff", h.response.replyUrl);

        h = parse("<html><MessageType>120</MessageType></html>");
        assertEquals(-1, h.replyType);
        assertNull(h.response);
    }
}
