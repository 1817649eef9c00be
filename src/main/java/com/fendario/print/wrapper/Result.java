/*
 * Outcome value that pairs a status code with a message and a TimeStamp. It is built only through
 * the OK, ERR and CANCEL factories. Callers test it with ok() and cancel(), or hand it to a
 * Callback through result().
 */
package com.fendario.print.wrapper;

public class Result {
    public final static int OK = 0;
    public final static int ERR = 1;
    public final static int CANCEL = 2;

    /**
     * Holds one of OK, ERR or CANCEL; for an ERR result both ok() and cancel() return false.
     */
    int error;
    String msg;
    TimeStamp timeStamp;

    Result(int error, String msg, TimeStamp timeStamp) {
        this.error = error;
        this.msg = msg;
        this.timeStamp = timeStamp;
    }

    public static Result OK(TimeStamp timeStamp) {
        // A successful result always carries an empty message rather than null.
        return new Result(Result.OK, "", timeStamp);
    }

    public static Result ERR(String error, TimeStamp timeStamp) {
        return new Result(Result.ERR, error, timeStamp);
    }

    public static Result CANCEL(String error, TimeStamp timeStamp) {
        return new Result(Result.CANCEL, error, timeStamp);
    }

    public String getMessage() {
        return msg;
    }

    public TimeStamp getTimeStamp() {
        return timeStamp;
    }

    public void result(Callback callback) {
        callback.result(this);
    }

    public boolean ok() {
        return error == OK;
    }

    public boolean cancel() {
        return error == CANCEL;
    }

    public interface Callback {
        void result(Result result);
    }

}
