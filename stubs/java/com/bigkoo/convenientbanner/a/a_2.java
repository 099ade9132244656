// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner; its holder creator), written from this project's calls.
package com.bigkoo.convenientbanner.a;

/** Makes a new page holder for each page. */
public interface a_2<Holder> {
    Holder a();
}
