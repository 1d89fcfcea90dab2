package stub;

import stub.StubServer.Req;

/** Rows of the main host for messages; the chat server itself is {@link ChatStub}. */
class ChatApi {

	// 1081 /ccit/tPushInfo/list: xh, receiveId, pageSize, pageStart (1-based); the receiver's push infos, newest first
	static Object pushInfos(Req q) {
		MainApi.required(q, "receiveId");
		int size = q.body.getIntValue("pageSize") > 0 ? q.body.getIntValue("pageSize") : 15;
		int start = Math.max(q.body.getIntValue("pageStart"), 1);
		return FleaApi.page(q, "pushInfos", "receiveId", (start - 1) * size, size);
	}
}
