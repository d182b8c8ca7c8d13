package e.a.e.messageinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.messageinapp.ui.MessageInAppWebviewActivity;
import com.orange.monreseau.common.ui.CustomBlocView;
import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.wifiorange.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.speedtest.SpeedTestManager;
import app.speedtest2.UserAgentProvider;

@RunWith(RobolectricTestRunner.class)
public class MessageInAppManagerTest {
    volatile String messages;

    static String contract(int priority, String code, String title, String action, String url) {
        return "{\"LSMR\":{\"priority\":" + priority + ",\"actions\":[\"" + action + "\"]},\"response\":{\"OffersSpecification\":{"
                + "\"offerSpecificationCode\":\"" + code + "\",\"Argumentation\":{\"argumentationValue\":{\"title\":\"" + title
                + "\",\"text\":\"Voir l'offre\",\"adv_tracker\":\"t-" + code + "\",\"target\":{\"linkType\":\"WEBVIEW\",\"params\":{\"urlWeb\":\""
                + url + "\"}}}}}}}";
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void fetchedMessageShowsOnHomeAndOpensItsPage() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        app.finalizeAppBootstrap();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/customer/messages", ex -> {
            byte[] b = messages.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        SpeedTestManager engine = SpeedTestManager.getInstance();
        engine.config = new UserAgentProvider(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources r = super.getResources();
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.erable_root_url_private ? root : super.getString(id);
                    }
                };
            }
        }, engine.config.speedTestConfig);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            CustomBlocView bloc = home.findViewById(R.id.home_activity_cbv_message_in_app);
            assertEquals(View.GONE, bloc.getVisibility());

            // what Home asks for a signed-in customer on the operator network (address known)
            MessageInAppManager manager = MessageInAppManager.getInstance();
            messages = "{\"contract\":[" + contract(5, "TGV", "Le Wi-Fi dans le train", "INTERNE", "")
                    + "," + contract(2, "OUV4G", "La 4G arrive", "INTERNE", "https://offres.example/4g") + "]}";
            manager.addressReady = true;
            manager.createApi();
            manager.api.getMessages().enqueue(new MessagesListCallback(manager));
            waitFor(() -> bloc.getVisibility() == View.VISIBLE);
            // the lowest priority value wins
            assertEquals("La 4G arrive", bloc.title.getText().toString());
            assertEquals("Voir l'offre", bloc.subTitle.getText().toString());
            assertTrue(bloc.isClickable());
            bloc.performClick();
            Intent web = shadowOf(home).getNextStartedActivity();
            assertEquals(MessageInAppWebviewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://offres.example/4g", web.getStringExtra("MESSAGE_IN_APP_URL"));

            // an empty list withdraws the message
            messages = "{\"contract\":[]}";
            manager.addressReady = true;
            manager.api.getMessages().enqueue(new MessagesListCallback(manager));
            waitFor(() -> bloc.getVisibility() == View.GONE);
            assertEquals(View.GONE, bloc.getVisibility());

            // an offer without argumentation shows untitled, once the address request fails after it
            messages = "{\"contract\":[{\"LSMR\":{\"priority\":1,\"actions\":[\"AIDE\"]},\"response\":{\"OffersSpecification\":"
                    + "{\"offerSpecificationCode\":\"AIDE1\"}}}]}";
            manager.addressReady = false;
            manager.api.getMessages().enqueue(new MessagesListCallback(manager));
            waitFor(() -> manager.messagesReady);
            new BillingAddressCallback(manager).onFailure(null, new IOException("offline"));
            waitFor(() -> bloc.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, bloc.getVisibility());
            assertEquals("", bloc.title.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
