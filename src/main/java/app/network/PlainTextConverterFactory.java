/*
 * Retrofit converter factory that sends String request bodies as text/plain and reads String
 * responses as raw text, leaving all other types to later factories.
 */
package app.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts String request and response bodies as plain text.
 */
public class PlainTextConverterFactory extends Converter.Factory {

    public static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only an exact String type is handled; returning null makes Retrofit ask the next
        // registered factory.
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override public RequestBody convert(String value) throws IOException {
                    // The value is sent as-is with the text/plain media type, with no quoting or
                    // JSON encoding.
                    return RequestBody.create(TEXT_PLAIN, value);
                }
            };
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override public String convert(ResponseBody value) throws IOException {
                    // Reads the whole response body into memory as one String.
                    return value.string();
                }
            };
        }
        return null;
    }
}
