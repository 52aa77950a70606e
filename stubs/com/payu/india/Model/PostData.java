// Stand-in for PayU's PostData: a result code (0 = success), status and result text (post data or error message).
package com.payu.india.Model;

public class PostData {

    private int code;
    private String status;
    private String result;

    public PostData() {
    }

    public PostData(int code, String status, String result) {
        this.code = code;
        this.status = status;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
