/*
 * Defines an immutable Wire protobuf message with three optional numeric fields: a 64-bit value
 * under tag 1 and two 32-bit counters under tags 2 and 3. Unrecognised field bytes are kept
 * alongside them. Its Builder and ProtoAdapter follow the same decode-into-builder, encode-by-tag
 * scheme as the other messages in this package. A null field is left out of the encoded bytes, but
 * a zero field is written.
 */
package com.v3d.postprocessingkpi.proto.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ReverseGeocodingConfiguration extends Message<ReverseGeocodingConfiguration, ReverseGeocodingConfiguration.Builder> {
  public static final ProtoAdapter<ReverseGeocodingConfiguration> ADAPTER = new ProtoAdapter_ReverseGeocodingConfiguration();

  /**
   * The constructors, the builder and decode store null for an absent field rather than these
   * zeros, so any fallback to a zero value is up to the caller.
   */
  public static final Long DEFAULT_EXPIRATION_DATE = 0L;

  public static final Integer DEFAULT_RETRY = 0;

  public static final Integer DEFAULT_MAX_RETRIES = 0;

  public static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long expiration_date;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer retry;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer max_retries;

  public ReverseGeocodingConfiguration(Long expiration_date, Integer retry, Integer max_retries) {
    // Used when building by hand, so there are no unknown bytes to carry.
    this(expiration_date, retry, max_retries, ByteString.EMPTY);
  }

  public ReverseGeocodingConfiguration(Long expiration_date, Integer retry, Integer max_retries,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.expiration_date = expiration_date;
    this.retry = retry;
    this.max_retries = max_retries;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.expiration_date = expiration_date;
    builder.retry = retry;
    builder.max_retries = max_retries;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ReverseGeocodingConfiguration)) return false;
    ReverseGeocodingConfiguration o = (ReverseGeocodingConfiguration) other;
    // Unknown bytes are compared along with the three numbers, so equal numbers alone do not make
    // two configurations equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(expiration_date, o.expiration_date)
        && Internal.equals(retry, o.retry)
        && Internal.equals(max_retries, o.max_retries);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero marks the hash as not yet cached; for example, if every field is null and there are no
    // unknown bytes, the result stays at the empty hash and is recomputed each time.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (expiration_date != null ? expiration_date.hashCode() : 0);
      result = result * 37 + (retry != null ? retry.hashCode() : 0);
      result = result * 37 + (max_retries != null ? max_retries.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (expiration_date != null) builder.append(", expiration_date=").append(expiration_date);
    if (retry != null) builder.append(", retry=").append(retry);
    if (max_retries != null) builder.append(", max_retries=").append(max_retries);
    // The leading ", " of the first present field is replaced by the prefix, so retry=3 alone
    // gives "ReverseGeocodingConfiguration{retry=3}".
    return builder.replace(0, 2, "ReverseGeocodingConfiguration{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ReverseGeocodingConfiguration, Builder> {
    public Long expiration_date;

    public Integer retry;

    public Integer max_retries;

    public Builder() {
    }

    public Builder expiration_date(Long expiration_date) {
      this.expiration_date = expiration_date;
      return this;
    }

    public Builder retry(Integer retry) {
      this.retry = retry;
      return this;
    }

    public Builder max_retries(Integer max_retries) {
      this.max_retries = max_retries;
      return this;
    }

    @Override
    public ReverseGeocodingConfiguration build() {
      // Attaches any unknown fields that were added during decode or copied by newBuilder.
      return new ReverseGeocodingConfiguration(expiration_date, retry, max_retries, super.buildUnknownFields());
    }
  }

  public static final class ProtoAdapter_ReverseGeocodingConfiguration extends ProtoAdapter<ReverseGeocodingConfiguration> {
    public ProtoAdapter_ReverseGeocodingConfiguration() {
      super(FieldEncoding.LENGTH_DELIMITED, ReverseGeocodingConfiguration.class);
    }

    @Override
    public int encodedSize(ReverseGeocodingConfiguration value) {
      // Zero still counts because only null is skipped: with retry=0 and the other fields null,
      // the size is one key byte plus one value byte, which is 2, plus any unknown bytes.
      return (value.expiration_date != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.expiration_date) : 0)
          + (value.retry != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.retry) : 0)
          + (value.max_retries != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.max_retries) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ReverseGeocodingConfiguration value) throws IOException {
      // Writes fields in the same order and under the same null checks that encodedSize assumes.
      if (value.expiration_date != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.expiration_date);
      if (value.retry != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.retry);
      if (value.max_retries != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.max_retries);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ReverseGeocodingConfiguration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage must be paired so that reading stops at this message's length.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites the earlier value, so the last occurrence wins.
          case 1: builder.expiration_date(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.retry(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.max_retries(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // Keeps unrecognised tags as raw values for re-encoding instead of failing.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ReverseGeocodingConfiguration redact(ReverseGeocodingConfiguration value) {
      // The three numeric fields are kept as they are, and only the unknown bytes are removed.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
