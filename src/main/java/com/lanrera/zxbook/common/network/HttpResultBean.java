package com.lanrera.zxbook.common.network;

/**
 * The envelope of every API response. A code of 2000 means success; value carries the payload
 * and may be null on other codes.
 */
@ServiceBean
public class HttpResultBean<T> {

    /**
     * Stays 0 when the response has no code, and 0 is not success.
     */
    private int code;
    private String message;
    private T value;
    /**
     * Spelled as the server names the field.
     */
    private String redidect;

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

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getRedidect() {
        return redidect;
    }

    public void setRedidect(String redidect) {
        this.redidect = redidect;
    }

    @Override
    public String toString() {
        // value is printed through its own toString; a null value prints as "null".
        return "HttpResultBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                ", redidect='" + redidect + '\'' +
                '}';
    }
}
