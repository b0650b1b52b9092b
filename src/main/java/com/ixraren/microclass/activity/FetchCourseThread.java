/*
 * Background thread that requests user info with an empty parameter map. Result code 0 parses the
 * tutor profile from the response's detail object; any other code logs the account out and calls
 * the activity's onLogout on this worker thread. Parse errors end the run quietly, printed only
 * when debug is on.
 */
package com.ixraren.microclass.activity;

import com.ixraren.jixue.activity.TupoApp;
import com.ixraren.jixue.bean.HttpResult;
import com.ixraren.jixue.net.HttpClient;
import com.ixraren.jixue.params.ApiUrls;
import com.ixraren.jixue.parser.ApiJsonParser;
import com.ixraren.jixue.parser.ApiModels.ApiResult;

import java.util.HashMap;

import org.json.JSONObject;

class FetchCourseThread extends Thread {
	final CourseListActivity activity;

	FetchCourseThread(CourseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HttpResult result = HttpClient.getInstance().request(ApiUrls.USER_INFO, new HashMap<String, Object>());
		try {
			ApiResult apiResult = ApiJsonParser.parseApiResult(result.resultString);
			if (apiResult.code == 0) {
				ApiJsonParser.parseTutorProfile(new JSONObject(apiResult.rawJson).getJSONObject("detail"));
			} else {
				TupoApp.account.logout();
				activity.onLogout();
			}
		} catch (Exception e) {
			if (TupoApp.debug) e.printStackTrace();
		}
	}

}
