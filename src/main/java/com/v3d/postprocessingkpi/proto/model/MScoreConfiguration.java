/*
 * Defines an immutable protobuf message for an mscore configuration, with its builder and its wire
 * adapter, using the Wire runtime. It holds nine optional fields: four integer-typed scalars, a
 * string, and four nested wrapper messages (two StringValue, one Int32Value, one BoolValue). A
 * null field means absent. ADAPTER decodes bytes into a Builder and then builds the message. It
 * encodes only non-null fields, in tag order. Tags it does not know are kept as unknown fields and
 * written back out, so data passes through unchanged. newBuilder and build copy values both ways,
 * so a message can be changed by copying it.
 */
package com.v3d.postprocessingkpi.proto.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import support.text.format.util.StringUtils;

import fr.v3d.model.proto.BoolValue;
import fr.v3d.model.proto.Int32Value;
import fr.v3d.model.proto.StringValue;

import java.io.IOException;

import okio.ByteString;

/**
 * Message holding the mscore configuration.
 */
public final class MScoreConfiguration extends Message<MScoreConfiguration, MScoreConfiguration.Builder> {
  public static final long serialVersionUID = 0L;

  /**
   * The constructors pass this single adapter instance to the superclass, and Wire uses it for
   * encoding, decoding and redaction of every instance.
   */
  public static final ProtoAdapter<MScoreConfiguration> ADAPTER = new ProtoAdapter_MScoreConfiguration();

  public static final Long DEFAULT_EXPIRATION = 0L;

  public static final Integer DEFAULT_RETRY = 0;

  public static final Integer DEFAULT_MAX_RETRIES = 0;

  public static final String DEFAULT_URL = "";

  public static final Integer DEFAULT_TIMEOUT = 0;

  /**
   * Configuration expiration
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long expiration;

  /**
   * Tag numbers identify fields on the wire. Changing one makes bytes already written decode into
   * the wrong field or into unknown fields.
   */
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

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String url;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer timeout;

  @WireField(
      tag = 6,
      adapter = "fr.v3d.model.proto.StringValue#ADAPTER"
  )
  public final StringValue samples;

  /**
   * Mscore step configuration
   */
  @WireField(
      tag = 7,
      adapter = "fr.v3d.model.proto.StringValue#ADAPTER"
  )
  public final StringValue mscore_step_config;

  @WireField(
      tag = 8,
      adapter = "fr.v3d.model.proto.Int32Value#ADAPTER"
  )
  public final Int32Value sid;

  @WireField(
      tag = 9,
      adapter = "fr.v3d.model.proto.BoolValue#ADAPTER"
  )
  public final BoolValue gps_enabled;

  /**
   * Delegates with ByteString.EMPTY, so a message built directly carries no unknown fields.
   */
  public MScoreConfiguration(Long expiration, Integer retry, Integer max_retries, String url,
      Integer timeout, StringValue samples, StringValue mscore_step_config, Int32Value sid,
      BoolValue gps_enabled) {
    this(expiration, retry, max_retries, url, timeout, samples, mscore_step_config, sid, gps_enabled, ByteString.EMPTY);
  }

  public MScoreConfiguration(Long expiration, Integer retry, Integer max_retries, String url,
      Integer timeout, StringValue samples, StringValue mscore_step_config, Int32Value sid,
      BoolValue gps_enabled, ByteString unknownFields) {
    // The superclass keeps the adapter and the unknown bytes, which are later read through
    // unknownFields() by equals, hashCode and encoding.
    super(ADAPTER, unknownFields);
    this.expiration = expiration;
    this.retry = retry;
    this.max_retries = max_retries;
    this.url = url;
    this.timeout = timeout;
    this.samples = samples;
    this.mscore_step_config = mscore_step_config;
    this.sid = sid;
    this.gps_enabled = gps_enabled;
  }

