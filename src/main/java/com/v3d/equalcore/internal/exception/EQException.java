package com.v3d.equalcore.internal.exception;

/**
 * Template class for eQualcore exceptions
 */
public class EQException extends Exception
{
    /**
     * No constructor sets this code, so it stays 0 unless assigned directly.
     */
    public int mCodeError;

    public EQException(String p_sMessage, Throwable p_Cause)
    {
        super(p_sMessage, p_Cause);
    }

    public EQException(String p_sMessage)
    {
        super(p_sMessage);
    }

    public EQException(Throwable p_Cause)
    {
        super(p_Cause);
    }

}
