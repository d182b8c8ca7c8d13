/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package com.orange.labs.diagmobile.sdk.rom.utils;

public class RunOnMainThreadException
  extends RuntimeException
{
  public RunOnMainThreadException(String message)
  {
    super(message);
  }
}