  /**
   * Nested wrapper values are shared by reference, not copied. Carrying the unknown fields over
   * means build() on an unchanged builder gives a message equal to this one.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.expiration = expiration;
    builder.retry = retry;
    builder.max_retries = max_retries;
    builder.url = url;
    builder.timeout = timeout;
    builder.samples = samples;
    builder.mscore_step_config = mscore_step_config;
    builder.sid = sid;
    builder.gps_enabled = gps_enabled;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    // The identity check is a shortcut. The field-by-field result would be the same.
    if (other == this) return true;
    if (!(other instanceof MScoreConfiguration)) return false;
    MScoreConfiguration o = (MScoreConfiguration) other;
    // Unknown bytes take part in equality. Two messages with the same known fields but different
    // unrecognised data are not equal. Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(expiration, o.expiration)
        && Internal.equals(retry, o.retry)
        && Internal.equals(max_retries, o.max_retries)
        && Internal.equals(url, o.url)
        && Internal.equals(timeout, o.timeout)
        && Internal.equals(samples, o.samples)
        && Internal.equals(mscore_step_config, o.mscore_step_config)
        && Internal.equals(sid, o.sid)
        && Internal.equals(gps_enabled, o.gps_enabled);
  }

  @Override
  public int hashCode() {
    // Wire's Message keeps a hashCode field that starts at 0, so the hash is computed once and
    // reused. A hash that truly works out to 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with 0 for null. For example, a
      // running value of 2 and a field hash of 5 give 2*37+5 = 79.
      result = result * 37 + (expiration != null ? expiration.hashCode() : 0);
      result = result * 37 + (retry != null ? retry.hashCode() : 0);
      result = result * 37 + (max_retries != null ? max_retries.hashCode() : 0);
      result = result * 37 + (url != null ? url.hashCode() : 0);
      result = result * 37 + (timeout != null ? timeout.hashCode() : 0);
      result = result * 37 + (samples != null ? samples.hashCode() : 0);
      result = result * 37 + (mscore_step_config != null ? mscore_step_config.hashCode() : 0);
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (gps_enabled != null ? gps_enabled.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Only non-null fields are printed, and each part begins with a ", " separator.
    StringBuilder builder = new StringBuilder();
    if (expiration != null) builder.append(", expiration=").append(expiration);
    if (retry != null) builder.append(", retry=").append(retry);
    if (max_retries != null) builder.append(", max_retries=").append(max_retries);
    if (url != null) builder.append(", url=").append(url);
    if (timeout != null) builder.append(", timeout=").append(timeout);
    if (samples != null) builder.append(", samples=").append(samples);
    if (mscore_step_config != null) builder.append(", mscore_step_config=").append(mscore_step_config);
    if (sid != null) builder.append(", sid=").append(sid);
    if (gps_enabled != null) builder.append(", gps_enabled=").append(gps_enabled);
    // The assembled text is passed to StringUtils.wrap along with the "MScoreConfiguration{"
    // prefix and a closing brace.
    return StringUtils.wrap(builder, 0, 2,  "MScoreConfiguration{", '}');
  }

  /**
   * The builder has public, mutable fields with chaining setters, and nothing is validated. Any
   * field may stay null, which means it is left out of the encoding.
   */
  public static final class Builder extends Message.Builder<MScoreConfiguration, Builder> {
    public Long expiration;

    public Integer retry;

    public Integer max_retries;

    public String url;

    public Integer timeout;

    public StringValue samples;

    public StringValue mscore_step_config;

    public Int32Value sid;

    public BoolValue gps_enabled;

    public MScoreConfiguration.Builder expiration(Long expiration) {
      this.expiration = expiration;
      return this;
    }

    public MScoreConfiguration.Builder retry(Integer retry) {
      this.retry = retry;
      return this;
    }

    public MScoreConfiguration.Builder max_retries(Integer max_retries) {
      this.max_retries = max_retries;
      return this;
    }

    public MScoreConfiguration.Builder url(String url) {
      this.url = url;
      return this;
    }

    public MScoreConfiguration.Builder timeout(Integer timeout) {
      this.timeout = timeout;
      return this;
    }

    public MScoreConfiguration.Builder samples(StringValue samples) {
      this.samples = samples;
      return this;
    }

    public MScoreConfiguration.Builder mscore_step_config(StringValue mscore_step_config) {
      this.mscore_step_config = mscore_step_config;
      return this;
    }

    public MScoreConfiguration.Builder sid(Int32Value sid) {
      this.sid = sid;
      return this;
    }

    public MScoreConfiguration.Builder gps_enabled(BoolValue gps_enabled) {
      this.gps_enabled = gps_enabled;
      return this;
    }

    @Override
    public MScoreConfiguration build() {
      // Builds the message from the current field values plus the unknown fields collected through
      // addUnknownFields or addUnknownField.
      return new MScoreConfiguration(expiration, retry, max_retries, url, timeout, samples, mscore_step_config, sid, gps_enabled, super.buildUnknownFields());
    }
  }

