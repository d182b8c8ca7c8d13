package com.v3d.equalcore.internal.scenario.step.shooter;

import static org.junit.Assert.assertEquals;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfigFactory;
import com.v3d.equalcore.internal.scenario.shooter.termination.SocketTerminationEvaluator;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterKpiBuilder;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.ShooterSocketInformation;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskSummarizer;
import com.v3d.equalcore.internal.scenario.step.shooter.socket.SocketTaskSummary;

import org.junit.Test;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Shooter KPI built from the sockets alone, as when no result data comes back. */
public class ShooterKpiBuilderTest {

    @Test
    public void volumeWithoutResultDataIsTheBytesTheSocketsMoved() throws Exception {
        ShooterSocketInformation.TransferState finished = ShooterSocketInformation.TransferState.TRANSFER_FINISHED;
        SocketTaskSummary summary = new SocketTaskSummarizer().summarize(new ArrayList<>(Arrays.asList(
                new ShooterSocketInformation(finished, 200, "OK", 1500, 1100, null),
                new ShooterSocketInformation(finished, 200, "OK", 700, 1200, null))));
        ShooterConfig config = new ShooterConfigFactory().createConfig("127.0.0.1", new URL("http://127.0.0.1/"),
                new ArrayList<URL>(), 1, EQService.SHOOTER, new HashMap<String, String>());
        assertEquals(Long.valueOf(2200), new ShooterKpiBuilder(config, "sid", "type", null, false).buildPart(1000, 5000, summary,
                new SocketTerminationEvaluator(EQServiceMode.SSM).evaluate(summary, false), null).getVolume());
    }
}
