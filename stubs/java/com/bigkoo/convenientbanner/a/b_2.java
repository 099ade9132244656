// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner; its page holder), written from this project's calls.
package com.bigkoo.convenientbanner.a;

import android.content.Context;
import android.view.View;

/** Makes one page's view, then binds the page's item to it. */
public interface b_2<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
