package stub;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stub.StubServer.Refused;
import stub.StubServer.Req;

/** Rows of the campus-affairs screens: meetings, duty roster, yellow pages, alumni contacts, anniversary schedule, the album feed. */
class AffairsApi {

	/** Rows of one history page (1014, 1043) and of one anniversary page (1040, 1041). */
	static final int PAGE = 5;

	/** Meetings by holdDate, then meetingId, newest first. */
	static final Comparator<Object> NEWEST = Comparator
			.comparing((Object o) -> ((JSONObject) o).getString("holdDate"))
			.thenComparing(o -> ((JSONObject) o).getIntValue("meetingId")).reversed();

	/** Monday of "this week": the week of today, or of the newest meeting when today is later (as 1031 keeps today in the term). */
	static String thisMonday(Req q) {
		String newest = "";
		for (Object o : MainApi.table(q, "meetings")) {
			newest = ((JSONObject) o).getString("holdDate").compareTo(newest) > 0 ? ((JSONObject) o).getString("holdDate") : newest;
		}
		Date day = AcademicApi.parseDay(AcademicApi.day(new Date()));
		if (!newest.isEmpty() && AcademicApi.parseDay(newest).before(day)) {
			day = AcademicApi.parseDay(newest);
		}
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		return AcademicApi.day(AcademicApi.addDays(day, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7)));
	}

	// 1013 /meetingschedule/newList: the meetings of this week, by date
	static Object meetingsThisWeek(Req q) {
		String monday = thisMonday(q);
		String nextMonday = AcademicApi.day(AcademicApi.addDays(AcademicApi.parseDay(monday), 7));
		JSONArray out = new JSONArray();
		for (Object o : MainApi.table(q, "meetings")) {
			String d = ((JSONObject) o).getString("holdDate");
			if (d.compareTo(monday) >= 0 && d.compareTo(nextMonday) < 0) {
				out.add(o);
			}
		}
		out.sort(NEWEST.reversed());
		return out;
	}

	// 1014 /meetingschedule/newList/old: the first page of the meetings before this week, newest first
	static Object meetingHistory(Req q) {
		return meetingsBefore(q, thisMonday(q), Arrays.asList());
	}

	// 1043 /meetingschedule/newList/old2: more (the last date shown), searchStr (the ids shown on that date): the next page
	static Object meetingHistoryMore(Req q) {
		String more = MainApi.required(q, "more");
		List<String> shown = Arrays.asList(MainApi.required(q, "searchStr").split(","));
		return meetingsBefore(q, AcademicApi.day(AcademicApi.addDays(AcademicApi.parseDay(more), 1)), shown);
	}

	/** A page of the meetings dated before the given day and not among the shown ids, newest first, within this week's history. */
	static JSONArray meetingsBefore(Req q, String before, List<String> shown) {
		String monday = thisMonday(q);
		JSONArray rows = new JSONArray();
		for (Object o : MainApi.table(q, "meetings")) {
			JSONObject m = (JSONObject) o;
			String d = m.getString("holdDate");
			if (d.compareTo(before) < 0 && d.compareTo(monday) < 0 && !shown.contains(m.getString("meetingId"))) {
				rows.add(m);
			}
		}
		rows.sort(NEWEST);
		return new JSONArray(rows.subList(0, Math.min(PAGE, rows.size())));
	}

	// 1042 /watch/list: watchDate, department (all when unset): the duty rows of that month
	static Object watches(Req q) {
		Date date = q.body.getDate("watchDate");
		if (date == null) {
			throw new Refused("param_empty");
		}
		String month = AcademicApi.day(date).substring(0, 7);
		String department = q.body.getString("department");
		JSONArray out = new JSONArray();
		for (Object o : MainApi.table(q, "watches")) {
			JSONObject w = (JSONObject) o;
			if (w.getString("watchDate").startsWith(month) && (department == null || department.equals(w.getString("department")))) {
				out.add(w);
			}
		}
		return out;
	}

	// 1003 /sys/common/dep/page/parent/list: the campuses
	static Object campuses(Req q) {
		return MainApi.table(q, "campuses");
	}

	// 1004 /sys/common/dep/page: departmentId (a campus): its departments, with their offices and numbers
	static Object yellowPages(Req q) {
		if (MainApi.find(MainApi.table(q, "campuses"), "departmentId", q.body.get("departmentId")) == null) {
			throw new Refused("bad_request");
		}
		JSONArray out = new JSONArray();
		for (Object o : MainApi.table(q, "yellowPages")) {
			if (MainApi.same(((JSONObject) o).get("campusId"), q.body.get("departmentId"))) {
				out.add(o);
			}
		}
		return out;
	}

	// 1044 /alumni/touch/list: userId: that user's contacts
	static Object contacts(Req q) {
		JSONArray out = new JSONArray();
		for (Object o : MainApi.table(q, "alumniContacts")) {
			if (MainApi.same(((JSONObject) o).get("userId"), q.body.get("userId"))) {
				out.add(o);
			}
		}
		return out;
	}

	// 1040 /xqSchedule/ascList, 1041 /xqSchedule/descList: page (rows already loaded): the next rows by beginTime
	static Object scheduleAsc(Req q) {
		return schedules(q, false);
	}

	static Object scheduleDesc(Req q) {
		return schedules(q, true);
	}

	static JSONArray schedules(Req q, boolean newestFirst) {
		JSONArray rows = new JSONArray(MainApi.table(q, "xqSchedules"));
		rows.sort(Comparator.comparing(o -> ((JSONObject) o).getString("beginTime")));
		if (newestFirst) {
			java.util.Collections.reverse(rows);
		}
		int from = Math.min(Math.max(q.body.getIntValue("page"), 0), rows.size());
		return new JSONArray(rows.subList(from, Math.min(from + PAGE, rows.size())));
	}

	// GET /album/<id>/masn/p/<page>/<count>/ (the outside album feed, port 80): {data: {blogs: that page's pictures}}
	static Object album(Req q) {
		String[] parts = q.path.split("/");
		int page = Integer.parseInt(parts[parts.length - 2]);
		int count = Integer.parseInt(parts[parts.length - 1]);
		JSONArray feed = MainApi.table(q, "albumFeed");
		JSONArray blogs = new JSONArray();
		for (int i = page * count; i < Math.min((page + 1) * count, feed.size()); i++) {
			JSONObject b = feed.getJSONObject(i).clone();
			b.put("isrc", MainApi.absolute(q, b.getString("isrc")));
			blogs.add(b);
		}
		JSONObject data = new JSONObject();
		data.put("blogs", blogs);
		JSONObject reply = new JSONObject();
		reply.put("data", data);
		return JSON.toJSONString(reply);
	}
}
