package com.melnetor.crazyface.store;

import org.json.JSONObject;

public class OnlineCategory {
	private String mSlug;

	// One element of the category list: {pk, model, fields{slug, name, desc, ...}}
	public OnlineCategory(JSONObject json) {
		JSONObject fields = json.optJSONObject("fields");
		if (fields != null) {
			mSlug = fields.optString("slug", null);
		}
	}

	public String getSlug() {
		return mSlug;
	}
}
