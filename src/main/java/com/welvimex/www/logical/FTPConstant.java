package com.welvimex.www.logical;

public class FTPConstant {
    /** An order's state as the order server is told it (sent by name). */
    public enum PayStatus {
        fail, cancel, finish
    }
}
