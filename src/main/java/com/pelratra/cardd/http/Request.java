/*
 * Typed request packet pairing a ReqHead with a body of type B; the transcode constructor builds
 * the head from device data through ReqHead.
 */
package com.pelratra.cardd.http;

public class Request<B> extends Packet<ReqHead, B> {

    public Request() {
        super();
    }

    public Request(ReqHead head, B body) {
        super(head, body);
    }

    public Request(String transcode, B body) {
        super(new ReqHead(transcode), body);
    }

    @Override
    public String toString() {
        return "Request [head=" + head + ", body=" + body + "]";
    }

}
