/*
 * One tab of the Q&A messages lists a single kind of topic, chosen by the int argument "type" set
 * through withType. onSelected sends one request per first showing, or per refresh, with that
 * kind's action. parseResponse turns the reply into a TopicDetail, and onSuccess keeps it and
 * hands it to the list's adapter. Because the reply can arrive before or after the view exists,
 * the kept detail is also given to the adapter when the view is built. A failure clears the loaded
 * flag, so the next selection asks again.
 */
package com.ixraren.wenba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixraren.jixue.callback.ActivityStarter;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiRequest;
import com.ixraren.jixue.parser.NetworkEvent;
import com.ixraren.jixue.parser.RequestListener;
import com.ixraren.wenba.adapter.TopicListAdapter;
import com.ixraren.wenba.bean.TopicDetail;

import org.json.JSONObject;

/**
 * One tab of the Q&A messages: the user's notices, questions, answers or follows (by the tab's
 * index, argument "type"), loaded when the tab is first shown and again when asked.
 */
public class WenbaMsgFragment extends Fragment implements RequestListener, ActivityStarter {

	/**
	 * Indexed by the "type" argument (0 to 3); any other type throws when onSelected looks up the
	 * action.
	 */
	private static final String[] ACTIONS = {"notice", "my_question", "my_answer", "my_follow"};

	private TopicListAdapter adapter;
	/**
	 * Kept across view re-creation, so a rebuilt list shows the last successful reply without a
	 * new request.
	 */
	private TopicDetail detail;
	/**
	 * Set when a request is sent and cleared on failure; it stops repeat selections from sending
	 * again.
	 */
	private boolean loaded;

	/**
	 * Must run before the fragment is attached, since onSelected reads "type" from these
	 * arguments; the subclasses' newInstance methods go through it.
	 */
	static <T extends WenbaMsgFragment> T withType(T fragment, int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new TopicListAdapter(getActivity(), this);
		list.setAdapter(adapter);
		// A reply that came back before the view was built is shown here.
		if (detail != null) {
			adapter.setDetail(detail);
		}
		return list;
	}

	/**
	 * The tab is shown; with refresh, or the first time, its list loads.
	 */
	public void onSelected(boolean refresh) {
		if (refresh || !loaded) {
			// Set before sending, so a second selection while the request is in flight does not
			// send another.
			loaded = true;
			new ApiRequest(0, ApiUrls.WENBA_TOPIC, 1, this).send("action", ACTIONS[getArguments().getInt("type")]);
		}
	}

	@Override
	public void start(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onStart(int requestId) {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onCacheLoaded(NetworkEvent event) {
	}

	@Override
	public void onCancel(NetworkEvent event) {
	}

	@Override
	public Object parseResponse(NetworkEvent event) {
		try {
			// Reads the body's "detail" object; bad JSON or a missing key gives null.
			return TopicDetail.parse(new JSONObject(event.response.body).getJSONObject("detail"));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onSuccess(NetworkEvent event) {
		// A null result, from a failed parse, leaves the previous detail in place.
		if (event.response.result != null) {
			detail = (TopicDetail) event.response.result;
			// Before onCreateView there is no adapter; the detail waits in the field.
			if (adapter != null) {
				adapter.setDetail(detail);
			}
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message, NetworkEvent event) {
		// Lets the next onSelected retry even without refresh.
		loaded = false;
	}
}
