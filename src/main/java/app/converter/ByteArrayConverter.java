/*
 * Retrofit converter that reads the whole response body into memory and returns it as raw bytes.
 */
package app.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ByteArrayConverter implements Converter<ResponseBody, byte[]> {
    @Override
    public byte[] convert(ResponseBody responseBody) throws IOException {
        return responseBody.bytes();
    }
}
