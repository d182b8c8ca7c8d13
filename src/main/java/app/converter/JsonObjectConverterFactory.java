package app.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads JSONObject bodies with JsonObjectConverter and byte[] bodies with ByteArrayConverter.
 */
public class JsonObjectConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (JSONObject.class.equals(type)) {
            return new JsonObjectConverter();
        }
        return byte[].class.equals(type) ? new ByteArrayConverter() : null;
    }
}
