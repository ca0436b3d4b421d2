/*
 * Categories an ErrorDto can carry; the trailing semicolon leaves room for later members.
 */
package com.fenvanix.pontual.webapi;

public enum ErrorType {
    LOGIN,
    OUTDATED,
    NOT_FOUND,
    INTERNAL,
    ;
}
