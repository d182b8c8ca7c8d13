/*
 * One entry in a tree of titled, optionally linked items that round-trips through JSON. parse
 * builds a node and, recursively, all its children from a JSON object, and toJson writes the same
 * keys back. Title and url are fixed at construction, while the modified date and the child list
 * are filled in afterwards. Serializable lets a whole tree be stored as one object.
 */
package com.orange.monreseau.assistance.model;

import app.date.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item du CRC.
 * 
 */
public class AssistanceCrcNode implements Serializable

{

	public final String mTitle;


	public final String mUrl;


	/**
	 * Children in JSON array order; the list reference is final and only appended to; empty means
	 * a leaf.
	 */
	public final List<AssistanceCrcNode> mChildren = new ArrayList<AssistanceCrcNode>();


	/**
	 * Stays null when the JSON had no "modified" key.
	 */
	public Date mModified;


	public AssistanceCrcNode(final String title) {
		mTitle = title;
		mUrl = null;
	}


	public AssistanceCrcNode(final String title, final String url) {
		mTitle = title;
		mUrl = url;
	}

	/**
	 * Méthode à utiliser pour récupérer l'item ainsi que ses items enfant.
	 * 
	 * @param jsonItem
	 *            le JSON contenant l'item.
	 * @return le nouvel item créé.
	 * @throws JSONException
	 *             si l'analyse ne s'est pas déroulée correctement.
	 * @throws ParseException
	 *             si l'analyse ne s'est pas déroulée correctement.
	 */
	public static AssistanceCrcNode parse(final JSONObject jsonItem) throws JSONException, ParseException {

		// "title" is required, so getString throws JSONException when it is missing; "url" and
		// "modified" are optional.
		final String title = jsonItem.getString("title");
		String url = null;
		if (jsonItem.has("url")) {
			url = jsonItem.getString("url");
		}
		final AssistanceCrcNode item = new AssistanceCrcNode(title, url);

		if (jsonItem.has("modified")) {
			// A malformed date throws ParseException, which aborts the whole parse, parent nodes
			// included.
			item.mModified = DateUtils.parseIsoDate(jsonItem.getString("modified"));
		}

		if (jsonItem.has("children")) {
			final JSONArray jsonChildren = jsonItem.getJSONArray("children");
			// Recursion goes one level per nesting of "children"; an entry that is not an object
			// throws JSONException.
			for (int i = 0; i < jsonChildren.length(); i++) {
				final JSONObject jsonChild = jsonChildren.getJSONObject(i);
				final AssistanceCrcNode child = parse(jsonChild);
				item.mChildren.add(child);
			}

		}
		return item;
	}


	public boolean isLeaf() {
		return mChildren.isEmpty();
	}


	public JSONObject toJson() {
		final JSONObject json = new JSONObject();
		// A JSONException is swallowed, so the caller gets only the keys written before the
		// failure.
		try {
			json.put("title", mTitle);
			if (mUrl != null) {
				json.put("url", mUrl);
			}
			if (mModified != null) {
				json.put("modified", DateUtils.isoDateFormat.format(mModified));
			}
			// Children are written only when non-empty, so a leaf round-trips without a "children"
			// key.
			if (mChildren.size() > 0) {
				final JSONArray children = new JSONArray();
				for (final AssistanceCrcNode c : mChildren) {
					children.put(c.toJson());
				}
				json.put("children", children);
			}
		} catch (JSONException e) {
			// Do nothing
		}
		return json;
	}


	@Override
	public String toString() {
		return mTitle;
	}

}
