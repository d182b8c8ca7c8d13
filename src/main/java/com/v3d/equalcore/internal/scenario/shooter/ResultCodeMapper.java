package com.v3d.equalcore.internal.scenario.shooter;

/**
 * Mappeur class to convert termination code
 */
public class ResultCodeMapper
{
    /**
     * Returns the MS result code associated with the da result code
     * @param resultCode
     * @return code value
     */
    public int mapCode(int resultCode) {
        // 0 maps to 2; 1, 3 and 4 map to 0. Every other code, including negatives, maps to 1.
        switch (resultCode)
        {
            case 0:
                return 2;
            case 1:
            case 3:
            case 4:
                return 0;
            default:
                return 1;
        }
    }
}
