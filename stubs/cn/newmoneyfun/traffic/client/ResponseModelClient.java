// Stand-in for the account server client's response (outside code): a head and the body text (JSON).
package cn.newmoneyfun.traffic.client;

import cn.newmoneyfun.traffic.common.ResponseHeadClient;

public class ResponseModelClient {
    private ResponseHeadClient head;
    private Object body;

    public ResponseHeadClient getHead() {
        return head;
    }

    public void setHead(ResponseHeadClient head) {
        this.head = head;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }
}
