// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner; its holder creator), written from this project's calls.
package com.bigkoo.convenientbanner.holder;

/** Makes a new page holder for each page. */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
