// Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls.
package com.lidroid.xutils.exception;

/** A failed database operation. */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
