package stub;

import static stub.MainApi.absolute;
import static stub.MainApi.find;
import static stub.MainApi.nextId;
import static stub.MainApi.one;
import static stub.MainApi.required;
import static stub.MainApi.same;
import static stub.MainApi.table;

import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stub.StubServer.Refused;
import stub.StubServer.Req;

/**
 * Rows of the forum host (6080 /as-web-terminal): clubs ("forums"), members ("forumAttentions"), topics,
 * posts (ppid 0 = a reply to the topic, else a reply to that post), synced users ("forumUsers"). The user sync (1058)
 * opens a session cookie; deletes are judged by it, as their requests name no user.
 */
class ForumApi {

	static final Pattern SESSION = Pattern.compile("forumUser=(\\d+)");

	// 1074 main /user/pic: the user's head picture (relative), always one row
	static Object userPic(Req q) {
		JSONObject r = new JSONObject();
		r.put("pic", MainApi.user(q).getString("head"));
		return one(r);
	}

	// 1058 /user/njmu/synch: userId, userName, name, pic; stores the user, opens the session
	static Object synch(Req q) {
		JSONArray users = table(q, "forumUsers");
		JSONObject u = find(users, "userId", q.body.get("userId"));
		if (u == null) {
			u = new JSONObject(true);
			users.add(u);
		}
		u.putAll(q.body);
		q.exchange.getResponseHeaders().add("Set-Cookie", "forumUser=" + u.getString("userId") + "; Path=/");
		return one(null);
	}

	static JSONObject forum(Req q, Object fid) {
		JSONObject f = find(table(q, "forums"), "fid", fid);
		if (f == null) {
			throw new Refused("bad_request");
		}
		return f;
	}

	static List<JSONObject> rows(Req q, String name, String field, Object value) {
		return table(q, name).stream().map(o -> (JSONObject) o).filter(r -> same(r.get(field), value))
				.collect(Collectors.toList());
	}

	static JSONArray page(Req q, List<JSONObject> all) {
		int size = q.body.getIntValue("pageSize") > 0 ? q.body.getIntValue("pageSize") : 15;
		int from = Math.min(q.body.getIntValue("pageIndex") * size, all.size());
		JSONArray out = new JSONArray();
		out.addAll(all.subList(from, Math.min(from + size, all.size())));
		return out;
	}

	// 1059 /attention/list: userId -> the clubs joined, with their counts
	static Object attentionList(Req q) {
		JSONArray out = new JSONArray();
		for (JSONObject a : rows(q, "forumAttentions", "userId", q.body.get("userId"))) {
			JSONObject f = forum(q, a.get("fid"));
			JSONObject r = new JSONObject(true);
			r.put("fid", f.get("fid"));
			r.put("userId", a.get("userId"));
			r.put("forumName", f.get("name"));
			r.put("forumIcon", absolute(q, f.getString("icon")));
			r.put("forumDesc", f.get("description"));
			r.put("forumAttentions", rows(q, "forumAttentions", "fid", f.get("fid")).size());
			r.put("forumThreads", rows(q, "topics", "fid", f.get("fid")).size());
			r.put("forumPosts", rows(q, "posts", "fid", f.get("fid")).size());
			out.add(r);
		}
		return out;
	}

	// 1060 /forum/njmu/noAttention: userId, pageIndex, pageSize -> a page of the clubs not joined
	static Object noAttention(Req q) {
		List<JSONObject> all = table(q, "forums").stream().map(o -> ((JSONObject) o).clone())
				.filter(f -> rows(q, "forumAttentions", "fid", f.get("fid")).stream()
						.noneMatch(a -> same(a.get("userId"), q.body.get("userId"))))
				.collect(Collectors.toList());
		for (JSONObject f : all) {
			f.put("icon", absolute(q, f.getString("icon")));
			f.put("attentions", rows(q, "forumAttentions", "fid", f.get("fid")).size());
			f.put("threads", rows(q, "topics", "fid", f.get("fid")).size());
		}
		return page(q, all);
	}

