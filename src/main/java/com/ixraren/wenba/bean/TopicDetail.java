/*
 * Holds one page of a Q&A topic, built from the server's JSON by parse; the classes are
 * Serializable so a page can be put into an Intent or a Bundle. parse throws JSONException when
 * the topics array, or a post's id, is missing. Any other missing field gets a default.
 */
package com.ixraren.wenba.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a Q&A topic (问吧): the topic's header, its posts, and the offset of the next page.
 * JSON: {"header":{"title"}, "topics":[{"id","title","content"}], "offset"}.
 */
public class TopicDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public long offset;
	public Header header;
	public List<Topic> topics;

	public static class Header implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
	}

	public static class Topic implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id, title, content;
	}

	public static TopicDetail parse(JSONObject detail) throws JSONException {
		TopicDetail page = new TopicDetail();
		// A missing offset gives 0.
		page.offset = detail.optLong("offset");
		JSONObject header = detail.optJSONObject("header");
		// header stays null when the JSON has no header object.
		if (header != null) {
			page.header = new Header();
			page.header.title = header.optString("title");
		}
		page.topics = new ArrayList<Topic>();
		// getJSONArray throws when topics is missing, so a page parsed without error always has a
		// non-null topics list, which may be empty.
		JSONArray topics = detail.getJSONArray("topics");
		for (int i = 0; i < topics.length(); i++) {
			JSONObject o = topics.getJSONObject(i);
			Topic topic = new Topic();
			// id is required, while a missing title or content becomes "".
			topic.id = o.getString("id");
			topic.title = o.optString("title");
			topic.content = o.optString("content");
			page.topics.add(topic);
		}
		return page;
	}
}
