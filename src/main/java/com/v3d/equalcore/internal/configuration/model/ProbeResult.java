/*
 * Immutable pair of a success flag and a message; the no-argument constructor gives a failed
 * result with a null message.
 */
package com.v3d.equalcore.internal.configuration.model;

public class ProbeResult
{

  public final boolean success;

  public final String message;

  public ProbeResult(boolean pSuccess, String pMessage)
  {
    success = pSuccess;
    message = pMessage;
  }

  public String getMessage()
  {
    return message;
  }

  public boolean isSuccess()
  {
    return success;
  }

  public ProbeResult()
  {
    success = false;
    message = null;
  }
}
