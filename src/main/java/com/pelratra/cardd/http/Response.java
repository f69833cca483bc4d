/*
 * Server reply packet whose RespHead decides success and the error message that
 * MyHttpResponseHandler shows.
 */
package com.pelratra.cardd.http;

import com.pelratra.cardd.R;
import com.pelratra.cardd.global.AppContext;

public class Response<B> extends Packet<RespHead, B> {
    /**
     * Read from AppContext resources when the class first loads, so AppContext must be ready
     * before any Response is used.
     */
    public static final String SERVER_ERROR = AppContext.getContext()
            .getResources().getString(R.string.msg_err_httperr);

    public Response() {
        super();
    }

    public Response(RespHead head, B body) {
        super(head, body);
    }

    @Override
    public String toString() {
        return "Response [head=" + head + ", body=" + body + "]";
    }

    /**
     * True only for retCode SYS000; a missing head or code gives false.
     */
    public boolean isSuccess() {
        return this.head != null
                && this.head.getRetCode() != null
                && HttpConstant.RESCODE_SUC
                .equals(this.head.getRetCode());
    }

    public String getErrorMsg() {
        if (this.head == null || this.head.getRetMsg() == null) {
            return SERVER_ERROR;// 网络错误
        } else {
            return this.head.getRetMsg();
        }
    }

}
