package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stub.StubServer.Refused;
import stub.StubServer.Req;

/** Rows of the academic screens: timetable, grades, free classrooms, library loans, teaching progress, bus. */
class AcademicApi {

	/** Rows of one loan page (1046, 1047). */
	static final int PAGE = 10;

	/** The rows a data map ("timetables", "scores", ...) holds for an account (none if absent). */
	static JSONArray rowsOf(Req q, String name, String account) {
		JSONObject byAccount = q.data.getJSONObject(name);
		JSONArray rows = byAccount == null ? null : byAccount.getJSONArray(account);
		return rows == null ? new JSONArray() : rows;
	}

	static String day(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static Date parseDay(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(s);
		} catch (Exception e) {
			throw new Refused("bad_request");
		}
	}

	static Date addDays(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

	// 1031 /ccit/jw/jxz/list: the term's weeks (Mondays) and the week of today (kept inside the term)
	static Object teachWeeks(Req q) {
		JSONObject term = q.data.getJSONObject("teachTerm");
		Date first = parseDay(term.getString("firstMonday"));
		int weeks = term.getIntValue("weeks");
		Date today = parseDay(day(new Date()));
		if (today.before(first)) {
			today = first;
		} else if (!today.before(addDays(first, weeks * 7))) {
			today = addDays(first, (weeks - 1) * 7);
		}
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		JSONArray list = new JSONArray();
		for (int w = 1; w <= weeks; w++) {
			JSONObject week = new JSONObject(true);
			week.put("weekOfDay", day(addDays(first, (w - 1) * 7)));
			week.put("teachWeek", String.valueOf(w));
			list.add(week);
		}
		JSONObject dto = new JSONObject(true);
		dto.put("schoolYear", term.getString("schoolYear"));
		dto.put("schoolTerm", term.getString("schoolTerm"));
		dto.put("year", String.valueOf(c.get(Calendar.YEAR)));
		dto.put("month", String.valueOf(c.get(Calendar.MONTH) + 1));
		dto.put("day", String.valueOf(c.get(Calendar.DATE)));
		dto.put("week", String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
		dto.put("curTeachWeek", String.valueOf((today.getTime() - first.getTime()) / (7L * 24 * 3600 * 1000) + 1));
		dto.put("dateTeachWeekList", list);
		return MainApi.one(dto);
	}

	// 1032 /ccit/jw/xskb/list: studentNum, teachWeek, time (its Monday): the student's classes that week, dated
	static Object timetable(Req q) {
		String account = MainApi.required(q, "studentNum");
		int week = q.body.getIntValue("teachWeek");
		Date monday = q.body.getDate("time");
		if (monday == null) {
			throw new Refused("param_empty");
		}
		JSONArray out = new JSONArray();
		for (Object o : rowsOf(q, "timetables", account)) {
			JSONObject r = (JSONObject) o;
			if (week < r.getIntValue("fromWeek") || week > r.getIntValue("toWeek")) {
				continue;
			}
			JSONObject dto = r.clone();
			dto.remove("fromWeek");
			dto.remove("toWeek");
			dto.remove("weekday");
			dto.put("studentNum", account);
			dto.put("teachWeek", week);
			dto.put("week", r.getIntValue("weekday"));
			dto.put("attendClassTime", day(addDays(monday, r.getIntValue("weekday") - 1)));
			out.add(dto);
		}
		return out;
	}

	// 1033 /ccit/jw/schoolterm/list: studentId: the terms the student has grades in, newest first
	static Object terms(Req q) {
		String account = MainApi.required(q, "studentId");
		List<String> seen = new ArrayList<>();
		JSONArray out = new JSONArray();
		for (Object o : rowsOf(q, "scores", account)) {
			JSONObject r = (JSONObject) o;
			String key = r.getString("year") + "_" + r.getIntValue("schoolTerm");
			if (!seen.contains(key)) {
				seen.add(key);
				JSONObject t = new JSONObject(true);
				t.put("year", r.getString("year"));
				t.put("schoolTerm", r.getIntValue("schoolTerm"));
				out.add(t);
			}
		}
		out.sort((a, b) -> (((JSONObject) b).getString("year") + ((JSONObject) b).getIntValue("schoolTerm"))
				.compareTo(((JSONObject) a).getString("year") + ((JSONObject) a).getIntValue("schoolTerm")));
		return out;
	}

	// 1039 /ccit/jw/score/list: studentId, year, schoolTerm: that term's grades
	static Object scores(Req q) {
		String account = MainApi.required(q, "studentId");
		String year = MainApi.required(q, "year");
		JSONArray out = new JSONArray();
		for (Object o : rowsOf(q, "scores", account)) {
			JSONObject r = (JSONObject) o;
			if (year.equals(r.getString("year")) && MainApi.same(r.get("schoolTerm"), q.body.get("schoolTerm"))) {
				out.add(r);
			}
		}
		return out;
	}

	// 1038 /ccit/jw/building/list: all teaching buildings
	static Object buildings(Req q) {
		return MainApi.table(q, "buildings");
	}

	// 1030 /ccit/jw/kxjs/list: yearMonthDay, ids (building code): its rooms, the periods busy on that weekday as ",1,2,"
	static Object freeRooms(Req q) {
		String building = MainApi.required(q, "ids");
		Calendar c = Calendar.getInstance();
		c.setTime(parseDay(MainApi.required(q, "yearMonthDay")));
		String weekday = String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		JSONArray out = new JSONArray();
		for (Object o : MainApi.table(q, "classrooms")) {
			JSONObject r = (JSONObject) o;
			if (building.equals(r.getString("building"))) {
				JSONObject dto = new JSONObject(true);
				dto.put("className", r.getString("className"));
				String busy = r.getJSONObject("busy").getString(weekday);
				dto.put("attendNode", busy == null ? "" : "," + busy + ",");
				dto.put("yearMonthDay", q.body.getString("yearMonthDay"));
				out.add(dto);
			}
		}
		return out;
	}

	// 1046 /ccit/onecard/booksborrow: accountId, more (last rn held): the next page of loans, numbered by rn
	static Object loans(Req q) {
		return page(q, "bookLoans");
	}

	// 1047 /ccit/onecard/booksborrow/overDate: the same for overdue and lost items
	static Object overdue(Req q) {
		return page(q, "bookViolations");
	}

	static Object page(Req q, String name) {
		String account = MainApi.required(q, "accountId");
		String more = q.body.getString("more");
		int after = more == null || more.isEmpty() ? 0 : Integer.parseInt(more);
		JSONArray rows = rowsOf(q, name, account);
		JSONArray out = new JSONArray();
		for (int rn = after + 1; rn <= rows.size() && out.size() < PAGE; rn++) {
			JSONObject dto = rows.getJSONObject(rn - 1).clone();
			dto.put("rn", rn);
			out.add(dto);
		}
		return out;
	}

	// 1018 /njmuInfo/jxjd/list/new: jszgh (account), time: the teaching-progress entries of that month
	static Object progress(Req q) {
		String account = MainApi.required(q, "jszgh");
		Date time = q.body.getDate("time");
		if (time == null) {
			throw new Refused("param_empty");
		}
		String month = new SimpleDateFormat("yyyy-MM").format(time);
		JSONArray out = new JSONArray();
		for (Object o : rowsOf(q, "teachingProgress", account)) {
			JSONObject r = (JSONObject) o;
			if (r.getString("rq").startsWith(month)) {
				out.add(r);
			}
		}
		return out;
	}

	// 1001 /sys/common/schoolbus/list: every bus of both campuses
	static Object buses(Req q) {
		return MainApi.table(q, "schoolBuses");
	}
}
