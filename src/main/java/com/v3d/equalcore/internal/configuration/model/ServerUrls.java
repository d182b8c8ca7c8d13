/*
 * Immutable pair of a primary and a fallback URL, stored as given; the constructor checks neither
 * for null.
 */
package com.v3d.equalcore.internal.configuration.model;

import java.net.URL;

public class ServerUrls
{

  public final URL primaryUrl;
  public final URL fallbackUrl;

  public ServerUrls(URL pPrimaryUrl, URL pFallbackUrl)
  {
    this.primaryUrl = pPrimaryUrl;
    this.fallbackUrl = pFallbackUrl;
  }

  public URL getFallbackUrl()
  {
    return fallbackUrl;
  }

  public URL getPrimaryUrl()
  {
    return primaryUrl;
  }
}
