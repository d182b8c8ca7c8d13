/*
 * Defines an immutable Wire protobuf message that bundles four optional nested messages (tags 1 to
 * 4) with any unrecognised field bytes. It also defines a Builder that fills those fields one by
 * one, and a ProtoAdapter that encodes, sizes, decodes and redacts the message. Decoding walks the
 * tags into a Builder and calls build(), and newBuilder() turns a message back into a Builder, so
 * a decode, edit and re-encode round trip keeps unknown fields. A field left null is simply
 * omitted from the encoded bytes.
 */
package com.v3d.postprocessingkpi.proto.model;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import fr.v3d.model.proto.Int32Value;
import fr.v3d.model.proto.Kpi;

import java.io.IOException;

import okio.ByteString;

public final class PostProcessingTracker extends Message<PostProcessingTracker, PostProcessingTracker.Builder> {
  /**
   * The Message superclass receives this adapter through the constructor, so serialising a tracker
   * on its own runs through the same code as a parent message that embeds it.
   */
  public static final ProtoAdapter<PostProcessingTracker> ADAPTER = new ProtoAdapter_PostProcessingTracker();

  public static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "fr.v3d.model.proto.Kpi#ADAPTER"
  )
  public final Kpi kpi;

  @WireField(
      tag = 2,
      adapter = "com.v3d.postprocessingkpi.proto.model.MScoreConfiguration#ADAPTER"
  )
  public final MScoreConfiguration mscore_configuration;

  @WireField(
      tag = 3,
      adapter = "fr.v3d.model.proto.Int32Value#ADAPTER"
  )
  public final Int32Value storage_id;

  @WireField(
      tag = 4,
      adapter = "com.v3d.postprocessingkpi.proto.model.ReverseGeocodingConfiguration#ADAPTER"
  )
  public final ReverseGeocodingConfiguration reverse_geocoding_configuration;

  /**
   * Convenience form for hand-built instances, which have no unknown fields, so an empty byte
   * string is passed.
   */
  public PostProcessingTracker(Kpi kpi, MScoreConfiguration mscore_configuration,
      Int32Value storage_id, ReverseGeocodingConfiguration reverse_geocoding_configuration) {
    this(kpi, mscore_configuration, storage_id, reverse_geocoding_configuration, ByteString.EMPTY);
  }

  public PostProcessingTracker(Kpi kpi, MScoreConfiguration mscore_configuration,
      Int32Value storage_id, ReverseGeocodingConfiguration reverse_geocoding_configuration,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.kpi = kpi;
    this.mscore_configuration = mscore_configuration;
    this.storage_id = storage_id;
    this.reverse_geocoding_configuration = reverse_geocoding_configuration;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field plus the unknown bytes, so modifying the builder and calling build()
    // yields a new tracker and leaves this one unchanged.
    Builder builder = new Builder();
    builder.kpi = kpi;
    builder.mscore_configuration = mscore_configuration;
    builder.storage_id = storage_id;
    builder.reverse_geocoding_configuration = reverse_geocoding_configuration;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostProcessingTracker)) return false;
    PostProcessingTracker o = (PostProcessingTracker) other;
    // Unknown fields take part in equality, so two trackers with identical known fields but
    // different unrecognised bytes compare unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(kpi, o.kpi)
        && Internal.equals(mscore_configuration, o.mscore_configuration)
        && Internal.equals(storage_id, o.storage_id)
        && Internal.equals(reverse_geocoding_configuration, o.reverse_geocoding_configuration);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, with zero meaning not yet computed; a hash that
    // really works out to zero is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (kpi != null ? kpi.hashCode() : 0);
      result = result * 37 + (mscore_configuration != null ? mscore_configuration.hashCode() : 0);
      result = result * 37 + (storage_id != null ? storage_id.hashCode() : 0);
      result = result * 37 + (reverse_geocoding_configuration != null ? reverse_geocoding_configuration.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (kpi != null) builder.append(", kpi=").append(kpi);
    if (mscore_configuration != null) builder.append(", mscore_configuration=").append(mscore_configuration);
    if (storage_id != null) builder.append(", storage_id=").append(storage_id);
    if (reverse_geocoding_configuration != null) builder.append(", reverse_geocoding_configuration=").append(reverse_geocoding_configuration);
    // Each present field adds a leading ", ", and the first two characters are swapped for the
    // prefix; with only kpi set, ", kpi=K" becomes "PostProcessingTracker{kpi=K}", and with
    // nothing set the empty buffer becomes "PostProcessingTracker{}".
    return builder.replace(0, 2, "PostProcessingTracker{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<PostProcessingTracker, Builder> {
    public Kpi kpi;

    public MScoreConfiguration mscore_configuration;

    public Int32Value storage_id;

    public ReverseGeocodingConfiguration reverse_geocoding_configuration;

    public Builder() {
    }

    /**
     * Setters return the builder for chaining; passing null clears the field, so it is skipped
     * when encoded.
     */
    public Builder kpi(Kpi kpi) {
      this.kpi = kpi;
      return this;
    }

    public Builder mscore_configuration(MScoreConfiguration mscore_configuration) {
      this.mscore_configuration = mscore_configuration;
      return this;
    }

    public Builder storage_id(Int32Value storage_id) {
      this.storage_id = storage_id;
      return this;
    }

    public Builder reverse_geocoding_configuration(ReverseGeocodingConfiguration reverse_geocoding_configuration) {
      this.reverse_geocoding_configuration = reverse_geocoding_configuration;
      return this;
    }

    @Override
    public PostProcessingTracker build() {
      // Unknown fields gathered by addUnknownField during decode, or copied in by newBuilder, are
      // attached here.
      return new PostProcessingTracker(kpi, mscore_configuration, storage_id, reverse_geocoding_configuration, super.buildUnknownFields());
    }
  }

  public static final class ProtoAdapter_PostProcessingTracker extends ProtoAdapter<PostProcessingTracker> {
    public ProtoAdapter_PostProcessingTracker() {
      // Length-delimited encoding means a parent writes this message as a byte length followed by
      // its body.
      super(FieldEncoding.LENGTH_DELIMITED, PostProcessingTracker.class);
    }

    @Override
    public int encodedSize(PostProcessingTracker value) {
      // Must match encode exactly, using the same null checks and tags, plus the raw unknown
      // bytes, or a parent's length prefix would disagree with the bytes actually written.
      return (value.kpi != null ? Kpi.ADAPTER.encodedSizeWithTag(1, value.kpi) : 0)
          + (value.mscore_configuration != null ? MScoreConfiguration.ADAPTER.encodedSizeWithTag(2, value.mscore_configuration) : 0)
          + (value.storage_id != null ? Int32Value.ADAPTER.encodedSizeWithTag(3, value.storage_id) : 0)
          + (value.reverse_geocoding_configuration != null ? ReverseGeocodingConfiguration.ADAPTER.encodedSizeWithTag(4, value.reverse_geocoding_configuration) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, PostProcessingTracker value) throws IOException {
      // Known fields go out in tag order and the unknown bytes go last, unchanged.
      if (value.kpi != null) Kpi.ADAPTER.encodeWithTag(writer, 1, value.kpi);
      if (value.mscore_configuration != null) MScoreConfiguration.ADAPTER.encodeWithTag(writer, 2, value.mscore_configuration);
      if (value.storage_id != null) Int32Value.ADAPTER.encodeWithTag(writer, 3, value.storage_id);
      if (value.reverse_geocoding_configuration != null) ReverseGeocodingConfiguration.ADAPTER.encodeWithTag(writer, 4, value.reverse_geocoding_configuration);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public PostProcessingTracker decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token returned here is handed back to endMessage, which ends this nested message and
      // returns the reader to its parent.
      long token = reader.beginMessage();
      // nextTag returns -1 when this message's bytes are used up.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears more than once, the later decoded value replaces the earlier one
          // through the setter.
          case 1: builder.kpi(Kpi.ADAPTER.decode(reader)); break;
          case 2: builder.mscore_configuration(MScoreConfiguration.ADAPTER.decode(reader)); break;
          case 3: builder.storage_id(Int32Value.ADAPTER.decode(reader)); break;
          case 4: builder.reverse_geocoding_configuration(ReverseGeocodingConfiguration.ADAPTER.decode(reader)); break;
          default: {
            // Tags outside 1 to 4 are read with the raw adapter for their wire type and kept, so
            // re-encoding the result reproduces them.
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
    public PostProcessingTracker redact(PostProcessingTracker value) {
      // Redaction recurses into each nested message through its own adapter and drops unknown
      // fields, since they cannot be inspected.
      Builder builder = value.newBuilder();
      if (builder.kpi != null) builder.kpi = Kpi.ADAPTER.redact(builder.kpi);
      if (builder.mscore_configuration != null) builder.mscore_configuration = MScoreConfiguration.ADAPTER.redact(builder.mscore_configuration);
      if (builder.storage_id != null) builder.storage_id = Int32Value.ADAPTER.redact(builder.storage_id);
      if (builder.reverse_geocoding_configuration != null) builder.reverse_geocoding_configuration = ReverseGeocodingConfiguration.ADAPTER.redact(builder.reverse_geocoding_configuration);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
