/*
 * Turns a tracking configuration and a request parameter map into a shooter or a scoring step
 * configuration. Both methods turn the "host" parameter into a one-element URL list and copy the
 * parameters without the REQUIRED_PARAMS keys. They pass these, together with the tracking
 * config's GPS config, URL, roaming mode and campaign id, into the step config constructor.
 */
package com.v3d.equalcore.internal.anite.client.operation.shooter;

import com.v3d.equalcore.internal.anite.client.AniteServerParams;
import com.v3d.equalcore.internal.configuration.model.rule.TrackingConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ScoringStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ShooterStepConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class AniteConfigFactory implements AniteServerParams {

  public ShooterStepConfig createShooterConfig(
      TrackingConfig trackingConfig, HashMap<String, String> parameters)
      throws MalformedURLException {
    // Find host and prefix it with http:// if it has no scheme
    String host = parameters.get("host");
    // A missing host is reported as MalformedURLException, the same type new URL throws for a host
    // it cannot parse, so callers can handle both failures in one catch.
    if (host == null) {
      throw new MalformedURLException("No url found from parameters");
    }

    ArrayList<URL> urls = new ArrayList<>();
    if (host.toLowerCase(Locale.ENGLISH).startsWith("http://")
        || host.toLowerCase(Locale.ENGLISH).startsWith("https://")) {
      urls.add(new URL(host));
    } else {
      urls.add(new URL("http://" + host));
    }

    HashMap<String, String> newParameters = new HashMap<>(parameters);
    // Works on a copy, so the caller's map keeps every key; removing from keySet drops the
    // matching entries from the copy only.
    newParameters.keySet().removeAll(AniteServerParams.REQUIRED_PARAMS);

    return new ShooterStepConfig(
        false,
        false,
        new ArrayList<>(),
        new ArrayList<>(),
        trackingConfig.getGpsConfig(),
        urls,
        newParameters,
        null,
        trackingConfig.getUrl(),
        trackingConfig.getRoamingMode(),
        trackingConfig.getCampaignId());
  }

  public ScoringStepConfig createScoringConfig(
      TrackingConfig trackingConfig, HashMap<String, String> parameters)
      throws MalformedURLException {
    // Find host and prefix it with http:// if it has no scheme
    String host = parameters.get("host");
    if (host == null) {
      throw new MalformedURLException("No url found from parameters");
    }

    ArrayList<URL> urls = new ArrayList<>();
    if (host.toLowerCase(Locale.ENGLISH).startsWith("http://")
        || host.toLowerCase(Locale.ENGLISH).startsWith("https://")) {
      urls.add(new URL(host));
    } else {
      urls.add(new URL("http://" + host));
    }

    HashMap<String, String> newParameters = new HashMap<>(parameters);
    newParameters.keySet().removeAll(AniteServerParams.REQUIRED_PARAMS);
    return new ScoringStepConfig(
        false,
        false,
        new ArrayList<>(),
        new ArrayList<>(),
        trackingConfig.getGpsConfig(),
        urls,
        newParameters,
        null,
        trackingConfig.getUrl(),
        trackingConfig.getRoamingMode(),
        trackingConfig.getCampaignId());
  }
}
