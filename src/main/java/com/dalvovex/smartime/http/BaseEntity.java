/*
 * Wraps every server reply in one generic shape: T is the type the data field is read into, and
 * the code is compared with SUCCESS or TOKEN_INVALID.
 */
package com.dalvovex.smartime.http;

/**
 * Every server answer: code, message and data. 200 (SUCCESS) done; 401 (TOKEN_INVALID) unknown or expired token;
 * 400 refused (wrong password or verify code, used email, bad body), the reason in message.
 */
public class BaseEntity<T> {

    public static final int SUCCESS = 200;
    public static final int TOKEN_INVALID = 401;

    private int code;
    private String message;
    private T data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public T getData() { return data; }
}
