/*
 * Unchecked signal that HeaderInterceptor throws on a 401 and TokenRefreshInterceptor catches.
 */
package com.lanrera.zxbook.common.network;

public class TokenExpiredException extends RuntimeException {
}
