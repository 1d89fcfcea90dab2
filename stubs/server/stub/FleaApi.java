package stub;

import java.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stub.StubServer.Req;

/**
 * Rows of the flea-market hosts (port 81, form B): a plain form in, raw JSON out. The client takes any non-empty
 * body as success, so a refusal is an empty body (the client reports -404). Newest rows come first.
 */
class FleaApi {

	static final String REFUSED = "";

	/** True when a field the publish screens require is empty, or the mobile (optional) is no mobile number. */
	static boolean missing(Req q, String... fields) {
		for (String f : fields) {
			String v = q.body.getString(f);
			if (v == null || v.trim().isEmpty()) {
				return true;
			}
		}
		String mobile = q.body.getString("mobile");
		return mobile != null && !mobile.isEmpty() && !mobile.matches("1\\d{10}");
	}

	/** Rows (newest first) whose field equals the value (all when field is null), page by page. */
	static JSONArray page(Req q, String table, String field, int first, int size) {
		JSONArray rows = MainApi.table(q, table);
		JSONArray out = new JSONArray();
		int skipped = 0;
		for (int i = rows.size() - 1; i >= 0 && out.size() < size; i--) {
			JSONObject r = rows.getJSONObject(i);
			if (field == null || MainApi.same(r.get(field), q.body.getString(field))) {
				if (skipped++ >= first) {
					out.add(r);
				}
			}
		}
		return out;
	}

	static int number(Req q, String field, int otherwise) {
		try {
			return Integer.parseInt(q.body.getString(field));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The row's pictures as absolute URLs. */
	static JSONArray images(Req q, JSONObject goods) {
		JSONArray out = new JSONArray();
		JSONArray images = goods.getJSONArray("images");
		for (int i = 0; images != null && i < images.size(); i++) {
			out.add(MainApi.absolute(q, images.getString(i)));
		}
		return out;
	}

	// 1048 /api/GetShopCategorys: [{id, name}]
	static Object categories(Req q) {
		return MainApi.table(q, "shopCategorys").toJSONString();
	}

	// 1049 /api/GetBuyList: pageIndex (1-based), pageSize -> [{id, name, price, count}]
	static Object buyList(Req q) {
		int size = number(q, "pageSize", 30);
		JSONArray out = new JSONArray();
		for (Object o : page(q, "buys", null, (number(q, "pageIndex", 1) - 1) * size, size)) {
			JSONObject b = (JSONObject) o;
			JSONObject r = new JSONObject(true);
			for (String k : new String[] { "id", "name", "price", "count" }) {
				r.put(k, b.get(k));
			}
			out.add(r);
		}
		return out.toJSONString();
	}

	// 1050 /api/GetGoodsList: categoryId, pageIndex (0-based), pageSize -> [{id, name, price, marketPrice, firstImage}]
	static Object goodsList(Req q) {
		int size = number(q, "pageSize", 15);
		JSONArray out = new JSONArray();
		for (Object o : page(q, "goods", "categoryId", number(q, "pageIndex", 0) * size, size)) {
			JSONObject g = (JSONObject) o;
			JSONObject r = new JSONObject(true);
			for (String k : new String[] { "id", "name", "price", "marketPrice" }) {
				r.put(k, g.get(k));
			}
			JSONArray images = images(q, g);
			r.put("firstImage", images.isEmpty() ? "" : images.getString(0));
			out.add(r);
		}
		return out.toJSONString();
	}

	// 1051 /api/GetGoodsDetail: Id -> {name, price, marketPrice, count, contactUser, mobile, detail, images: "[urls]"}
	static Object goodsDetail(Req q) {
		JSONObject g = MainApi.find(MainApi.table(q, "goods"), "id", q.body.getString("Id"));
		if (g == null) {
			return REFUSED;
		}
		JSONObject r = g.clone();
		r.remove("id");
		r.remove("categoryId");
		r.put("images", images(q, g).toJSONString());
		return r.toJSONString();
	}

	// 1052 /api/GetBuyDetail: Id -> {name, price, count, contactUser, mobile, detail}
	static Object buyDetail(Req q) {
		JSONObject b = MainApi.find(MainApi.table(q, "buys"), "id", q.body.getString("Id"));
		if (b == null) {
			return REFUSED;
		}
		JSONObject r = b.clone();
		r.remove("id");
		r.remove("categoryId");
		return r.toJSONString();
	}

	// 1053 /api/AddBuy: name, contactuser, price, count, detail, mobile, categoryid
	static Object addBuy(Req q) {
		if (missing(q, "name", "price", "contactuser", "detail", "categoryid")) {
			return REFUSED;
		}
		return "{\"id\":" + add(q, "buys").get("id") + "}";
	}

	// 1054 /api/AddGoods: as 1053 plus marketprice and imgvalue "url1,url2" (the 1055 answers)
	static Object addGoods(Req q) {
		if (missing(q, "name", "price", "marketprice", "contactuser", "detail", "categoryid")) {
			return REFUSED;
		}
		JSONObject g = add(q, "goods");
		g.put("marketPrice", q.body.getString("marketprice"));
		String images = q.body.getString("imgvalue");
		g.put("images", images == null || images.isEmpty() ? new JSONArray() : JSON.toJSON(images.split(",")));
		return "{\"id\":" + g.get("id") + "}";
	}

	/** A new row of the table from the form's common fields. */
	static JSONObject add(Req q, String table) {
		JSONArray rows = MainApi.table(q, table);
		JSONObject row = new JSONObject(true);
		row.put("id", MainApi.nextId(rows, "id"));
		row.put("categoryId", q.body.getString("categoryid"));
		row.put("name", q.body.getString("name"));
		row.put("price", q.body.getString("price"));
		row.put("count", q.body.getString("count"));
		row.put("contactUser", q.body.getString("contactuser"));
		row.put("mobile", q.body.getString("mobile"));
		row.put("detail", q.body.getString("detail"));
		rows.add(row);
		return row;
	}

	// 1055 /Upload/Index (multipart, one part filedata): stored in data "files", served by GET -> {err, msg: {url}}
	static Object upload(Req q) {
		if (q.files.isEmpty()) {
			return REFUSED;
		}
		JSONObject files = q.data.getJSONObject("files");
		if (files == null) {
			files = new JSONObject();
			q.data.put("files", files);
		}
		String fileName = q.files.keySet().iterator().next();
		String path = "/upload/flea/" + (files.size() + 1) + "_" + fileName;
		files.put(path, Base64.getEncoder().encodeToString(q.files.get(fileName)));
		JSONObject msg = new JSONObject();
		msg.put("url", q.base + path);
		JSONObject r = new JSONObject(true);
		r.put("err", "");
		r.put("msg", msg);
		return r.toJSONString();
	}
}
