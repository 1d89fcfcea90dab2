package stub;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

/**
 * Stand-in for the chat server (api.md 3.5): Socket.IO 1.x on the ccit.host address, port 3000, namespace /push.
 * A device binds an account ({@code bind}, acked with success 1 for an account of the data, else 0); a later bind
 * of the account from another device (handshake {@code device}) sends {@code force_off_line} to the earlier one.
 * Messages reach the bound device as {@code say} / {@code push}: an array of {msg, from_user_id, to_user_id,
 * in_time, fun, head}, msg being the JSON text of ChatMsgBody {mt, rt, mi, du}.
 * It speaks long-polling only: offered an upgrade, the client can stall (no packet gets through) when the
 * websocket's probe answer reaches it after the poll that the server ends for the upgrade.
 */
public class ChatStub {

	static final int PORT = 3000;

	private final JSONObject data;
	private final SocketIOServer io;
	private final Channel port;
	/** account -> the device bound to it */
	private final Map<String, SocketIOClient> bound = new ConcurrentHashMap<>();

	ChatStub(JSONObject data) {
		this.data = data;
		Configuration c = new Configuration();
		c.setHostname(StubServer.HOST);
		c.setPort(PORT);
		c.getSocketConfig().setReuseAddress(true);
		c.setTransports(Transport.POLLING);
		io = new SocketIOServer(c);
		SocketIONamespace push = io.addNamespace("/push");
		push.addEventListener("bind", Map.class, this::bind);
		push.addDisconnectListener(client -> bound.values().remove(client));
		port = ((ChannelFuture) io.startAsync().syncUninterruptibly()).channel();
	}

	/** Frees the port at once; the server's threads wind down in the background (netty waits 2 s a group). */
	void stop() {
		port.close().syncUninterruptibly();
		new Thread(io::stop).start();
	}

	// bind {user_id, name, head, device, token}
	private void bind(SocketIOClient client, Map<?, ?> body, AckRequest ack) {
		String account = String.valueOf(body.get("user_id"));
		boolean known;
		synchronized (data) {
			known = MainApi.find(data.getJSONArray("users"), "account", account) != null;
		}
		if (known) {
			SocketIOClient old = bound.put(account, client);
			if (old != null && old != client && !device(old).equals(device(client))) {
				old.sendEvent("force_off_line");
			}
		}
		ack.sendAckData(Collections.singletonMap("success", known ? 1 : 0));
	}

	private static String device(SocketIOClient client) {
		return String.valueOf(client.getHandshakeData().getSingleUrlParam("device"));
	}

	/** True while a device is bound to the account. */
	public boolean isBound(String account) {
		return bound.containsKey(account);
	}

	/** A chat message (event say) from one account to another: mt 1 text, 2 picture, 3 voice; false if nobody is bound. */
	public boolean say(String from, String to, String mt, String mi) {
		JSONObject sender;
		synchronized (data) {
			sender = MainApi.find(data.getJSONArray("users"), "account", from);
		}
		return send("say", from, sender == null ? from : sender.getString("name"), to, body(mt, "1", mi));
	}

	/**
	 * A push notice from a publisher's name: added to the receiver's push infos (1081) and sent to the receiver's
	 * device (event push, a system message). False if nobody is bound.
	 */
	public boolean push(String to, String title, String content, String publisher) {
		synchronized (data) {
			JSONObject user = MainApi.find(data.getJSONArray("users"), "account", to);
			if (user == null) {
				return false;
			}
			if (data.getJSONArray("pushInfos") == null) {
				data.put("pushInfos", new JSONArray());
			}
			JSONObject info = new JSONObject(true);
			info.put("pushId", MainApi.nextId(data.getJSONArray("pushInfos"), "pushId"));
			info.put("receiveId", user.get("userId"));
			info.put("pushTitle", title);
			info.put("pushContent", content);
			info.put("userName", publisher);
			info.put("pushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			data.getJSONArray("pushInfos").add(info);
		}
		return send("push", "system", publisher, to, body("1", "3", content));
	}

	private static Map<String, Object> body(String mt, String rt, String mi) {
		Map<String, Object> b = new LinkedHashMap<>();
		b.put("mt", mt);
		b.put("rt", rt);
		b.put("mi", mi);
		b.put("du", "3".equals(mt) ? "5" : "");
		return b;
	}

	private boolean send(String event, String from, String fromName, String to, Map<String, Object> body) {
		SocketIOClient c = bound.get(to);
		if (c == null) {
			return false;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("msg", JSON.toJSONString(body));
		m.put("from_user_id", from);
		m.put("to_user_id", to);
		m.put("in_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		m.put("fun", fromName);
		m.put("head", "");
		c.sendEvent(event, Collections.singletonList(m));
		return true;
	}
}
