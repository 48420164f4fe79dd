// Stand-in for the account server client's response head (outside code): success, code, message, and the
// request's time stamp echoed back.
package cn.newmoneyfun.traffic.common;

public class ResponseHeadClient {
    private boolean success;
    private int code;
    private String message;
    private long ts;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