	// 1061 /attention/insert: userId, fid (joining twice keeps one row)
	static Object attentionInsert(Req q) {
		forum(q, q.body.get("fid"));
		if (rows(q, "forumAttentions", "fid", q.body.get("fid")).stream()
				.noneMatch(a -> same(a.get("userId"), q.body.get("userId")))) {
			JSONObject a = new JSONObject(true);
			a.put("userId", q.body.get("userId"));
			a.put("fid", q.body.get("fid"));
			table(q, "forumAttentions").add(a);
		}
		return one(null);
	}

	// 1062 /attention/del: userId, fid
	static Object attentionDel(Req q) {
		table(q, "forumAttentions").removeIf(o -> same(((JSONObject) o).get("userId"), q.body.get("userId"))
				&& same(((JSONObject) o).get("fid"), q.body.get("fid")));
		return one(null);
	}

	/** A topic as answered: its reply count, last reply time, author picture and attachment URLs. */
	static JSONObject topicShown(Req q, JSONObject t) {
		JSONObject r = t.clone();
		List<JSONObject> posts = rows(q, "posts", "tid", t.get("tid"));
		r.put("replies", posts.size());
		r.put("lastReplyTime", posts.stream().mapToLong(p -> p.getLongValue("dateline")).max()
				.orElse(t.getLongValue("createTime")));
		JSONObject u = find(table(q, "forumUsers"), "userId", t.get("authorid"));
		r.put("pic", u == null ? null : u.get("pic"));
		JSONArray atts = new JSONArray();
		for (Object path : t.getJSONArray("attachments") == null ? new JSONArray() : t.getJSONArray("attachments")) {
			JSONObject a = new JSONObject(true);
			a.put("attachment", absolute(q, path.toString()));
			a.put("attachmentShort", absolute(q, path.toString()));
			atts.add(a);
		}
		r.remove("attachments");
		r.put("attachmentDtos", atts);
		return r;
	}

	// 1063/1064/1065 /topic/njmu/list: fid, sort (1 post time, 2 reply time, 4 essence only), pageIndex, pageSize;
	// pinned topics first, newest first
	static Object topicList(Req q) {
		int sort = q.body.getIntValue("sort");
		String key = sort == 2 ? "lastReplyTime" : "createTime";
		List<JSONObject> all = rows(q, "topics", "fid", q.body.get("fid")).stream()
				.filter(t -> sort != 4 || t.getIntValue("digest") == 1).map(t -> topicShown(q, t))
				.sorted(Comparator.comparingInt((JSONObject t) -> -t.getIntValue("isTop"))
						.thenComparingLong(t -> -t.getLongValue(key)))
				.collect(Collectors.toList());
		return page(q, all);
	}

	// 1066 /topic/njmu/add (multipart): fid, author, authorid, subject, content, havePic + the optional picture,
	// stored in data "files" and served by GET
	static Object topicAdd(Req q) {
		JSONObject t = new JSONObject(true);
		t.put("tid", nextId(table(q, "topics"), "tid"));
		t.put("fid", forum(q, q.body.get("fid")).get("fid"));
		t.put("subject", required(q, "subject"));
		t.put("content", required(q, "content"));
		t.put("author", q.body.get("author"));
		t.put("authorid", q.body.get("authorid"));
		t.put("createTime", System.currentTimeMillis());
		t.put("isTop", 0);
		t.put("digest", 0);
		JSONArray atts = new JSONArray();
		for (String name : q.files.keySet()) {
			String path = "/upload/forum/" + t.get("tid") + "/" + name;
			q.data.getJSONObject("files").put(path, Base64.getEncoder().encodeToString(q.files.get(name)));
			atts.add(path);
		}
		t.put("attachments", atts);
		table(q, "topics").add(t);
		return one(null);
	}

	// 1067 /topic/detail: tid (empty list when gone)
	static Object topicDetail(Req q) {
		JSONObject t = find(table(q, "topics"), "tid", q.body.get("tid"));
		return one(t == null ? null : topicShown(q, t));
	}

