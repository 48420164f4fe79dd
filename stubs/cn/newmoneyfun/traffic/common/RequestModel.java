// Stand-in for the account server client's RequestModel (outside code): head (api name, time stamp) and a
// plain JSON body; the account server stand-in (stubs/accountserver) reads it.
package cn.newmoneyfun.traffic.common;

public class RequestModel {
    private Head head;
    private String body;
    private PsMap ps;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public PsMap getPs() {
        return ps;
    }

    public void setPs(PsMap ps) {
        this.ps = ps;
    }

    public static class Head {
        private String api;
        private long ts;

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }
    }
}
