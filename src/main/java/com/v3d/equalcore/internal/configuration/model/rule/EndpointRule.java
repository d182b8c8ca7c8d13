package com.v3d.equalcore.internal.configuration.model.rule;

import java.net.URL;

public class EndpointRule implements Configuration
{

  public final boolean enabled;

  public final int flushInterval;

  public final int logLevel;

  public final URL endpoint;

  public EndpointRule(boolean pEnabled, int pFlushInterval, int pLogLevel, URL pEndpoint)
  {
    enabled = pEnabled;
    flushInterval = pFlushInterval;
    logLevel = pLogLevel;
    endpoint = pEndpoint;
  }

  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  public int getFlushInterval()
  {
    return flushInterval;
  }

  public int getLogLevel()
  {
    return logLevel;
  }

  /**
   * Access to the endpoint URL
   *
   * @return URL of the endpoint as is
   */
  public URL getEndpoint()
  {
    return endpoint;
  }

  /**
   * Check whether two configurations are equal or not
   *
   * @param pConfig Configuration entry to be compared with
   * @return true if and only if they are equal, false otherwise
   */
  @Override
  public boolean matches(Configuration pConfig)
  {
    if (this == pConfig)
    {
      return true;
    }
    if (pConfig == null || EndpointRule.class != pConfig.getClass())
    {
      return false;
    }

    EndpointRule that = (EndpointRule) pConfig;

    return enabled == that.enabled
        && flushInterval == that.flushInterval
        && logLevel == that.logLevel
        && !(endpoint != null ? !endpoint.equals(that.endpoint) : that.endpoint != null);
  }

  /**
   * Disabled, flush interval 0, log level 5, no endpoint.
   */
  public EndpointRule()
  {
    this(false, 0, 5, null);
  }
}
