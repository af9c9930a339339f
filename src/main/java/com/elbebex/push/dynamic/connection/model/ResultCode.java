package com.elbebex.push.dynamic.connection.model;

/**
 * The outcome of a connection attempt. 1 is success; 0 a plain failure; the others say why
 * (10 not available, 20 no network, 21 socket not started, 22 registration refused, 30 address in
 * use, 31/32 connected through another channel).
 */
public class ResultCode {
    public static final ResultCode success = new ResultCode(1);
    public static final ResultCode failure = new ResultCode(0);

    private final int code;

    protected ResultCode() {
        this(0);
    }

    private ResultCode(int code) {
        this.code = code;
    }

    public static ResultCode of(int code) {
        return code == 1 ? success : code == 0 ? failure : new ResultCode(code);
    }

    public static boolean isSuccess(ResultCode result) {
        return result != null && result.getCode() == 1;
    }

    public int getCode() {
        return code;
    }
}
