package app.usage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.orange.evdalor.common.otto.event.VoiceResultEvent;
import com.orange.labs.mrusagequality.model.Quality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;

import app.connectivity.NetworkStateMonitor;
import app.speedtest2.SpeedTestResult;

/** A usage refresh reads the registered cell's level into the voice quality of the call and SMS usages. */
@RunWith(RobolectricTestRunner.class)
public class VoiceQualityTaskTest {

    static CellInfo lte(boolean registered, int rsrp) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build()).build();
    }

    Quality refresh(CellInfo... cells) throws InterruptedException {
        TelephonyManager tel = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tel).setAllCellInfo(Arrays.asList(cells));
        VoiceQualityManager voice = VoiceQualityManager.getInstance();
        voice.state = VoiceResultEvent.State.UNKNOWN;
        UsageManager.getInstance().refreshUsages(false);
        for (int i = 0; i < 3000 && voice.state != VoiceResultEvent.State.CATCH_DONE; i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(voice.quality, UsageManager.getInstance().getSmsUsage().mNetworkWeather.mQuality);
        return UsageManager.getInstance().getCallUsage().mNetworkWeather.mQuality;
    }

    @Test
    public void registeredCellLevelGivesCallQuality() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        app.finalizeAppBootstrap();
        NetworkStateMonitor.getInstance().register();
        assertEquals(MRNetworkInfo.ActiveNetworkType.MOBILE, NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType());
        // a recent micro test on this network: the refresh runs only the voice test
        SpeedTestResult st = SpeedTestResult.getInstance();
        st.state = MicroSpeedTestResultEvent.State.TEST_FINISH;
        st.date = new Date();
        st.networkType = MRNetworkInfo.ActiveNetworkType.MOBILE;

        assertEquals(Quality.GOOD, refresh(lte(true, -80)));
        // a neighbour cell is skipped: the registered one counts
        assertEquals(Quality.MEDIUM, refresh(lte(false, -80), lte(true, -110)));
        assertEquals(Quality.BAD, refresh(lte(true, -120)));
    }
}
