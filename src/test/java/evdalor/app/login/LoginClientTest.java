package evdalor.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.wisp.reply.WisprResponse;

@RunWith(RobolectricTestRunner.class)
public class LoginClientTest {

    @Test
    public void portalPageWisprReplyIsExtractedAndParsed() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = ("<html><!--<?xml version=\"1.0\"?><WISPAccessGatewayParam><AuthenticationReply>"
                    + "<MessageType>120</MessageType><ResponseCode>50</ResponseCode><ReplyMessage>ok</ReplyMessage>"
                    + "</AuthenticationReply></WISPAccessGatewayParam>--></html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            LoginClient client = new LoginClient(RuntimeEnvironment.getApplication());
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection();
            WisprResponse r = client.parseWisprResponse(client.readResponseXml(c));
            assertEquals(50, r.responseCode);
            assertEquals(120, r.messageType);
            assertEquals("ok", r.replyMessage);
        } finally {
            server.stop(0);
        }
        assertNull(new LoginClient(RuntimeEnvironment.getApplication()).parseWisprResponse(null));
    }
}
