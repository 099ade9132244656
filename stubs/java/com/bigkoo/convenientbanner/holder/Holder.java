// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner; its page holder), written from this project's calls.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes one page's view, then binds the page's item to it. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
