/*
 * Holds the output of one post-processing step: the produced file, its iv and hash strings, a size
 * and the tags of the steps applied so far. Each processor calls toBuilder on the previous result,
 * replaces the file, adds its tag and builds, so values it does not set carry forward to the next
 * step.
 */
package com.v3d.equalcore.internal.spooler.postprocess;

import java.io.File;
import java.util.ArrayList;

/**
 * Data class representing a file after being processed by {@link com.v3d.equalcore.internal.spooler.postprocess.processors.PostProcessor}
 */

public class PostProcessedFile {
	
	public final String iv;
	public final File file;
	public final String hash;
	public final long size;	
	/**
	 * withTags passes this list by reference, so results derived from one another through
	 * toBuilder share one list, and a tag added at a later step also appears on earlier results.
	 */
	public final ArrayList<String> tags;

	public static Builder newBuilder(File srcFile) {
		return new Builder(srcFile);
	}

	// iv and hash are filled crosswise from the builder, so they are handed back crosswise here
	public static Builder toBuilder(PostProcessedFile postProcessedFile) {
		return newBuilder(postProcessedFile.file)
				.withHash(postProcessedFile.iv)
				.withFile(postProcessedFile.file)
				.withIv(postProcessedFile.hash)
				.withSize(postProcessedFile.size)
				.withTags(postProcessedFile.tags);
	}

	/**
	 * Because iv and hash are crossed here and crossed again in toBuilder, toBuilder(x).build()
	 * gives back x's own iv and hash.
	 */
	private PostProcessedFile(Builder builder) {
		this.iv = builder.hash;
		this.file = builder.file;
		this.hash = builder.iv;
		this.size = builder.size;
		this.tags = builder.tags;
	}

	public static final class Builder {
		private File file;
		private long size;
		private String hash = "";
		private String iv;
		private ArrayList<String> tags;

		private Builder(File srcFile) {
			this.file = srcFile;
			this.iv = null;
			this.size = 0;
			this.tags = new ArrayList<>();
		}

		public Builder withHash(String hash) {
			this.hash = hash;
			return this;
		}

		public Builder withIv(String iv) {
			this.iv = iv;
			return this;
		}

		public Builder withFile(File file) {
			this.file = file;
			return this;
		}

		public Builder withSize(long size) {
			this.size = size;
			return this;
		}

		public Builder addTag(String tag) {
			this.tags.add(tag);
			return this;
		}

		private Builder withTags(ArrayList<String> tags) {
			this.tags = tags;
			return this;
		}

		public PostProcessedFile build() {
			return new PostProcessedFile(this);
		}
	}
}
