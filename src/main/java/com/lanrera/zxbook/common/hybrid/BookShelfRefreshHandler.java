/*
 * Exposes a bridge handler method named refresh that asks the shared bookshelf manager to reload
 * the shelf.
 */
package com.lanrera.zxbook.common.hybrid;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.user.shelf.BookShelfManager;

public class BookShelfRefreshHandler extends BaseUrlHandler {

    @HandlerMethod
    public void refresh() {
        BookShelfManager.getInstance().refreshShelf();
    }

}
