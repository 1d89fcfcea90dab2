package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stub.StubServer.Req;

/** Rows of news, notices, campus information and Q&A: categories and bulletin lists paged by pointId. */
class BulletinApi {

	/** Rows in one answer of a list. */
	static final int PAGE = 5;

	// 1011 /bulletin/type/list: the categories of the request's type ("2" news, "1" notices)
	static Object types(Req q) {
		JSONArray out = new JSONArray();
		for (Object o : MainApi.table(q, "bulletinTypes")) {
			if (MainApi.same(((JSONObject) o).get("type"), q.body.getString("type"))) {
				out.add(o);
			}
		}
		return out;
	}

	// 1020 /bulletin/xq/type/list: all campus information categories (the app sends no type)
	static Object xqTypes(Req q) {
		return MainApi.table(q, "xqBulletinTypes");
	}

	// 11012+k /bulletin/list, 11021+k /bulletin/xq/list/xq: the page's category
	static Object bulletins(Req q) {
		JSONArray rows = new JSONArray();
		for (Object o : MainApi.table(q, "bulletins")) {
			if (MainApi.same(((JSONObject) o).get("bulletinTypeId"), q.body.get("bulletinTypeId"))) {
				rows.add(o);
			}
		}
		return page(q, rows);
	}

	// 1057 /bulletin/Stduent/AnswersList
	static Object studentQuestions(Req q) {
		return page(q, MainApi.table(q, "studentQuestions"));
	}

	// 1056 /bulletin/teacher/AnswersList
	static Object teacherQuestions(Req q) {
		return page(q, MainApi.table(q, "teacherQuestions"));
	}

	/**
	 * Newest first, at most PAGE rows: more "1" the rows right after pointId (newer), more "2" the rows right before
	 * it (older), else the newest.
	 */
	static List<JSONObject> page(Req q, JSONArray rows) {
		String more = q.body.getString("more");
		int point = q.body.getIntValue("pointId");
		List<JSONObject> out = new ArrayList<>();
		for (Object o : rows) {
			int id = ((JSONObject) o).getIntValue("bulletinId");
			if ("1".equals(more) ? id > point : !"2".equals(more) || id < point) {
				out.add((JSONObject) o);
			}
		}
		Comparator<JSONObject> newest = Comparator.comparingInt(r -> -r.getIntValue("bulletinId"));
		out.sort("1".equals(more) ? newest.reversed() : newest);
		out = new ArrayList<>(out.subList(0, Math.min(PAGE, out.size())));
		Collections.sort(out, newest);
		return out;
	}
}
