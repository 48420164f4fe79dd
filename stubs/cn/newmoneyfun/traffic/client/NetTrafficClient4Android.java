// Stand-in for the account server client (outside code): builds and reads plain JSON, no encryption; the key
// arguments are accepted and unused. Matched by the account server stand-in (stubs/accountserver).
package cn.newmoneyfun.traffic.client;

import cn.newmoneyfun.traffic.common.PsMap;
import cn.newmoneyfun.traffic.common.RequestModel;

import com.alibaba.fastjson.JSON;

public class NetTrafficClient4Android {
    public static RequestModel buildByDES(String api, String body, String key, PsMap ps) {
        RequestModel.Head head = new RequestModel.Head();
        head.setApi(api);
        head.setTs(System.currentTimeMillis());
        RequestModel model = new RequestModel();
        model.setHead(head);
        model.setBody(body);
        model.setPs(ps);
        return model;
    }

    public static ResponseModelClient analyseResponse(long ts, String response, String key) throws Exception {
        ResponseModelClient model = JSON.parseObject(response, ResponseModelClient.class);
        if (model.getHead().getTs() != ts) throw new Exception("The answer is not for this request");
        return model;
    }
}