  public static final class ProtoAdapter_MScoreConfiguration extends ProtoAdapter<MScoreConfiguration> {
    public ProtoAdapter_MScoreConfiguration() {
      // LENGTH_DELIMITED is the wire type for a message nested in another message, so it is
      // written with a length prefix.
      super(FieldEncoding.LENGTH_DELIMITED, MScoreConfiguration.class);
    }

    /**
     * Must add up exactly what encode writes. Writers use this size for the length prefix of a
     * nested message, so a mismatch would corrupt what follows it.
     */
    @Override
    public int encodedSize(MScoreConfiguration value) {
      int size = 0;
      // Each present field adds its tag header plus its value. INT64 and INT32 use varints, so
      // small values such as 1 take fewer bytes than large or negative ones.
      if (value.expiration != null) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.expiration);
      if (value.retry != null) size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.retry);
      if (value.max_retries != null) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.max_retries);
      if (value.url != null) size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.url);
      if (value.timeout != null) size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.timeout);
      if (value.samples != null) size += StringValue.ADAPTER.encodedSizeWithTag(6, value.samples);
      if (value.mscore_step_config != null) size += StringValue.ADAPTER.encodedSizeWithTag(7, value.mscore_step_config);
      if (value.sid != null) size += Int32Value.ADAPTER.encodedSizeWithTag(8, value.sid);
      if (value.gps_enabled != null) size += BoolValue.ADAPTER.encodedSizeWithTag(9, value.gps_enabled);
      // Unknown fields are kept as raw bytes that already include their tags, so their size is
      // their byte length.
      size += value.unknownFields().size();
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, MScoreConfiguration value) throws IOException {
      // Fields are written in ascending tag order, and null fields are skipped entirely.
      if (value.expiration != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.expiration);
      if (value.retry != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.retry);
      if (value.max_retries != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.max_retries);
      if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.url);
      if (value.timeout != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.timeout);
      if (value.samples != null) StringValue.ADAPTER.encodeWithTag(writer, 6, value.samples);
      if (value.mscore_step_config != null) StringValue.ADAPTER.encodeWithTag(writer, 7, value.mscore_step_config);
      if (value.sid != null) Int32Value.ADAPTER.encodeWithTag(writer, 8, value.sid);
      if (value.gps_enabled != null) BoolValue.ADAPTER.encodeWithTag(writer, 9, value.gps_enabled);
      // Unknown bytes go last, exactly as they were read, which keeps fields from a newer schema
      // when the data is passed through.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MScoreConfiguration decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage once all tags have been read. The
      // reader uses it to check that the message ended where its length said it would.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. A tag seen more than once overwrites the
      // earlier value, because each setter simply assigns.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.expiration(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.retry(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.max_retries(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.url(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.timeout(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.samples(StringValue.ADAPTER.decode(reader)); break;
          case 7: builder.mscore_step_config(StringValue.ADAPTER.decode(reader)); break;
          case 8: builder.sid(Int32Value.ADAPTER.decode(reader)); break;
          case 9: builder.gps_enabled(BoolValue.ADAPTER.decode(reader)); break;
          // Any other tag is read according to its own wire encoding and stored with that
          // encoding. This skips the field correctly and keeps it for re-encoding.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      // Fields missing from the input stay null, and the DEFAULT_ constants are not filled in at
      // this point.
      return builder.build();
    }

    /**
     * Starts from a copy of the message, so the original value is not changed.
     */
    @Override
    public MScoreConfiguration redact(MScoreConfiguration value) {
      Builder builder = value.newBuilder();
      // Only the nested message fields are passed to their own adapters' redact. The scalar fields
      // and the string are kept exactly as they were.
      if (builder.samples != null) builder.samples = StringValue.ADAPTER.redact(builder.samples);
      if (builder.mscore_step_config != null) builder.mscore_step_config = StringValue.ADAPTER.redact(builder.mscore_step_config);
      if (builder.sid != null) builder.sid = Int32Value.ADAPTER.redact(builder.sid);
      if (builder.gps_enabled != null) builder.gps_enabled = BoolValue.ADAPTER.redact(builder.gps_enabled);
      // Unknown fields are dropped because their contents cannot be inspected, so a redacted
      // message carries no unrecognised data.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
