package app.speedtest.json;

import app.speedtest2.UserAgentProvider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit factory whose request body converter serializes a test result into a JSON body
 */
public final class JsonRequestBodyFactory extends Converter.Factory {

    public final UserAgentProvider config;

    public JsonRequestBodyFactory(UserAgentProvider config) {
        this.config = config;
    }

    /**
     * Returns the test result converter for every body type, so any request body on this Retrofit
     * instance is serialized as a test result.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new TestResultConverter(config);
    }
}
