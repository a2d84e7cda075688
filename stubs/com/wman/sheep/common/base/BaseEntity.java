// Replacement for the unavailable com.wman.sheep library, written from the app's calls.
package com.wman.sheep.common.base;

/** Common envelope of the server's JSON answers: code (1 = success), msg and a few shared fields. */
public class BaseEntity {
    private int code;
    private String msg;
    public boolean flag;
    public String share_url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
