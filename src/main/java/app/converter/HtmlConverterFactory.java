package app.converter;

/**
 * The converters of the FAQ pages' client: the same JSON and raw-byte bodies.
 */
public class HtmlConverterFactory extends JsonObjectConverterFactory {
}
