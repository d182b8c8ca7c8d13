package com.v3d.equalcore.internal.configuration.server;

import static org.junit.Assert.*;

import android.content.Context;

import com.v3d.equalcore.internal.configuration.server.model.Configuration;
import com.v3d.equalcore.internal.configuration.server.model.OcmChainedtestScenario;
import com.v3d.equalcore.internal.configuration.server.model.steps.Pingtest;
import com.v3d.equalcore.internal.configuration.server.model.steps.Webtest;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileConfigLoaderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private void write(String xml) throws Exception {
        try (FileOutputStream out = new FileOutputStream(BaseConfigLoader.getConfigFile(ctx))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void bootReadsSavedServerConfig() throws Exception {
        write("<response><configuration><license><status>2</status></license>"
                + "<spooler>oops</spooler>"
                + "<chainedtests><ocm><enabled>true</enabled><chainedtest><label>A &amp; B</label><iteration>3</iteration>"
                + "<steps><pingtest><url>http://127.0.0.1:9/</url><timeout>5</timeout></pingtest>"
                + "<webtest><url>http://127.0.0.1:9/w</url></webtest></steps>"
                + "</chainedtest></ocm></chainedtests></configuration></response>");
        Configuration c = new FileConfigLoader(ctx).loadConfiguration().getConfiguration();
        assertEquals(2, c.getLicense().getStatus());
        assertFalse(c.getLicense().isLicenseActive());
        assertEquals(900, c.getSpooler().getInterval());
        assertTrue(c.getChainedTests().getOcm().isEnabled());
        OcmChainedtestScenario s = c.getChainedTests().getOcm().getOcmChainedtestScenario().get(0);
        assertEquals("A & B", s.getLabel());
        assertEquals(3, s.getIteration());
        assertEquals(2, s.getSteps().getSteps().size());
        Pingtest ping = (Pingtest) s.getSteps().getSteps().get(0);
        assertEquals("http://127.0.0.1:9/", ping.getUrl());
        assertEquals(5, ping.getTimeout());
        assertTrue(s.getSteps().getSteps().get(1) instanceof Webtest);
    }

    @Test
    public void missingOrBrokenFileGivesErrorCodes() throws Exception {
        FileConfigLoader loader = new FileConfigLoader(ctx);
        loader.deleteFile();
        try {
            loader.loadConfiguration();
            fail();
        } catch (EQTechnicalException e) {
            assertEquals(6004, e.getCodeError());
        }
        write("<response><status>ok</status></response>");
        try {
            loader.loadConfiguration();
            fail();
        } catch (EQTechnicalException e) {
            assertEquals(6000, e.getCodeError());
        }
    }
}
