package auth.mobileconnect;

public class XorStringDecoder {

    // XOR key (placeholder values)
    public static int[] decodeTable = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Get an array of chars as a string
     *
     * @param length index of the last char to decode; chars 0 to length are decoded
     * @param chars the encoded char values
     * @return the decoded string
     */
    public static String decodeChars(int length, int[] chars) {
        // Recursion depth is length + 1; chars needs at least length + 1 entries and length must
        // be 0 to 43 for the 44-entry table.
        StringBuffer stringBuffer = new StringBuffer();
        if (length != 0) {
            stringBuffer.append(decodeChars(length - 1, chars));
        }
        // Each char is XORed with the table entry at the same index.
        int decodedValue = chars[length] ^ decodeTable[length];
        stringBuffer.append(Character.toString((char) decodedValue));
        return stringBuffer.toString();
    }

}