	/** A post as answered: the topic's author, the author picture, its replies (oldest first) and their count. */
	static JSONObject postShown(Req q, JSONObject p) {
		JSONObject r = p.clone();
		JSONObject t = find(table(q, "topics"), "tid", p.get("tid"));
		r.put("topicAuthorid", t == null ? null : t.get("authorid"));
		JSONObject u = find(table(q, "forumUsers"), "userId", p.get("authorid"));
		r.put("pic", u == null ? null : u.get("pic"));
		List<JSONObject> children = children(q, p.get("pid"));
		r.put("childrenNum", children.size());
		r.put("children", children);
		return r;
	}

	static List<JSONObject> children(Req q, Object ppid) {
		return rows(q, "posts", "ppid", ppid).stream().sorted(Comparator.comparingLong(c -> c.getLongValue("dateline")))
				.map(c -> postShown(q, c)).collect(Collectors.toList());
	}

	// 1068 /post/njmu/list: tid, pageIndex, pageSize -> a page of the topic's replies by floor
	static Object postList(Req q) {
		return page(q, rows(q, "posts", "tid", q.body.get("tid")).stream().filter(p -> p.getIntValue("ppid") == 0)
				.sorted(Comparator.comparingInt(p -> p.getIntValue("floor"))).map(p -> postShown(q, p))
				.collect(Collectors.toList()));
	}

	// 1072 /post/njmu/listPostChildren: ppid, pageIndex -> a page of the replies to that post
	static Object postChildren(Req q) {
		return page(q, children(q, q.body.get("ppid")));
	}

	// 1069/1073 /post/njmu/add (multipart, no files): fid, tid, ppid (1073), author, authorid, message; a reply to
	// the topic takes the next floor (the topic itself is floor 1)
	static Object postAdd(Req q) {
		JSONObject t = find(table(q, "topics"), "tid", q.body.get("tid"));
		int ppid = q.body.getIntValue("ppid");
		if (t == null || ppid != 0 && find(table(q, "posts"), "pid", ppid) == null) {
			throw new Refused("bad_request");
		}
		JSONArray posts = table(q, "posts");
		JSONObject p = new JSONObject(true);
		p.put("pid", nextId(posts, "pid"));
		p.put("ppid", ppid);
		p.put("fid", t.get("fid"));
		p.put("tid", t.get("tid"));
		p.put("author", q.body.get("author"));
		p.put("authorid", q.body.get("authorid"));
		p.put("message", required(q, "message"));
		p.put("dateline", System.currentTimeMillis());
		if (ppid == 0) {
			p.put("floor", 1 + rows(q, "posts", "tid", t.get("tid")).stream().filter(o -> o.getIntValue("ppid") == 0)
					.mapToInt(o -> o.getIntValue("floor")).max().orElse(1));
		}
		posts.add(p);
		return one(null);
	}

	/** The user of the session the user sync opened, else refused. */
	static int requester(Req q) {
		String cookie = q.exchange.getRequestHeaders().getFirst("Cookie");
		Matcher m = SESSION.matcher(cookie == null ? "" : cookie);
		if (!m.find()) {
			throw new Refused("no_permission");
		}
		return Integer.parseInt(m.group(1));
	}

	// 1070 /topic/remove: fid, tid; the topic's author only; its replies go with it
	static Object topicRemove(Req q) {
		JSONObject t = find(table(q, "topics"), "tid", q.body.get("tid"));
		if (t == null || !same(t.get("authorid"), requester(q))) {
			throw new Refused("no_permission");
		}
		table(q, "topics").remove(t);
		table(q, "posts").removeIf(o -> same(((JSONObject) o).get("tid"), t.get("tid")));
		return one(null);
	}

	// 1071 /post/remove: the post as received; its author or the topic's author only; its replies go with it
	static Object postRemove(Req q) {
		JSONObject p = find(table(q, "posts"), "pid", q.body.get("pid"));
		JSONObject t = p == null ? null : find(table(q, "topics"), "tid", p.get("tid"));
		int user = requester(q);
		if (p == null || !same(p.get("authorid"), user) && (t == null || !same(t.get("authorid"), user))) {
			throw new Refused("no_permission");
		}
		table(q, "posts").removeIf(o -> same(((JSONObject) o).get("pid"), p.get("pid"))
				|| same(((JSONObject) o).get("ppid"), p.get("pid")));
		return one(null);
	}
}
