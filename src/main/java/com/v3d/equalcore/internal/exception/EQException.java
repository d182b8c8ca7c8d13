package com.v3d.equalcore.internal.exception;

/**
 * Template class for eQualcore exceptions
 */
public class EQException extends Exception
{
    /**
     * No constructor here sets this code; the subclasses assign it.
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

    public int getCodeError()
    {
        return mCodeError;
    }

}
