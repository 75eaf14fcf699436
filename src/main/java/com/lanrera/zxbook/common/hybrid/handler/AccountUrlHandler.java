package com.lanrera.zxbook.common.hybrid.handler;

import a.a.d.e;
import a.a.d.f;
import a.a.l;

import com.lanrera.zxbook.common.auth.AuthType;
import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethodInfo;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.hybrid.method.ResponseParam;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.user.account.User;
import com.lanrera.zxbook.user.account.UserManager;

/**
 * 用户相关接口
 */
public class AccountUrlHandler extends BaseUrlHandler {

    private a.a.b.a_2 disposables = new a.a.b.a_2();

    @HandlerMethod
    public void isLogin(@ResponseParam HandlerMethodInfo.ResponseCallback callback) {
        disposables.a(l.a(Boolean.valueOf(true))
                .b(a.a.h.a_2.b())
                .a(new f<Boolean, Boolean>() {
                    @Override
                    public Boolean a(Boolean aBoolean) throws Exception {
                        return UserManager.getInstance().isLoggedIn();
                    }
                })
                .a(a.a.a.b.a_2.a())
                .a(new e<Boolean>() {
                    @Override
                    public void a(Boolean aBoolean) throws Exception {
                        callback.send(aBoolean);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        Logger.error("isLogin exception : "+ throwable);
                        callback.send(false);
                    }
                }));
    }

    /**
     * force为true时先刷新accessToken，否则直接返回当前用户的accessToken
     */
    @HandlerMethod
    public void requestToken(@RequestParam(value = "force") boolean isForceRefresh, @ResponseParam HandlerMethodInfo.ResponseCallback callback) {
        disposables.a(l.a(Boolean.valueOf(isForceRefresh))
                .b(a.a.h.a_2.b())
                .a(new f<Boolean, String>() {
                    @Override
                    public String a(Boolean force) throws Exception {
                        if (force) {
                            if (UserManager.getInstance().refreshAccessToken()) {
                                User user = UserManager.getInstance().getCurrentUser();
                                return user != null ? user.accessToken : null;
                            } else {
                                return "";
                            }
                        } else {
                            User user = UserManager.getInstance().getCurrentUser();
                            return user != null ? user.accessToken : null;
                        }
                    }
                })
                .a(a.a.a.b.a_2.a())
                .a(new e<String>() {
                    @Override
                    public void a(String string) throws Exception {
                        callback.send(string);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        callback.send("");
                        Logger.error("getAccessToken exception : "+ throwable);
                    }
                }));
    }

    /**
     * type 为{@link com.lanrera.zxbook.common.auth.AuthType}的name值
     */
    @HandlerMethod
    public void login(@RequestParam(value = "type") String type, @ResponseParam HandlerMethodInfo.ResponseCallback callback) {
        disposables.a(l.a(type).a(new f<String, Boolean>() {
            @Override
            public Boolean a(String type) throws Exception {
                try {
                    AuthType authType = AuthType.valueOf(type);
                    return UserManager.getInstance().loginByType(authType) != null;
                } catch (Exception e) {
                    Logger.error("login error: type = "+type, e);
                    return false;
                }
            }
        }).b(a.a.h.a_2.b()).a(a.a.a.b.a_2.a()).a(new e<Boolean>() {
            @Override
            public void a(Boolean aBoolean) throws Exception {
                callback.send(aBoolean);
            }
        }, new e<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                Logger.error("login error", throwable);
                callback.send(false);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.a();
    }
}
