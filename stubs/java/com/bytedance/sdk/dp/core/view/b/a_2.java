// Stand-in for ByteDance's content SDK (DP SDK, closed): a cell of the draw pager. a() gives its
// layout (id or view), b() binds its views, c() shows it (selected or not), d() releases it;
// e() and f() pause and resume it when the page does.
package com.bytedance.sdk.dp.core.view.b;

import android.view.View;

public abstract class a_2<T> {
    public abstract Object a();

    public abstract void b(T data, int position, View itemView);

    public abstract void c(boolean selected, T data, int position, View itemView);

    public abstract void d();

    public void e() {
    }

    public void f() {
    }
}
